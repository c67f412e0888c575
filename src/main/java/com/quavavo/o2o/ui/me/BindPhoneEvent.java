/*
 * Empty marker class with no fields or behaviour.
 */
package com.quavavo.o2o.ui.me;

public class BindPhoneEvent {
}
