/*
 * Callback that receives a clicked tab's index together with its name.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout.listener;

public interface ITabClickListener {
    void onTabClicked(int index, String name);
}
