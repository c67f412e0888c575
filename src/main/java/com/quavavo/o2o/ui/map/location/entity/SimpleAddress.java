/*
 * Holds one resolved location: coordinates plus address parts from province down to street number,
 * with the city code and administrative-division code. Setters return the same object, so a result
 * can be built in one chain. The class can travel either by Java serialization or as an Android
 * Parcel, and for the Parcel writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.quavavo.o2o.ui.map.location.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleAddress implements Serializable, Parcelable {

    /**
     * 纬度
     */
    private double latiture;
    /**
     * 经度
     */
    private double longiture;
    /**
     * 详细地址信息
     */
    private String address;
    /**
     * 省份
     */
    private String province;
    /**
     * 城市
     */
    private String city;
    /**
     * 城市编码
     */
    private String cityCode;
    /**
     * 区县
     */
    private String district;
    /**
     * 街道
     */
    private String street;
    /**
     * 门牌号
     */
    private String streetNum;
    /**
     * 行政区划编码
     */
    private String adCode;

    public double getLatiture() {
        return latiture;
    }

    /**
     * Returns this so calls can be chained, as every setter here does; a fresh object keeps null
     * strings and 0.0 coordinates until they are set.
     */
    public SimpleAddress setLatiture(double latiture) {
        this.latiture = latiture;
        return this;
    }

    public double getLongiture() {
        return longiture;
    }

    public SimpleAddress setLongiture(double longiture) {
        this.longiture = longiture;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SimpleAddress setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public SimpleAddress setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public SimpleAddress setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public SimpleAddress setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public SimpleAddress setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public SimpleAddress setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public SimpleAddress setStreetNum(String streetNum) {
        this.streetNum = streetNum;
        return this;
    }

    public String getAdCode() {
        return adCode;
    }

    public SimpleAddress setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * Needed beside the Parcel constructor, since declaring that one removes the implicit
     * no-argument constructor that chained building starts from.
     */
    public SimpleAddress() {
    }

    /**
     * Used by Android to rebuild objects from a Parcel; newArray only allocates an array of the
     * given size with null entries.
     */
    public static final Creator<SimpleAddress> CREATOR = new Creator<SimpleAddress>() {
        @Override
        public SimpleAddress createFromParcel(Parcel parcel) {
            return new SimpleAddress(parcel);
        }

        @Override
        public SimpleAddress[] newArray(int i) {
            return new SimpleAddress[i];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings first and the two doubles last, ignoring the flags. A new field
     * must be added here and in the Parcel constructor at the same position, or every later value
     * would be read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeString(province);
        parcel.writeString(city);
        parcel.writeString(cityCode);
        parcel.writeString(district);
        parcel.writeString(street);
        parcel.writeString(streetNum);
        parcel.writeString(adCode);
        parcel.writeDouble(latiture);
        parcel.writeDouble(longiture);
    }

    /**
     * Reads in exactly the write order: address, province, city, cityCode, district, street,
     * streetNum, adCode, then latitude and longitude.
     */
    protected SimpleAddress(Parcel in) {
        address = in.readString();
        province = in.readString();
        city = in.readString();
        cityCode = in.readString();
        district = in.readString();
        street = in.readString();
        streetNum = in.readString();
        adCode = in.readString();
        latiture = in.readDouble();
        longiture = in.readDouble();
    }
}
