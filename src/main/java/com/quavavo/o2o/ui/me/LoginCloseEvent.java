package com.quavavo.o2o.ui.me;

/**
 * 关闭登录页面的事件
 */
public class LoginCloseEvent {
}
