/*
 * Enumerates the preference entries the app stores. Each constant pairs a storage key string with
 * the value class it is saved as and, optionally, a default value. Code that reads a preference
 * can use getClazz to pick the typed accessor and getDefaultValue for the fallback when nothing is
 * stored. A default not passed to the constructor is derived from the value class on first request
 * and then kept in the constant, so every later caller sees the same object.
 */
package com.quavavo.o2o.onkeylogin.account;

import java.util.HashSet;

// key命名规则按照 pref.xxx  xxx的命名最好简洁
public enum SharedPreferenceKey {
    //================================Common====================================

    /**
     * 家装需求枚举保存flag
     */
    PREF_HOME_REQUIREMENT_FINISH_FLAG("pref.home_requirement.finish.flag", Boolean.class),

    /**
     * 家装需求枚举保存flag
     */
    PREF_HOME_REQUIREMENT_DESIGN_FLAG("pref.home_requirement.design.flag", Boolean.class),

    /**
     * 家装需求详情导航条flag
     */
    PREF_HOME_REQUIREMENT_TIPS_OPERATE("pref.home_requirement.tips.operate", Boolean.class),

    /**
     * The only constant given a true default, so reading it before anything is stored yields true
     * instead of the false that the other Boolean keys fall back to.
     */
    PREF_FIRST_HOME_PAGE("pref.first.home.page", Boolean.class, true),

    /**
     * 申请-设计师 主页面的红点提示
     */
    PREF_APPLY_DESIGNER_CHECK("pref.apply.designer.check", Boolean.class),

    /**
     * 收到新报价单左下角tab 可抢报价 我的报价 红点消失后的提示
     */
    PREF_QUOTATION_RED_CHECK("pref.quotation.red.check", Boolean.class),
    /**
     * 收到新报价单左下角tab 工程报价 红点消失后的提示
     */
    PREF_QUOTATION_CONSTR_CHECK("pref.constr.check", Boolean.class),
    //================================End====================================

    //================================Getui====================================

    /**
     * 个推 token
     */
    PREF_GETUI_CLIENT_ID("pref.getui.client.id", String.class),

    /**
     * 标识用户绑定成功
     */
    PREF_GETUI_IS_BIND_USER("pref.is.bind.user", Boolean.class, false),

    /**
     * 标识设备绑定成功
     */
    PREF_GETUI_IS_BIND_DEVICE("pref.is.bind.device", Boolean.class, false),

    //================================End====================================

    //================================User====================================

    /**
     * 是否登录
     */
    PREF_IS_LOGIN("pref.is.login", Boolean.class),

    /**
     * 当前user id
     */
    PREF_CURRENT_USER_ID("pref.current.user.id", String.class),

    /**
     * 首次启动应用
     */
    PREF_IS_FIRST_LAUNCH("pref.is.first.launch", Boolean.class),

    /**
     * 首次安装应用
     */
    PREF_IS_FIRST_INSTALL("pref.is.first.install", Boolean.class),

    /**
     * Passing false explicitly gives the same result as the derived Boolean default;
     * getDefaultValue just returns it through the early return without the type lookup.
     */
    PREF_DECORATION_BROADCAST("pref.decoration_broadcast", Boolean.class, false),

    /**
     * 最新app Version Code
     */
    PREF_CURRENT_VERSION_CODE("pref.current.version.code", Integer.class),

    /**
     * 是否点击过工具tab
     */
    PREF_IS_CLICK_SERVICE_TAB("pref.is.click.service.tab", Boolean.class),

    //================================End====================================

    //================================App======================================

    /**
     * 忽略更新  版本code
     */
    PREF_CANCEL_DOWNLOAD_UPGRADE_VERSION_CODE("pref.cancel.download.upgrade.version.code", Integer.class),

    /**
     * 忽略安装  版本code
     */
    PREF_CANCEL_INSTALL_UPGRADE_VERSION_CODE("pref.cancel.install.upgrade.version.code", Integer.class),

    /**
     * 已下载  最新版本  apk文件的code
     */
    PREF_UPGRADE_FILE_VERSION_CODE("pref.upgrade.file.version.code", Integer.class),

    /**
     * 已下载  最新版本  apk文件 是否完整
     */
    PREF_UPGRADE_FILE_IS_COMPLETE("pref.upgrade.file.is.complete", Boolean.class),
    //================================End====================================

    //================================LOCATION====================================

    /**
     * 选择的城市
     */
    PREF_LOCATION_CITY("pref.location.city", String.class),

    /**
     * 取消的城市
     */
    PREF_LOCATION_CANCELED_CITY_NAME("pref.location.canceled.city.name", String.class),

    //================================End====================================

    //================================JBox=============================================

    /**
     * access token
     */
    PREF_ACCESS_TOKEN("pref.access.token", String.class),

    /**
     * authorization code
     */
    PREF_AUTHORIZATION_CODE("pref.authorization.code", String.class),

    /**
     * H5动态配置URL
     */
    PREF_H5_URL("pref.h5.url", String.class),

    /**
     * Stored as a String, so when unset it falls back to the empty string derived in
     * getDefaultValue.
     */
    PREF_IMAGE_URL("pref.image.url", String.class),

    /**
     * 新需求流程指引-我的报价
     */
    PREF_IS_SHOW_MY_QUOTATION_GUIDE("pref.is.show.my.quotation.guide", Boolean.class),

    /**
     * 签约施工-未登录没有历史记录
     */
    PREF_IS_SHOW_CONSTRUCTION_NO_LOGIN_GUIDE("pref.is.show.construction_no_login_guide", Boolean.class),

    /**
     * 装修找家需求指引以及缺省提示
     */
    PREF_IS_SHOW_DECORATION_NEED_GUIDE("pref.is.show.decoration.need.guide.1.2.0", Boolean.class),

    //================================end=============================================

    //================================ACCOUNT=============================================
    /**
     * 齐家用户ID
     */
    PREF_QUAVAVO_USER_ID("pref.quavavo.user.id", String.class),

    /**
     * 齐家RongID
     */
    PREF_RONG_USER_ID("pref.rong.user.id", String.class),

    /**
     * 融云token
     */
    PREF_RONG_CLOUD_TOKEN("pref.rong.cloud.token", String.class),

    /**
     * 融云未读消息
     */
    PREF_RONG_CLOUD_UNREAD_COUNT("pref.rong.unread.count", Integer.class),

    /**
     * 管家RongID
     */
    PREF_STEWARD_RONG_USER_ID("pref.rong.steward.user.id", String.class),

    /**
     * cookies
     */
    PREF_COOKIES("pref.cookies", HashSet.class),

    /**
     * 判断是否已经绑定保养码
     */
    PREF_IS_BIND_SAFEGUARD("pref.is.bind.safeguard", Boolean.class),

    /**
     * 保养码
     */
    PREF_SAFEGUARD_CODE("pref.safeguard.code", String.class),

    /**
     * 保养码_过期时期
     */
    PREF_SAFEGUARD_EXPIRY_DATE("pref.safeguard.expiry.date", Long.class),

    /**
     * 判断是否已经领取保养
     */
    PREF_IS_GET_SAFEGUARD("pref.is.get.safeguard", Boolean.class),

    /**
     * session
     */
    PREF_SESSION_ID("pref.session.id", String.class),

    /**
     * 设备ID(Android 尽量采用 OAID)
     */
    PREF_ANDROID_OAID("pref.android.oaid", String.class),

    /**
     * 手机号
     */
    PREF_USER_PHONE("pref.user.phone", String.class),

    /**
     * 用户名
     */
    PREF_USER_NAME("pref.user.name", String.class),

    /**
     * 需求红点角标
     */
    PREF_DISCOVER_RED_CHECK("pref.discover.requirements.red.check", Boolean.class);
    //================================end=============================================


    private String mKey;
    /**
     * Value type used by callers choosing how to read or write the entry and by getDefaultValue to
     * choose a fallback; it is compared by identity, so Boolean.class and boolean.class would not
     * match.
     */
    private Class mClazz;
    /**
     * Null until it is set by the three-argument constructor or filled lazily by getDefaultValue;
     * because each enum constant is a single instance, the cached value is shared across the whole
     * process.
     */
    private Object mDefaultValue;

    SharedPreferenceKey(String key, Class clazz, Object defaultValue) {
        mKey = key;
        mClazz = clazz;
        mDefaultValue = defaultValue;
    }

    /**
     * Leaves the default null so getDefaultValue derives it from the class, e.g. false for Boolean
     * and the empty string for String.
     */
    SharedPreferenceKey(String key, Class clazz) {
        mKey = key;
        mClazz = clazz;
    }

    public String getKey() {
        return mKey;
    }

    public Class getClazz() {
        return mClazz;
    }

    /**
     * Returns the explicit default when one was given; otherwise it maps the value class to a
     * zero-like value, caches that in the field and returns it. For PREF_CURRENT_VERSION_CODE
     * (Integer), the first call stores and returns 0, and later calls hit the early return. A
     * class outside the six checked below leaves the field null, so the method would return null
     * every time.
     */
    public Object getDefaultValue() {
        if (mDefaultValue != null) {
            return mDefaultValue;
        }

        if (getClazz() == Boolean.class) {
            mDefaultValue = false;
        } else if (getClazz() == Integer.class) {
            mDefaultValue = 0;
        } else if (getClazz() == String.class) {
            mDefaultValue = "";
        } else if (getClazz() == Long.class) {
            mDefaultValue = 0L;
        } else if (getClazz() == Float.class) {
            mDefaultValue = 0.0f;
        } else if (getClazz() == HashSet.class) {
            // Cookie sets fall back to the PreferenceOperator.DEFAULT_SET object itself rather
            // than a new set, so every caller of this default holds the same reference.
            mDefaultValue = PreferenceOperator.DEFAULT_SET;
        }

        return mDefaultValue;
    }
}
