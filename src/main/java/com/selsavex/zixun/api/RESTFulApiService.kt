/*
 * Declares the HTTP endpoints of the login flow as Retrofit calls: sending mobile or voice codes,
 * fetching a captcha, logging in by code, by password or through a one-tap flow, verifying a code,
 * rebinding the phone and applying to merge accounts. Each call returns an RxJava Flowable of its
 * response entity, and each POST sends a plain map as its request body.
 */
package com.selsavex.zixun.api

import com.quavavo.o2o.model.BaseEntity
import com.quavavo.o2o.onkeylogin.account.CheckCodePassWordCEntity
import com.quavavo.o2o.onkeylogin.account.LoginEntity
import com.quavavo.o2o.onkeylogin.account.MergeAccountEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RESTFulApiService {

    //获取验证码
    @POST("api/user/sendMobileCodeByChannel")
    fun getVerifyCode(@Body params: HashMap<String, Any>): Flowable<VerifyCodeEntity>

    //获取语音验证码
    @POST("api/user/sendVoiceCodeByChannel")
    fun getVerifyVoiceCode(@Body params: HashMap<String, Any>): Flowable<VerifyCodeEntity>

    /**
     * The only call without parameters; it returns the same VerifyCodeEntity as the code-sending
     * requests.
     */
    @GET("api/user/captcha")
    fun freshVerifyCode(): Flowable<VerifyCodeEntity>

    //验证码登录
    @POST("api/user/login")
    fun apiUserLogin(@Body params: HashMap<String, Any>): Flowable<LoginEntity>

    //账号密码登录
    @POST("api/user/login-account")
    fun apiUserLoginAccount(@Body params: HashMap<String, Any>): Flowable<LoginEntity>

    //一键登录-中国移动登录流程
    @POST("api/user/chinaMobileComLogin")
    fun apiUserCMCCLogin(@Body params: HashMap<String, Any>): Flowable<LoginEntity>

    //手机号验证
    @POST("api/user/verifyMobileCode")
    fun checkCodePasswordChangePhone(@Body params: HashMap<Any, Any>): Flowable<CheckCodePassWordCEntity>

    //换绑手机
    @POST("api/user/updateMobileWithCode")
    fun changePhone(@Body params: HashMap<Any, Any>): Flowable<BaseEntity>

    @POST("api/user/applyMergeAccount")
    fun applyMerge(@Body params: HashMap<String, Any>): Flowable<MergeAccountEntity>

}
