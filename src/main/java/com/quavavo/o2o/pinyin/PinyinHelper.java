/*
 * Maps city names to pinyin strings loaded from a bundled text asset. The static map is filled
 * lazily: exec calls init whenever the map is empty and then looks the city up.
 */
package com.quavavo.o2o.pinyin;

import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PinyinHelper {
    public static HashMap<String,String> cityDict = new HashMap<>();
    static void init(Context mContext) {
        InputStream in  = null;
        BufferedReader reader  = null;
        try {
            in  = new BufferedInputStream(mContext.getAssets().open("quavavo/city_pinyin.txt"));
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] data = line.split(" ");
                // Keeps only lines with exactly two space-separated fields whose second field is
                // wrapped in parentheses, and strips every parenthesis from it. For example, "X
                // (abc)" stores X mapped to abc, while a line with a second space is skipped.
                if(data!= null && data.length == 2  && data[1].startsWith("(") && data[1].endsWith(")")) {
                    data[1] = data[1].replaceAll("\\(", "").replaceAll("\\)","");
                    cityDict.put(data[0], data[1]);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("PH", e.getMessage(), e);
        } finally {
            if(reader!=null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                }
        }

    }

    public static String exec(Context context, String city, String pinyin) {

        // If loading produces no entries, init runs again on every call.
        if(cityDict == null || cityDict.isEmpty()) {
            init(context);
        }
        // An empty city returns the caller's pinyin argument unchanged, and an unknown city
        // returns null.
        if(TextUtils.isEmpty(city)) {
            return pinyin;
        }
        String value = cityDict.get(city);
        if(!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return null;
        }

    }
}
