/*
 * Deprecated catalogue of tracking event identifiers. Each Stat constant carries a fixed string
 * that getValue returns. For most constants that string equals the constant's own name, but for
 * some it is a different label or lowercase key. trackUserAction pairs an event with a button id.
 */
package com.quavavo.o2o.log;

import java.util.HashMap;

@Deprecated
public class StatLog {
    public enum Stat {
        GOODSDETAIL("GOODSDETAIL"),
        APPSHOPCASTSETTLEMENT("APPSHOPCASTSETTLEMENT"),
        ADDSHOPPINGCART("ADDSHOPPINGCART"),
        BUYNOWFROMPRODUCT("BUYNOWFROMPRODUCT"),

        USERPAYMENT("USERPAYMENT"),//支付成功

        SHOWMSGDETAILS("SHOWMSGDETAILS"),
        SHOWMSGDETAILSNOTIF("SHOWMSGDETAILSNOTIF"),


        ORDERALL("ORDERALL"),
        TOBEPAID("TOBEPAID"),
        TOBESHIPPED("TOBESHIPPED"),
        TOBERECEIVING("TOBERECEIVING"),
        TOBEEVALUATED("TOBEEVALUATED"),
        AFTERSALES("AFTERSALES"),
        PAY("PAY"),
        REMINDMERCHANT("REMINDMERCHANT"),
        CANCELORDER("CANCELORDER"),
        REFUNDORDER("REFUNDORDER"),
        CONFRIMRECEIVE("CONFRIMRECEIVE"),
        COMPLAINT("COMPLAINT"),
        COMPLAINTDETAIL("COMPLAINTDETAIL"),
        APPLYFORREFUND("APPLYFORREFUND"),
        APPLYFORREFUNDDETAIL("APPLYFORREFUNDDETAIL"),
        LOGISTICDETAIL("LOGISTICDETAIL"),


        /**
         * 首页轮播图点击响应
         */
        BANNER_HOME("BANNER_HOME"),
        /**
         * The values of these constants differ from their names, so name() and getValue() return
         * different strings for them.
         */
        SHOP_CART("加入购物车"),
        SHOP_CART_SETTLEMENT("购物车结算"),
        BUY_NOW("立即购买"),

        /**
         * 预约登记打点
         */
        BESPEAK_DEC("Booking_Registration"),

        //分享
        SHARE_WECHAT_FRIEND("share_wechat_friend"),
        SHARE_WECHAT_FRIEND_CIRCLE("share_wechat_friend_circle"),
        SHARE_QZONE("share_qzone"),
        SHARE_QQ("share_qq"),
        /**
         * Its value is share_weibo, which is not derived from the constant name.
         */
        SHARE_SINA("share_weibo"),
        SHARE_COPY_LINK("share_copy_link"),

        AD_SALE("ad_sale")
        ;
        /**
         * Event string fixed per constant at declaration and returned by getValue.
         */
        private final String value;

        Stat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Takes the event and a button id. Only the button id is put into a new map, under the key
     * button_id.
     */
    @Deprecated
    public static void trackUserAction(Stat eventid, String buttonId) {
        new HashMap<>().put("button_id", buttonId);
    }
}
