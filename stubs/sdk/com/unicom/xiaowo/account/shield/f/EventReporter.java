// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Event reports: only logged.
package com.unicom.xiaowo.account.shield.f;

import android.util.Log;

public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String code, String message) {
        Log.d("UniAccount", "event " + code + " " + message);
    }
}
