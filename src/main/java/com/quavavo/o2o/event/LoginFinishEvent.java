package com.quavavo.o2o.event;

/** EventBus: a login has finished (login screens close). */
public class LoginFinishEvent {
}
