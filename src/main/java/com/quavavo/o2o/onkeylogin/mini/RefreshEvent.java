/*
 * Event type with no fields; only its type carries meaning.
 */
package com.quavavo.o2o.onkeylogin.mini;

public class RefreshEvent {
}
