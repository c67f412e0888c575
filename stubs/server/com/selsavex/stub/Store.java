/*
 * Stand-in backend (see StubServer): the state it holds, in memory, shared by all areas.
 * Areas with other records use table(name) (e.g. favourites, messages read) or add a field here.
 */
package com.selsavex.stub;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    private Store() {
    }

    public static final class User {
        public final String id;
        public String mobile, password, loginName, nickName, faceUrl = "", gender = "", cityId = "", address = "";

        User(String id) {
            this.id = id;
        }
    }

    private static final AtomicLong IDS = new AtomicLong(10000);
    private static final SecureRandom RANDOM = new SecureRandom();
    /** id → user. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** session id → user id. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** mobile (or other key) → SMS code or initial password; printed, never sent. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** captcha id → the text the picture shows. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();

    public static User newUser(String mobile) {
        User u = new User(String.valueOf(IDS.incrementAndGet()));
        u.mobile = mobile;
        u.loginName = mobile;
        u.nickName = mobile;
        users.put(u.id, u);
        return u;
    }

    public static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    /** The user of a session id, or null. */
    public static User bySession(String sessionId) {
        String id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : users.get(id);
    }

    public static String newSession(User u) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u.id);
        return s;
    }

    /** A new numeric code of n digits, kept under key and printed in the log. */
    public static String newCode(String key, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        codes.put(key, b.toString());
        System.out.println("[stub] code for " + key + ": " + b);
        return b.toString();
    }

    /** A named table (created on first use). */
    public static Map<String, Object> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }
}
