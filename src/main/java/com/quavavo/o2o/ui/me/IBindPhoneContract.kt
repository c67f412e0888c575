/*
 * Declares the view side of the phone-binding screen. A presenter calls the bind methods to set
 * the button, countdown, captcha dialog, toast and progress state, and reads the user's input back
 * through getBindParams and getBtnText.
 */
package com.quavavo.o2o.ui.me

import android.graphics.drawable.Drawable
import com.quavavo.o2o.onkeylogin.SimpleBaseView

/**
 * 绑定手机号码契约
 */
interface IBindPhoneContract {

    interface View : SimpleBaseView {

        /**
         * 模拟登录按钮状态
         */
        fun bindLoginBtnView(enabled: Boolean)

        /**
         * 模拟清除手机号码 Button 状态
         */
        fun bindClearPhoneNumberView(visible: Boolean)

        /**
         * 模拟获取验证码 Button 状态
         */
        fun bindGetVerificationCodeView(text: String, enabled: Boolean)

        /**
         * 模拟倒计时状态
         */
        fun bindGetVerificationCodeCountingView()

        /**
         * 绑定验证码弹出对话框
         */
        fun bindCaptchaView(bitmapStr: String, message: String)

        /**
         * 消失验证码对话框
         */
        fun dismissCaptchaDialog()

        /**
         * 获取登录上传的参数
         */
        fun getBindParams(): HashMap<String, Any> {
            // This default returns a new empty map on each call. Implementers can call super and
            // add their own fields to it, as NBindPhoneActivity does.
            return hashMapOf()
        }

        /**
         * 获取 Login Button 显示文字
         */
        fun getBtnText(): String {
            // This default gives an empty string to any view that does not override it.
            return ""
        }

        /**
         * 显示Toast
         */
        fun bindToastView(message: String, drawable: Drawable? = null)

        /**
         * 显示加载框
         */
        fun showProgress(message: String)

    }
}
