/*
 * A bottom-sheet dialog that collects a phone number and a consent tick, then posts a
 * LoginCheatEvent over RxBus rather than making a request itself. initViews styles the login
 * button, builds the consent text with clickable spans, wires the click listeners and opens the
 * keyboard, and onClick routes each tap to dismiss, login or a checkbox toggle. login checks the
 * number first and consent second. Without consent it shakes the consent area and opens a protocol
 * dialog whose confirm action ticks the box and runs login again. Once both pass, loginRequest
 * records privacy acceptance, posts the event in one of two forms chosen by the login source, and
 * dismisses.
 */
package com.selsavex.zixun.ui.login.mini

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quavavo.o2o.R
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.controller.HandleUtil
import com.quavavo.o2o.onkeylogin.checkPhoneNumberValid
import com.quavavo.o2o.onkeylogin.KeyboardUtils
import com.quavavo.o2o.onkeylogin.RxBus
import com.quavavo.o2o.onkeylogin.SpannableWrapUtil
import com.quavavo.o2o.onkeylogin.ViewUtils
import com.quavavo.o2o.onkeylogin.dialog.JiaBottomSheetDialogFragment
import com.quavavo.o2o.onkeylogin.dialog.MiniLoginProtocolDFragment
import com.quavavo.o2o.onkeylogin.mini.LoginCheatEvent
import com.quavavo.o2o.onkeylogin.mini.RSAUtil

/**
 * Desc : 仅验证码登录
 */


class MiniLoginByPhoneNoApi : JiaBottomSheetDialogFragment(), View.OnClickListener {


    /**
     * Read lazily from the arguments that newInstance filled; it is null when no arguments bundle
     * was set.
     */
    private val mLoginSource by lazy {
        arguments?.getString("login_source", "")
    }

    companion object {
        /**
         * Stores loginSource under "login_source", the key mLoginSource reads; loginRequest
         * compares it with one fixed value to choose the encrypted-phone path.
         */
        fun newInstance(loginSource: String) = MiniLoginByPhoneNoApi().apply {
            arguments = Bundle().apply {
                putString("login_source", loginSource)
            }
        }
    }
    override fun getContentViewLayoutId() = com.selsavex.decoration.R.layout.fragment_mini_login_only_phone

    override fun initViews() {
        // Five dp converted to pixels becomes the corner radius of the red rounded background
        // behind the login button.
        val dp = ViewUtils.dpToPx(5f)
        val shape = GradientDrawable()
        shape.setColor(Color.parseColor("#F23A30"))
        shape.cornerRadius = dp.toFloat()
        view?.findViewById<TextView>(R.id.tv_login)?.background = shape
        val color = ContextCompat.getColor(context!!, com.selsavex.decoration.R.color.color_121529)
        // The chained spans make the lead-in text toggle the checkbox and each bracketed title
        // open its document through HandleUtil; the result is rendered into tv_policy.
        val text = SpannableWrapUtil.setText("已阅读并同意")
                .onclick({
                    // The elvis makes a missing checkbox read as unchecked, and the safe-call
                    // assignment does nothing when the view is gone.
                    view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked = !(view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked
                            ?: false)
                }, false)
                .append("《安居用户协议》").textColor(color).onclick({
                    HandleUtil.handUri(context, "https://legal.example/page/app/user_agreement.html")
                }, false)
                .append("和")
                .append("《隐私政策》").textColor(color).onclick({
                    HandleUtil.handUri(context, "https://legal.example/page/app/secret/jisuban.html")
                }, false)
                .append("，且授权安居网通过电话、短信的方式提供装修咨询服务")
                .into(view?.findViewById(R.id.tv_policy))
        view?.findViewById<TextView>(R.id.tv_login)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_check)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        // The keyboard is requested only when the phone field exists in the inflated layout.
        if (view?.findViewById<EditText>(R.id.et_phone) != null) {
            KeyboardUtils.showInput(view?.findViewById<EditText>(R.id.et_phone))
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.selsavex.decoration.R.id.iv_close -> {
                dismiss()
            }
            com.selsavex.decoration.R.id.tv_login -> {
                login()
            }
            com.selsavex.decoration.R.id.ll_check -> {
                view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked = !(view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked
                        ?: false)
            }
        }
    }

    private fun login() {
        val editText = view?.findViewById<EditText>(R.id.et_phone)
        // An invalid number shows a toast and returns before the consent check, so it never
        // reaches the protocol dialog.
        if (!(editText?.text.checkPhoneNumberValid())) {
            Toaster.showCommonToast(getString(com.selsavex.decoration.R.string.input_corrected_mobile))
            return
        }
        // Comparing with true treats a missing checkbox the same as an unticked one.
        if (view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked != true) {
            KeyboardUtils.hideKeyboard(view?.findViewById<View>(R.id.et_phone))
            shake()
            // The confirm callback ticks the outer fragment's checkbox and calls login again,
            // which now passes the consent check and goes on to loginRequest.
            MiniLoginProtocolDFragment.newInstance().apply {
                setMSureFun {
                    this@MiniLoginByPhoneNoApi.view?.findViewById<CheckBox>(R.id.cb_check)?.isChecked = true
                    login()
                }
            }.show(activity?.supportFragmentManager ?: return, "login_by_phone")
            return
        }
        // The button is disabled before the event is posted, so a second tap cannot post again
        // before the dismiss at the end of loginRequest.
        view?.findViewById<TextView>(R.id.tv_login)?.isEnabled = false
        loginRequest()
    }

    private fun loginRequest() {
        val editText = view?.findViewById<EditText>(R.id.et_phone)
        val phone = editText?.text.toString()
        // Logging in counts as accepting the privacy policy, so the flag is saved and browse mode
        // is switched off, but only when acceptance was not already stored.
        if (!DataManager.privacyPolicyAccepted()) {
            DataManager.saveAgreePrivacyPolicy(true)
            DataManager.setBrowseMode(false)
        }
        // With the constant on the left, a null mLoginSource compares false and takes the else
        // branch.
        if ("event_reservation_mini_login_h5" == mLoginSource) {
            // On this path only the encrypted number travels in the event, and the plain number is
            // not saved to DataManager.
            val encryptPhone = RSAUtil.encryptPhone(phone)
            RxBus.getInstance().post(LoginCheatEvent().apply {
                setMobileEncryptStr(encryptPhone)
            })
        } else {
            // On this path the plain number is stored and the event carries only the login source.
            DataManager.savePhone(phone)
            RxBus.getInstance().post(LoginCheatEvent().apply {
                setLoginSource(mLoginSource)
            })
        }
        dismiss()
    }

    private fun shake() {
        val shake = AnimationUtils.loadAnimation(context, com.selsavex.decoration.R.anim.shake) //加载动画资源文件
        // The view and ct_auth_privacy_layout must both exist, because the !! throws otherwise.
        view?.findViewById<RelativeLayout>(R.id.ct_auth_privacy_layout)!!.startAnimation(shake) //给组件播放动画效果
    }
}
