/*
 * Contract for anything that can hand out an Android Context.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.content.Context;

public interface IApp {
    Context getCtx();
}
