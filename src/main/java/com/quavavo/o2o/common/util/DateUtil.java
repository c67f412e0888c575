package com.quavavo.o2o.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期工具类
 */
public class DateUtil {

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * @param timeStamp    时间戳
     * @param timeStampPtn 格式字符串，天 yyyy-MM-dd，时间 yyyy-MM-dd HH:mm:ss
     * @return java.lang.String
     * @Title: format
     * @Description: 将时间戳转换为格式化字符串
     */
    public static String format(long timeStamp, String timeStampPtn) {
        SimpleDateFormat dtmill = new SimpleDateFormat(timeStampPtn, Locale.getDefault());
        return dtmill.format(timeStamp);
    }

    public static String dateToString(String timeStampPtn, Date date) {
        SimpleDateFormat dtmill = new SimpleDateFormat(timeStampPtn, Locale.getDefault());
        return dtmill.format(date);

    }


}
