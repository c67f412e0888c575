/*
 * Wraps the account-login api call so the presenter gets a Flowable without touching api directly.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.LoginEntity

import io.reactivex.Flowable

import java.util.HashMap

class MiniLoginByAccountRepository : SimpleRepository() {
    fun apiUserLoginAccount(params: HashMap<String, Any>): Flowable<LoginEntity> {
        return api.apiUserLoginAccount(params)
    }
}
