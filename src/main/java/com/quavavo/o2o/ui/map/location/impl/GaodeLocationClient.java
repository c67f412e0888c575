/*
 * Wraps the AMap location SDK behind ILocationClient to get a single high-accuracy fix. The
 * constructor configures the SDK client at once, registerLocationListene stores one listener, and
 * startLocation asks for the fix. The SDK answers through onLocationChanged, which turns the
 * result into both callback forms. onDestory ends use of the object: the listener and client are
 * dropped, so later start calls do nothing.
 */
package com.quavavo.o2o.ui.map.location.impl;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.map.location.ILocationClient;
import com.quavavo.o2o.ui.map.location.entity.SimpleAddress;

public class GaodeLocationClient implements ILocationClient, AMapLocationListener {

    private Context context;
    private final String TAG = GaodeLocationClient.class.getSimpleName();
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    //声明监听对象
    private LocationListene locationListene;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    public GaodeLocationClient(Context context) {
        this.context = context;
        // The SDK client is built here, so it exists before any listener is registered or start is
        // called.
        initLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        //初始化client
        mlocationClient = new AMapLocationClient(context);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // One-shot mode: the SDK reports one result per startLocation call instead of repeated
        // updates.
        mLocationOption.setOnceLocation(true);


        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);


        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void registerLocationListene(LocationListene locationListene) {
        this.locationListene = locationListene;
    }

    @Override
    public void startLocation() {
        // After onDestory the client is null and the call is ignored.
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (null != mlocationClient && mlocationClient.isStarted()) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void onDestory() {

        // Cleared first, so any SDK callback that still arrives returns at the listener check in
        // onLocationChanged.
        this.locationListene = null;

        if (mlocationClient != null) {
            stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null == locationListene) return;

        // Defaults used when the SDK passes null: failure, error code -1, no message, 0.0
        // coordinates and a null SimpleAddress.
        boolean isSuccess = false;
        double latitude = 0.0;
        double longitude = 0.0;
        int errorCode = -1;
        String errorInfo = null;
        SimpleAddress simpleAddress = null;
        // Success needs error code 0; any other code is passed on as a failure.
        if (null != amapLocation && amapLocation.getErrorCode() == 0) {
            isSuccess = true;

        }

        // A non-null result fills in the code, message, coordinates and address even when it
        // failed, so listeners get whatever the SDK returned alongside the error.
        if (null != amapLocation) {
            errorCode = amapLocation.getErrorCode();
            errorInfo = amapLocation.getErrorInfo();
            String addr = amapLocation.getAddress();
            String province = amapLocation.getProvince();
            String city = amapLocation.getCity();
            String cityCode = amapLocation.getCityCode();
            String district = amapLocation.getDistrict();
            String street = amapLocation.getStreet();
            String streetNum = amapLocation.getStreetNum();
            String adCode = amapLocation.getAdCode();
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();
            simpleAddress = new SimpleAddress()
                    .setAddress(addr)
                    .setProvince(province)
                    .setCity(city)
                    .setCityCode(cityCode)
                    .setDistrict(district)
                    .setStreet(street)
                    .setStreetNum(streetNum)
                    .setLatiture(latitude)
                    .setLongiture(longitude)
                    .setAdCode(adCode);
        }
        Log.d(TAG, "高徳定位:" + isSuccess + " 纬度:" + latitude + " 经度:" + longitude + " 错误码:" + errorCode + " 错误信息:" + errorInfo);

        // Coordinates are delivered before the address form. Each call checks the field again
        // because the first callback may have cleared it, for example by destroying this client.
        if (null != locationListene) {
            locationListene.onLocation(isSuccess, errorCode, errorInfo, latitude, longitude);
        }
        if (locationListene != null) {
            locationListene.onLocation(isSuccess, errorCode, errorInfo, simpleAddress);
        }
    }
}
