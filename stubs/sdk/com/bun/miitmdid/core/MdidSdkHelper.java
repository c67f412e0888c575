// Stand-in for the MSA OAID SDK (com.bun.miitmdid): no registry serves it. This device has no OAID
// provider: the listener is told "not supported" with an empty OAID, as on a phone without one.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Result code for a device whose maker offers no OAID. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
