/*
 * Turns dotted version strings into four integer parts and orders versions by comparing those
 * parts numerically. parse fills a zeroed array, compare walks it from left to right, and
 * compareTo and toString both build on that array.
 */
package com.quavavo.o2o.common.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Description: 版本号实现类，其中的code根据自己的需要调整位数和逻辑
 */
public class Version implements Comparable<Version> {
    private int[] code;

    public Version() {
        code = new int[4];
    }

    public static Version parse(String strCode) {
        Version version = new Version();
        if (!TextUtils.isEmpty(strCode)) {
            try {
                //尝试进行转码
                String[] strs = strCode.split("\\.");
                //循环遍历代码部分，有多少位就进行多少位长度的转换
                for (int i = 0; i < version.code.length; i++) {
                    if (i < strs.length) {
                        // Missing parts stay 0 and parts beyond the fourth are ignored, so "1.2"
                        // becomes 1.2.0.0.
                        version.code[i] = Integer.parseInt(strs[i]);
                    } else {
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                // Parts parsed before a non-numeric one are kept and the rest stay 0, so "1.x.3"
                // gives 1.0.0.0.
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 比较两个版本
     *
     * @param other 其他版本号
     * @return 比较结果。负数表示这个比other低，0表示相等，正数表示比other高。
     */
    public int compare(Version other) {
        if (other == null) {
            // A null other ranks below any version.
            return 1;
        }
        //循环遍历比较部分
        for (int i = 0; i < code.length; i++) {
            if (this.code[i] != other.code[i]) {
                // The first differing part decides the order, so comparing "1.10" with "1.9" gives
                // 10 - 9 = 1.
                return this.code[i] - other.code[i];
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "%d.%d.%d.%d", code[0], code[1], code[2], code[3]);
    }

    @Override
    public int compareTo(Version version) {
        return compare(version);
    }
}
