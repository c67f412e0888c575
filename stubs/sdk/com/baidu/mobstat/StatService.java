// Stand-in for the Baidu Mobstat SDK (StatService): no registry serves it. It sends nothing; it only
// logs the events the app reports.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static void onEvent(Context context, String eventId, String label) {
        Log.d("StatService", "onEvent " + eventId + " " + label);
    }
}
