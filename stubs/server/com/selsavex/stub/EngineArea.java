/* Stand-in backend (see StubServer): the engine's own APIs, the key and the captcha. */
package com.selsavex.stub;

public final class EngineArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.on("api.example", "/api/sys/salt_rsa", Qopen::salt);
        // A new picture captcha; the message is the client's time.
        s.qopen("sys/captcha", c -> {
            c.result = Qopen.newCaptcha();
            return Qopen.ok(null);
        });
    }
}
