// Stand-in for AMap location (com.amap.api.location.AMapLocation): no registry serves it. A fix with
// the address AMap would attach to it; a run builds one and hands it to
// AMapLocationClient.setDeviceLocation.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had (no position on this device). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNum;
    private String adCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(AMapLocation other) {
        super(other);
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
        address = other.address;
        province = other.province;
        city = other.city;
        cityCode = other.cityCode;
        district = other.district;
        street = other.street;
        streetNum = other.streetNum;
        adCode = other.adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
