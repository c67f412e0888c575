package com.quavavo.o2o.util;

import java.util.Calendar;
import java.util.Date;

/** Date helpers (formatting is common.util.DateUtil's). */
public class DateUtil extends com.quavavo.o2o.common.util.DateUtil {

    /** Whether both dates fall on the same calendar day here. */
    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
