/*
 * Stand-in backend (see StubServer): the QOPEN engine's protocol, server side.
 * Keys: sys/salt_rsa gives each device (auth_info.deviceid) a salt and the public half of an
 * RSA-1024 key pair made here, valid expireIn seconds. A signed call must carry
 * sign_info = md5(auth_info + msg_plaintext + salt); an encrypted call's msg_encrypted is raw RSA
 * (117-byte chunks, 128-byte blocks, Base64) decrypted with the private key, and its reply is
 * encrypted the same way with the private key. Key errors answer SIGN_INVALID / KEY_EXPIRED /
 * DECRYPT_FAILED as response_code. Replies use the engine's envelope: response_code,
 * response_desc, timestamp, auth_info (with the session), msg_plaintext or msg_encrypted, and a
 * top-level result holding a captcha (701 needed, 702 wrong, 703 expired).
 */
package com.selsavex.stub;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Qopen {
    public static final int SIGN_INVALID = 601, KEY_EXPIRED = 602, DECRYPT_FAILED = 603;
    /** Seconds a key lives (sent as expire_in). */
    public static volatile long expireIn = 86400;
    /** Seconds a captcha lives. */
    public static volatile long captchaLife = 300;

    private Qopen() {
    }

    public interface QHandler {
        /** Returns the inner business object (statusCode, msg, result), or null for an empty one. */
        Object handle(Call c) throws Exception;
    }

    /** A response_code other than 0, with an optional captcha in the top-level result. */
    public static final class Answer extends Exception {
        final int code;
        final JSONObject result;

        public Answer(int code, String desc, JSONObject result) {
            super(desc);
            this.code = code;
            this.result = result;
        }
    }

    static final class Key {
        final String salt = UUID.randomUUID().toString().replace("-", "");
        final KeyPair pair;
        final long until = System.currentTimeMillis() + expireIn * 1000;

        Key() throws Exception {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            pair = g.generateKeyPair();
        }

        boolean live() {
            return expireIn == -1 || System.currentTimeMillis() < until;
        }
    }

    /** device id → its key. */
    static final Map<String, Key> keys = new ConcurrentHashMap<>();

    /** Ends every key now (the next signed call of a device answers KEY_EXPIRED). */
    public static void expireKeys() {
        keys.clear();
    }

    /** One signed or encrypted call, checked and decoded. */
    public static final class Call {
        public final Req req;
        public final JSONObject authInfo;
        /** The session: the caller's, or what the handler sets (login) or clears (logout). */
        public String session;
        /** A top-level result of a successful reply (e.g. a new captcha). */
        public JSONObject result;
        final Key key;
        String msg;

        Call(Req req, JSONObject authInfo, Key key) {
            this.req = req;
            this.authInfo = authInfo;
            this.key = key;
            this.session = authInfo.isNull("sessionid") ? null : authInfo.optString("sessionid");
        }

        /** The message as sent (msg_plaintext, or msg_encrypted decrypted). */
        public String msg() {
            return msg;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(msg);
        }

        /** The user of the session, or null. */
        public Store.User user() {
            return Store.bySession(session);
        }

        /**
         * Passes when the call carries the right answer to a captcha this server made; otherwise
         * throws 701 (none sent), 703 (expired or unknown) or 702 (wrong), each with a new captcha.
         */
        public void requireCaptcha() throws Answer {
            String id = req.param("captcha_id"), text = req.param("captcha");
            if (id == null || text == null) throw new Answer(701, "请输入图形验证码", newCaptcha());
            String kept = Store.captchas.remove(id);
            if (kept == null || Long.parseLong(kept.split(":")[1]) < System.currentTimeMillis()) {
                throw new Answer(703, "验证码已过期", newCaptcha());
            }
            if (!kept.split(":")[0].equalsIgnoreCase(text.trim())) throw new Answer(702, "验证码错误", newCaptcha());
        }
    }

    /** A new captcha: {captcha_id, captcha: Base64 PNG of its digits}. */
    public static JSONObject newCaptcha() {
        String id = UUID.randomUUID().toString();
        String text = Store.newCode("captcha " + id, 4);
        Store.codes.remove("captcha " + id);
        Store.captchas.put(id, text + ":" + (System.currentTimeMillis() + captchaLife * 1000));
        try {
            return new JSONObject().put("captcha_id", id).put("captcha", Base64.getEncoder().encodeToString(Png.digits(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("statusCode", 200).put("msg", "ok").put("result", result == null ? JSONObject.NULL : result);
    }

    public static JSONObject status(int code, String msg) throws Exception {
        return new JSONObject().put("statusCode", code).put("msg", msg);
    }

    static JSONObject salt(Req r) throws Exception {
        String device = authInfo(r).optString("deviceid");
        Key k = keys.get(device);
        if (k == null || !k.live()) keys.put(device, k = new Key());
        long left = expireIn == -1 ? -1 : Math.max(0, (k.until - System.currentTimeMillis()) / 1000);
        JSONObject info = new JSONObject().put("salt_key", k.salt)
                .put("public_key", Base64.getEncoder().encodeToString(k.pair.getPublic().getEncoded()))
                .put("expire_in", left);
        return envelope(0, "ok", authInfo(r), null).put("msg_plaintext", ok(info));
    }

    static JSONObject serve(Req r, QHandler h) throws Exception {
        JSONObject auth = authInfo(r);
        Key k = keys.get(auth.optString("deviceid"));
        if (k == null || !k.live()) return envelope(KEY_EXPIRED, "key expired", auth, null);
        Call c = new Call(r, auth, k);
        boolean encrypted = r.param("msg_encrypted") != null;
        if (encrypted) {
            try {
                c.msg = rsa(Base64.getMimeDecoder().decode(r.param("msg_encrypted")), k, false, 128);
                new JSONTokener(c.msg).nextValue();
            } catch (Exception e) {
                return envelope(DECRYPT_FAILED, "msg_encrypted can't be decrypted", auth, null);
            }
        } else {
            c.msg = r.param("msg_plaintext");
            String want = md5(r.param("auth_info") + c.msg + k.salt);
            if (c.msg == null || !want.equalsIgnoreCase(String.valueOf(r.param("sign_info")))) {
                return envelope(SIGN_INVALID, "sign_info invalid", auth, null);
            }
        }
        Object inner;
        try {
            inner = h.handle(c);
        } catch (Answer a) {
            return envelope(a.code, a.getMessage(), sessionOf(auth, c.session), a.result);
        }
        if (inner == null) inner = new JSONObject();
        JSONObject env = envelope(0, "ok", sessionOf(auth, c.session), c.result);
        if (encrypted) {
            return env.put("resp_encrypted", true).put("encrypt_method", "RSA")
                    .put("msg_encrypted", Base64.getEncoder().encodeToString(
                            rsa(inner.toString().getBytes(StandardCharsets.UTF_8), k, true, 117).getBytes(StandardCharsets.ISO_8859_1)));
        }
        return env.put("sign_method", "MD5").put("msg_plaintext", inner);
    }

    private static JSONObject authInfo(Req r) {
        try {
            return new JSONObject(String.valueOf(r.param("auth_info")));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject sessionOf(JSONObject auth, String session) throws Exception {
        return new JSONObject(auth.toString()).put("sessionid", session == null ? JSONObject.NULL : session);
    }

    private static JSONObject envelope(int code, String desc, JSONObject auth, JSONObject result) throws Exception {
        JSONObject a = new JSONObject(auth.toString());
        a.put("sessionId", a.opt("sessionid") == null ? JSONObject.NULL : a.opt("sessionid"));
        JSONObject env = new JSONObject().put("response_code", code).put("response_desc", desc)
                .put("timestamp", System.currentTimeMillis()).put("auth_info", a);
        if (result != null) env.put("result", result);
        return env;
    }

    /**
     * Raw RSA over blocks: decrypting (private key), in = 128-byte blocks, out = their numbers'
     * bytes; encrypting (private key, for replies), in = chunks of 117, out = 128-byte blocks.
     * Returns the bytes as ISO-8859-1 text when encrypting, UTF-8 text when decrypting.
     */
    static String rsa(byte[] in, Key k, boolean encrypt, int block) {
        RSAPrivateKey pk = (RSAPrivateKey) k.pair.getPrivate();
        BigInteger n = pk.getModulus(), d = pk.getPrivateExponent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            byte[] chunk = java.util.Arrays.copyOfRange(in, off, Math.min(in.length, off + block));
            BigInteger m = new BigInteger(1, chunk);
            if (m.compareTo(n) >= 0) throw new IllegalArgumentException("block out of range");
            byte[] b = m.modPow(d, n).toByteArray();
            int skip = 0;
            while (skip < b.length - 1 && b[skip] == 0) skip++;
            if (encrypt) for (int i = b.length - skip; i < 128; i++) out.write(0);
            out.write(b, skip, b.length - skip);
        }
        return new String(out.toByteArray(), encrypt ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
    }

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
