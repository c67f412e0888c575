package com.quavavo.o2o.util;

/** The same builder of linked, coloured text as the login screens' SpannableWrapUtil. */
public class SpannableWrapUtil extends com.quavavo.o2o.onkeylogin.SpannableWrapUtil {
}
