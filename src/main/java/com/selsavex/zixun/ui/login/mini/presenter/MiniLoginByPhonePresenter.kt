/*
 * Drives phone login: each method reads parameters from the view where needed, takes a Flowable
 * from the repository and hands it to getRemoteData with the caller's callback. Unlike the account
 * presenter, it has no progress or result handling of its own, so callers handle both success and
 * failure.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.LoginEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity

/**
 * 手机号登录的逻辑处理
 */
class MiniLoginByPhonePresenter(view: ImplMiniLoginByPhone.View)
    : SimplePresenter<MiniLoginByPhoneRepository, ImplMiniLoginByPhone.View>(view) {


    /**
     * 获取验证码
     */
    fun getCaptcha(result: SimpleRepository.RemoteResult<VerifyCodeEntity, Error>) {
            getRemoteData(mRepository.getCaptcha(mView.getCaptchaParams()), result)
    }

    /**
     * 语音获取验证码
     */
    fun getVoiceCaptcha(result: SimpleRepository.RemoteResult<VerifyCodeEntity, Error>) {
        getRemoteData(mRepository.getVoiceCaptcha(mView.getCaptchaParams()), result)
    }

    /**
     * 登录
     */
    fun login(result: SimpleRepository.RemoteResult<LoginEntity, Error>) {
        getRemoteData(mRepository.login(mView.getLoginParams()), result)
    }

    /**
     * 刷新验证码
     */
    fun refreshCaptcha(result: SimpleRepository.RemoteResult<VerifyCodeEntity, Error>) {
        // Reads nothing from the view, unlike getCaptcha and getVoiceCaptcha.
        getRemoteData(mRepository.refreshCaptcha(), result)
    }
}
