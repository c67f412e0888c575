/*
 * Single-method teardown contract; CloseUtil.onDestory calls it on each non-null instance it
 * receives.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

public interface IDestory {

    void onDestory();

}
