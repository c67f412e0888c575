package com.quavavo.o2o.ui.map.location;

import com.quavavo.o2o.ui.imgs.tuku.utils.IDestory;
import com.quavavo.o2o.ui.map.location.entity.SimpleAddress;

/**
 * Implementations must release the client and drop the listener in onDestory, so no callback
 * reaches a destroyed screen.
 */
public interface ILocationClient extends IDestory {

    /**
     * 注册定位回调接口
     *
     * @param locationListene 定位回调接口
     */
    void registerLocationListene(LocationListene locationListene);

    /**
     * 开始定位
     */
    void startLocation();

    interface LocationListene {
        /**
         * 定位回调接口
         *
         * @param isSuccess 定位是否成功
         * @param code      错误码
         * @param eInfo     错误信息
         * @param latiture  纬度
         * @param longitude 经度
         */
        void onLocation(boolean isSuccess, int code, String eInfo, double latiture, double longitude);

        /**
         * Same result as above, with the full address. It may be null when no location object was
         * returned.
         */
        void onLocation(boolean isSuccess, int code, String eInfo, SimpleAddress simpleAddress);
    }

}
