// Stand-in for AMap location (com.amap.api.location): no registry serves it. Receives the fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
