/*
 * Static pass-throughs that return the device identifiers computed by AppUtil, so callers in this
 * package need not use it directly.
 */
package com.quavavo.o2o.util;

import android.content.Context;

import com.quavavo.o2o.common.util.AppUtil;

/** Device ids (the same as AppUtil's). */
public class EquipmentUtil {

    public static String getDeviceId(Context context) {
        return AppUtil.getDeviceId(context);
    }

    public static String getIMEI(Context context) {
        return AppUtil.getIMEI(context);
    }
}
