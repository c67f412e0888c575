// Stand-in for the welvilio APM agent's click tracing hooks: pass-through, nothing is traced.
package com.welvilio.sdk.agent.engine.external;

import android.view.View;

public final class MethodInfo {
    private MethodInfo() {
    }

    public static void onClickEventEnter(View view, Object owner) {
    }

    public static void onClickEventEnd() {
    }
}
