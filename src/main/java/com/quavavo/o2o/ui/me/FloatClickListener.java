/*
 * Hands the tapped FloatRootView itself to the callback, so one listener can serve several views.
 */
package com.quavavo.o2o.ui.me;

/**
 * FloatRootView点击监听接口
 */
public interface FloatClickListener {
    void onClick(FloatRootView floatRootView);
}
