// Stand-in for the welvilio APM agent's org.json hook: pass-through.
package com.welvilio.sdk.agent.engine.external;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
