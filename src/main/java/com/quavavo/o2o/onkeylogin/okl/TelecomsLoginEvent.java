package com.quavavo.o2o.onkeylogin.okl;

/**
 * Posted on the RxBus when a carrier one-key login has ended without a login.
 */
public class TelecomsLoginEvent {
}
