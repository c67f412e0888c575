package com.quavavo.o2o.ui.me;

/**
 * 更换手机号完成的事件
 */
public class EventPhoneChangeComplete {
}
