package com.quavavo.o2o.event;

/** EventBus: the base of the events the browser screen subscribes to. */
public class BaseEventModel {
}
