// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. The pre-fetched number and token that the SDK's login page uses.
package com.unicom.xiaowo.account.shield.f;

public final class LoginStateHelper {
    private static String operatorType;
    private static String phoneNumber;
    private static String accessToken;
    private static int expiresIn;
    private static long tokenTime;

    private LoginStateHelper() {
    }

    public static void savePrefetch(String operator, String maskedNumber, String token, int expiresInSeconds) {
        operatorType = operator;
        phoneNumber = maskedNumber;
        accessToken = token;
        expiresIn = expiresInSeconds;
        tokenTime = System.currentTimeMillis();
    }

    public static void clearPrefetch() {
        accessToken = null;
    }

    /** A token is held and has not expired. */
    public static boolean isPrefetchValid() {
        return accessToken != null && System.currentTimeMillis() - tokenTime < expiresIn * 1000L;
    }

    public static String getOperatorType() {
        return operatorType;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static int getExpiresIn() {
        return expiresIn;
    }

    public static long getTokenTime() {
        return tokenTime;
    }
}
