/*
 * Supplies each tab's title plus its selected and unselected icon resource ids.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
    int getTabSelectedIcon();
    int getTabUnselectedIcon();
}
