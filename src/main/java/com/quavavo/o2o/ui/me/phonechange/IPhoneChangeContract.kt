/*
 * Phone-change view contract; View adds nothing to SimpleBaseView.
 */
package com.quavavo.o2o.ui.me.phonechange

import com.quavavo.o2o.onkeylogin.SimpleBaseView

/**
 * 更换手机号契约
 */
interface IPhoneChangeContract {

    interface View : SimpleBaseView
}
