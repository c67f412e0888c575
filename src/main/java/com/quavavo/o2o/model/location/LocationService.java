/*
 * Runs one location request and reports the matching site city. doLocation builds a fresh client
 * per call, and the listener set through setLocationListener is read only when the result arrives,
 * so it may be set after doLocation. A failed fix, a missing address or a city that
 * CityUtil.findCity cannot find all report null.
 */
package com.quavavo.o2o.model.location;

import android.content.Context;

import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.ui.map.location.SimpleLocationListene;
import com.quavavo.o2o.ui.map.location.entity.SimpleAddress;
import com.quavavo.o2o.ui.map.location.impl.GaodeLocationClient;

/**
 * 定位当前城市：一次定位，回调站点列表中与定位城市同名的城市，失败或不在列表中时回调 null。
 */
public class LocationService {

    private Context mContext;
    private LocationListener mListener;

    public LocationService(Context context) {
        mContext = context;
    }

    public void setLocationListener(LocationListener listener) {
        mListener = listener;
    }

    public void doLocation() {
        final GaodeLocationClient client = new GaodeLocationClient(mContext);
        client.registerLocationListene(new SimpleLocationListene() {
            @Override
            public void onLocation(boolean isSuccess, int code, String eInfo, SimpleAddress simpleAddress) {
                // Destroyed first, on the one callback, so each client serves a single fix and
                // none keeps running after its result.
                client.onDestory();
                CityInfo cityInfo = null;
                if (isSuccess && simpleAddress != null) {
                    cityInfo = CityUtil.findCity(simpleAddress.getCity());
                }
                // With no listener set the result is dropped.
                if (mListener != null) {
                    mListener.onLocation(cityInfo);
                }
            }
        });
        client.startLocation();
    }

    public interface LocationListener {
        void onLocation(CityInfo cityInfo);
    }
}
