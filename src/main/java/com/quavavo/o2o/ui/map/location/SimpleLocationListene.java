/*
 * No-op implementation of both location callbacks; subclass it and override only the overload you
 * need.
 */
package com.quavavo.o2o.ui.map.location;

import com.quavavo.o2o.ui.map.location.entity.SimpleAddress;

public class SimpleLocationListene implements ILocationClient.LocationListene {
    @Override
    public void onLocation(boolean isSuccess, int code, String eInfo, double latiture, double longitude) {

    }

    @Override
    public void onLocation(boolean isSuccess, int code, String eInfo, SimpleAddress simpleAddress) {

    }


}
