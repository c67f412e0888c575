/*
 * Gives each city a pinyin string and a one-letter group name, then sorts the cities by group for
 * the sticky-header list. The pinyin comes from the city's alias, else from PinyinHelper, else
 * "#"; its first letter becomes the group when it is A–Z, otherwise "#". The sort keeps "#" last.
 * The asynchronous form runs the same work on a new thread and calls back on that thread.
 */
package com.quavavo.o2o.ui.city;

import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CityListHelper {

    private Context mContext;
    private PinyinComparator comparator = new PinyinComparator();

    public CityListHelper(Context context) {
        mContext = context;
    }

    /**
     * Does nothing when listener is null; onParsed runs on the worker thread, not the main thread,
     * so callers must switch threads before touching views.
     */
    public void parseData(final List<CityInfo> list, final OnParsedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    List<CityInfo> newlist = parseData(list);
                    listener.onParsed(newlist);
                }
            }
        }, "thread-city-compositor").start();
    }

    public List<CityInfo> parseData(List<CityInfo> list) {
        List<CityInfo> newlist = new ArrayList<>();

        if (list == null) {
            return newlist;
        }
        // The CityInfo objects from the input are changed in place (pinyin and group set) and then
        // added to a new list.
        for (int index = 0; index < list.size(); index++) {
            CityInfo cityInfo = list.get(index);
            String pinyin = cityInfo.getAlias();
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = PinyinHelper.exec(mContext, cityInfo.getAreaname(), "#");
            }
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = "#";
            }

            cityInfo.setPinyin(pinyin);
            // Only the first character decides the group, e.g. pinyin "beijing" gives "B" and
            // "123" gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            if (sortString.matches("[A-Z]")) {
                cityInfo.setGroupName(sortString.toUpperCase(Locale.getDefault()));
            } else {
                cityInfo.setGroupName("#");
            }
            newlist.add(cityInfo);
        }

        // Collections.sort is stable, so cities in the same group keep their input order.
        Collections.sort(newlist, comparator);
        return newlist;
    }


    public class PinyinComparator implements Comparator<CityInfo> {
        /**
         * Equal groups compare as 0; "@" goes before everything and "#" after everything, e.g. "#"
         * vs "B" returns 1; other groups compare as strings.
         */
        public int compare(CityInfo a, CityInfo b) {
            if (a.getGroupName().equals(b.getGroupName())) {
                return 0;
            } else if (a.getGroupName().equals("@")
                    || b.getGroupName().equals("#")) {
                return -1;
            } else if (a.getGroupName().equals("#")
                    || b.getGroupName().equals("@")) {
                return 1;
            } else {
                return a.getGroupName().compareTo(b.getGroupName());
            }
        }
    }


    public interface OnParsedListener {
        void onParsed(List<CityInfo> list);
    }

}
