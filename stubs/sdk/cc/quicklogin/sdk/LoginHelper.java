// Stand-in for the cc.quicklogin carrier one-key-login SDK (LoginHelper): no registry serves it and
// there is no carrier network. It also holds this device's SIM, which all carrier stand-ins (Unicom
// UniAccountHelper, Telecom CtAuth) read: a run sets its number with LoginHelper.setSimNumber(...)
// (none by default: every one-key login then fails, and the app falls back to its own login). The
// carrier follows the number's prefix (CU, CT, else CM). An access code has the form
// "<carrier>:<phone>:<random>", which the stand-in server turns into a login.
package cc.quicklogin.sdk;

import android.os.Handler;
import android.os.Looper;

import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class LoginHelper {
    /** Validity of an access code, in seconds. */
    public static final int EXPIRES_IN = 600;
    /** Result code when the device has no SIM that can log in. */
    public static final int CODE_NO_SIM = 103;

    private static final List<String> UNICOM = Arrays.asList(
            "130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186", "196");
    private static final List<String> TELECOM = Arrays.asList(
            "133", "149", "153", "173", "177", "180", "181", "189", "190", "191", "193", "199");
    private static final LoginHelper INSTANCE = new LoginHelper();

    private static String simNumber;

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /** This device's SIM number (11 digits); null: no SIM. */
    public static void setSimNumber(String phone) {
        simNumber = phone;
    }

    public static String getSimNumber() {
        return simNumber;
    }

    /** "CU", "CT" or "CM" for the SIM's number; null without a SIM. */
    public static String getSimOperator() {
        if (simNumber == null || simNumber.length() < 3) {
            return null;
        }
        String prefix = simNumber.substring(0, 3);
        return UNICOM.contains(prefix) ? "CU" : TELECOM.contains(prefix) ? "CT" : "CM";
    }

    /** The SIM number as carriers show it, e.g. "138****5678"; null without a SIM. */
    public static String getMaskedNumber() {
        if (simNumber == null || simNumber.length() < 7) {
            return null;
        }
        return simNumber.substring(0, 3) + "****" + simNumber.substring(simNumber.length() - 4);
    }

    /** A new access code for the SIM: "<carrier>:<phone>:<random>"; null without a SIM. */
    public static String newAccessCode() {
        if (getSimOperator() == null) {
            return null;
        }
        return getSimOperator() + ":" + simNumber + ":" + UUID.randomUUID().toString().replace("-", "");
    }

    public void getAccessCode(final LoginResultListener listener, int timeoutMs) {
        final String accessCode = newAccessCode();
        final String traceId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessCode == null) {
                    listener.onComplete(new LoginInfo(CODE_NO_SIM, "no SIM card", null, null, traceId, 0, null));
                } else {
                    listener.onComplete(new LoginInfo(0, "success", accessCode, "", traceId, EXPIRES_IN, getSimOperator()));
                }
            }
        });
    }
}
