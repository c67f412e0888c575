/*
 * Calls onDestory on each non-null argument in order, and does nothing when the varargs array
 * itself is null.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

public class CloseUtil {

    public static void onDestory(IDestory... mIDestory) {
        if (mIDestory == null) return;
        for (IDestory destory : mIDestory) {
            if (destory != null) {
                destory.onDestory();
            }
        }
    }

}
