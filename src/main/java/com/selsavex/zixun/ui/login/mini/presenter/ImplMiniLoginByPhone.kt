/*
 * Defines the view contract for phone login, which only supplies request parameters; results go to
 * the callbacks passed to the presenter.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimpleBaseView

import java.util.HashMap

interface ImplMiniLoginByPhone {

    interface View : SimpleBaseView {

        /**
         * 获取验证码请求参数
         */
        fun getCaptchaParams(): HashMap<String, Any> {
            // Empty by default; the same map feeds both the text and the voice captcha requests.
            return hashMapOf()
        }

        /**
         * 登录的参数
         */
        fun getLoginParams(): HashMap<String, Any> {
            return hashMapOf()
        }
    }
}
