// Stand-in for the cc.quicklogin carrier one-key-login SDK: no registry serves it. The outcome of
// getAccessCode: result code 0 and an access code, or a failure code and message.
package cc.quicklogin.sdk.open;

public class LoginInfo {
    private final int resultCode;
    private final String msg;
    private final String accessCode;
    private final String authCode;
    private final String traceId;
    private final int expiredTime;
    private final String operatorType;

    public LoginInfo(int resultCode, String msg, String accessCode, String authCode, String traceId,
                     int expiredTime, String operatorType) {
        this.resultCode = resultCode;
        this.msg = msg;
        this.accessCode = accessCode;
        this.authCode = authCode;
        this.traceId = traceId;
        this.expiredTime = expiredTime;
        this.operatorType = operatorType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getOperatorType() {
        return operatorType;
    }
}
