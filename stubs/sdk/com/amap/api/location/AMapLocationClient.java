// Stand-in for AMap location (com.amap.api.location.AMapLocationClient): no registry serves it. The
// device position is whatever a run sets with setDeviceLocation (none by default: the listener then
// gets a failed fix). startLocation delivers the fix to the listener on the main looper; in
// once-location mode the client stops after that.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /** Sets this device's position (with its address); null: the device has no fix. */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
                if (listener != null) {
                    listener.onLocationChanged(currentFix());
                }
            }
        });
    }

    private static AMapLocation currentFix() {
        if (deviceLocation != null) {
            return new AMapLocation(deviceLocation);
        }
        AMapLocation none = new AMapLocation("lbs");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        none.setErrorInfo("no position on this device");
        return none;
    }

    public boolean isStarted() {
        return started;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
