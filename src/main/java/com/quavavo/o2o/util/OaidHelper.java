/*
 * Fetches the device's OAID asynchronously. getDeviceOaid initialises the MdidSdkHelper SDK with
 * this object as its listener, and the SDK later calls OnSupport, which stores a non-empty id in
 * Settings and in ServerConfig.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;

/** Asks the MSA SDK for the device's OAID and keeps it (Settings "device_oaid", ServerConfig). */
public class OaidHelper implements IIdentifierListener {

    public void getDeviceOaid(Context context) {
        // The application context is handed over rather than the caller's context.
        MdidSdkHelper.InitSdk(context.getApplicationContext(), false, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = supplier == null ? null : supplier.getOAID();
        // Nothing is saved when support is reported false or the supplier gives no id, so any
        // earlier stored value stays in place.
        if (isSupport && !TextUtils.isEmpty(oaid)) {
            Settings.save("device_oaid", oaid);
            ServerConfig.getInstance().setOAID(oaid);
        }
    }
}
