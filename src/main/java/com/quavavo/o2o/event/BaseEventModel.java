package com.quavavo.o2o.event;

/**
 * 页面间事件的基类
 */
public class BaseEventModel {
}
