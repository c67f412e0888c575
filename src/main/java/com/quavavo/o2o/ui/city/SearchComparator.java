package com.quavavo.o2o.ui.city;

import android.text.TextUtils;

import com.quavavo.o2o.model.CityInfo;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders city search results for a keyword. A city "matches" when its name or upper-cased pinyin
 * starts with the keyword's first character upper-cased. Matching cities come before non-matching
 * ones; within the same side, cities in the same group compare by the first character of their
 * name, and cities in different groups by group name ascending. An empty keyword makes every pair
 * equal.
 */
public class SearchComparator implements Comparator<CityInfo> {
    private String keyword = "";

    @Override
    public int compare(CityInfo o1, CityInfo o2) {
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }
        // Only the first character counts, e.g. keyword "sh" tests "S" against pinyin "SHANGHAI".
        String firstUpperLetter = String.valueOf(keyword.charAt(0)).toUpperCase(Locale.getDefault());
        if ((o1.getAreaname().startsWith(firstUpperLetter) || o1.getPinyin().toUpperCase(Locale.getDefault()).startsWith(firstUpperLetter))
                && !o2.getAreaname().startsWith(firstUpperLetter) && !o2.getPinyin().toUpperCase(Locale.getDefault()).startsWith(firstUpperLetter)) {
            return -1;
        }

        // Reached only when both cities match or neither does; the other case, o1 not matching
        // while o2 does, falls to the else branch and returns 1.
        if ((o1.getAreaname().startsWith(firstUpperLetter) || o1.getPinyin().toUpperCase(Locale.getDefault()).startsWith(firstUpperLetter))
                || (!o2.getAreaname().startsWith(firstUpperLetter) && !o2.getPinyin().toUpperCase(Locale.getDefault()).startsWith(firstUpperLetter))) {
            if (o1.getGroupName().equals(o2.getGroupName())) {
                // Higher first-character codes sort earlier within a group, e.g. 'Z' before 'A'.
                if (o1.getAreaname().charAt(0) - o2.getAreaname().charAt(0) > 0) {
                    return -1;
                } else if (o1.getAreaname().charAt(0) - o2.getAreaname().charAt(0) < 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // If either group name is empty, the pair is left equal (0).
                if (!TextUtils.isEmpty(o1.getGroupName()) && !TextUtils.isEmpty(o2.getGroupName())) {
                    if (o1.getGroupName().compareTo(o2.getGroupName()) > 0) {
                        return 1;
                    } else if (o1.getGroupName().compareTo(o2.getGroupName()) < 0) {
                        return -1;
                    }
                }
            }
        } else {
            return 1;
        }

        return 0;
    }

    public void setKeyword(String key) {
        keyword = key;
    }
}
