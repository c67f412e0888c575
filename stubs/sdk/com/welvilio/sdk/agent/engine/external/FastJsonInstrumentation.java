// Stand-in for the welvilio APM agent's fastjson hook: pass-through to fastjson.
package com.welvilio.sdk.agent.engine.external;

import com.alibaba.fastjson.JSON;

public final class FastJsonInstrumentation {
    private FastJsonInstrumentation() {
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
