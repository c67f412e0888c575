/*
 * Callback that tells a first selection of a tab apart from a re-selection.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
