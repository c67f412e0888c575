package com.quavavo.o2o.ui.me;

/**
 * FloatRootView移动监听接口
 */
public interface FloatMoveListener {
    /**
     * FloatRootView移动监听回调
     */
    void onMove(FloatRootView floatRootView);
}
