/*
 * Account-related data access in which each method hands its arguments to the matching call on the
 * api object inherited from SimpleRepository and returns that Flowable unchanged. Subscribing,
 * threading and error handling are left to the caller.
 */
package com.quavavo.o2o.ui.me

import com.quavavo.o2o.model.BaseEntity
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.CheckCodePassWordCEntity
import com.quavavo.o2o.onkeylogin.account.MergeAccountEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity
import io.reactivex.Flowable

/**
 * 账户相关 repository
 */
class AccountRepository : SimpleRepository() {

    /**
     * 获取验证码
     */
    fun getVerifyCode(params: HashMap<String, Any>): Flowable<VerifyCodeEntity> {
        return api.getVerifyCode(params)
    }

    /**
     * 合并账号
     */
    fun applyMerge(params: HashMap<String, Any>): Flowable<MergeAccountEntity> {
        return api.applyMerge(params)
    }

    /**
     * 获取验证码
     */
    fun getCaptcha(): Flowable<VerifyCodeEntity> {
        // Takes no parameters. The new captcha comes back as the same VerifyCodeEntity type that
        // getVerifyCode returns.
        return api.freshVerifyCode()
    }

    /**
     * 验证原手机号码
     */
    fun checkCodePassword(params: HashMap<Any, Any>): Flowable<CheckCodePassWordCEntity> {
        // Unlike getVerifyCode and applyMerge, this method and changePhone take HashMap<Any, Any>,
        // so callers must build their maps with that key type.
        return api.checkCodePasswordChangePhone(params)
    }

    /**
     * 改绑手机号码
     */
    fun changePhone(params: HashMap<Any, Any>): Flowable<BaseEntity> {
        return api.changePhone(params)
    }

}
