/*
 * Defines the view contract for account login: the view supplies the request parameters and
 * receives either the login entity or the error.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimpleBaseView
import com.quavavo.o2o.onkeylogin.account.LoginEntity

import java.util.HashMap

interface ImplMiniLoginByAccount {

    interface View : SimpleBaseView {

        /**
         * Defaults to a new empty map, so an implementer has to override it to send any
         * parameters.
         */
        fun getUserLoginAccountParams(): HashMap<String, Any> {
            return hashMapOf()
        }

        fun updateUIUserLoginAccount(entity: LoginEntity)

        fun updateUIUserLoginAccountFail(e: Error)

    }
}
