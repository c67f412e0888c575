/*
 * A single boolean call turns a toolbar's share button on or off.
 */
package com.quavavo.o2o.widget.toolbar;

/**
 * 带分享按钮的Toolbar
 */
public interface IToolBarShare {
    void shareEnable(boolean enable);
}
