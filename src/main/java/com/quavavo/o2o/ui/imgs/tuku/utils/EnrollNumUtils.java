/*
 * Produces a per-day enrollment count that starts from a stored base and falls during the day. The
 * base is kept in Settings as "date:base", so it survives restarts and is regenerated when the
 * stored date is not today. Each hour band deducts a fixed share of the base at a steady
 * per-minute rate, and the switch falls through from the current band to all earlier ones. Results
 * are cached in static fields for ten minutes.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

import android.text.TextUtils;
import android.util.Log;

import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.util.DateUtil;

import java.util.Calendar;

public class EnrollNumUtils {

    private static final String TAG = EnrollNumUtils.class.getSimpleName();
    /**
     * -1 marks no cached value; a cached result of 0 or below is also recomputed on every call.
     */
    private static int cacheEnrollNum = -1;
    private static long lastGetNumTime;
    private static int baseNum;
    private static String saveDate;

    public static int getNowEnrollNum() {
        if (cacheEnrollNum > 0 && System.currentTimeMillis() - lastGetNumTime < 10 * 60 * 1000) {
            return cacheEnrollNum;
        }

        String today = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // saveDate holds the date of the base now in memory, so Settings is only read again after
        // a day change or in a new process.
        if (!TextUtils.equals(saveDate, today)) {
            String saved = Settings.read("EnrollData");
            if (TextUtils.isEmpty(saved)) {
                // 获取200-300的随机数
                baseNum = (int) (Math.random() * 100 + 200);
                saveDate = today;
                Settings.save("EnrollData", saveDate + ":" + baseNum);
            } else {
                String[] parts = saved.split(":");
                baseNum = Integer.valueOf(parts[1]);
                saveDate = parts[0];
                // A stale stored day is cleared, and the recursive call then takes the empty
                // branch to make today's base. That call cannot recurse again.
                if (!TextUtils.equals(saveDate, today)) {
                    Settings.save("EnrollData", "");
                    return getNowEnrollNum();
                }
            }
        }

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int temHost = hour;
        int temNum = baseNum;
        // 各时段依次扣减,晚的时段贯穿到早的时段
        switch (hour) {
            default:
                // Reached only for hours 20 to 23: 40% of the base over 4 hours. Example with base
                // 250 at 21:30: 100/240 per minute times 90 minutes is 37.5, giving 212.
                temNum = (int) (temNum - everyMnuteNun(temNum, 0.4, 4) * ((hour - 20) * 60 + minute));
                Log.d(TAG, "20:getNowEnrollNum: " + temNum);
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                temHost = hour > 19 ? 19 : hour;
                // For hours past 19 the whole 6-hour band is taken: 20% of the base. With base 250
                // that is 50, so the example drops to 162.
                temNum = (int) (temNum - everyMnuteNun(baseNum, 0.2, 6) * (hour > 19 ? 6 * 60 : (temHost - 14) * 60 + minute));
                Log.d(TAG, "14:getNowEnrollNum: " + temNum + " temHost:" + temHost);
            case 10:
            case 11:
            case 12:
            case 13:
                temHost = hour > 13 ? 13 : hour;
                // Full band for later hours: 10% of the base. In the example 25 more is taken,
                // giving 137.
                temNum = (int) (temNum - everyMnuteNun(baseNum, 0.1, 4) * (hour > 13 ? 4 * 60 : (temHost - 10) * 60 + minute));
                Log.d(TAG, "10:getNowEnrollNum: " + temNum + " temHost:" + temHost);
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                temHost = hour > 9 ? 9 : hour;
                // The rate spreads 30% of the base over 9 hours, but later hours deduct 600
                // minutes. In the example 75/540 times 600 is 83.3, giving 53.
                temNum = (int) (temNum - everyMnuteNun(baseNum, 0.3, 9) * (hour > 9 ? 10 * 60 : temHost * 60 + minute));
                Log.d(TAG, "9:getNowEnrollNum: " + temNum + " temHost:" + temHost);
                break;
        }

        cacheEnrollNum = temNum;
        lastGetNumTime = System.currentTimeMillis();

        return temNum;
    }

    /**
     * 获取每分钟的数量
     */
    private static double everyMnuteNun(int baseNum, double rate, int hours) {
        double num = (double) (baseNum * rate);
        return num / (hours * 60);
    }

}
