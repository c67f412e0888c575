/*
 * Holds a string key, nested under EXTRAS, for use as an extra name.
 */
package com.quavavo.o2o.controller;

public abstract class HTMLConst {
    public static class EXTRAS {
        public static String HTML_TITLE_BAR = "html_title_bar";
    }
}
