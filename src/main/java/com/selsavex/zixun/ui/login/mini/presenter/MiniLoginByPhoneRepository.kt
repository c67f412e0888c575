/*
 * Maps each phone-login step to one api call and returns its Flowable unchanged; the text and
 * voice captcha requests take the same kind of parameter map.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.LoginEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity

import io.reactivex.Flowable

import java.util.HashMap

class MiniLoginByPhoneRepository : SimpleRepository() {
    /**
     * 获取验证码
     */
    fun getCaptcha(params: HashMap<String, Any>): Flowable<VerifyCodeEntity> {
        return api.getVerifyCode(params)
    }

    /**
     * 语音获取验证码
     */
    fun getVoiceCaptcha(params: HashMap<String, Any>): Flowable<VerifyCodeEntity> {
        return api.getVerifyVoiceCode(params)
    }

    /**
     * 登录
     */
    fun login(params: HashMap<String, Any>): Flowable<LoginEntity> {
        // Uses apiUserLogin, not the apiUserLoginAccount call of the account repository.
        return api.apiUserLogin(params)
    }

    /**
     * 刷新验证码
     */
    fun refreshCaptcha(): Flowable<VerifyCodeEntity> {
        // Unlike the other three methods, this request carries no parameter map.
        return api.freshVerifyCode()
    }
}
