/*
 * Account-and-password login page hosted inside a MiniLoginFragment and driven by
 * MiniLoginByAccountPresenter. initViews styles the button, masks the password, builds the
 * agreement text and wires clicks. Tapping login runs checkParamsValid; if it passes, the button
 * is disabled and the presenter asks this fragment for the request map through
 * getUserLoginAccountParams. The presenter then answers through updateUIUserLoginAccount or
 * updateUIUserLoginAccountFail, and both re-enable the button, so a request is never left with the
 * button stuck off.
 */
package com.quavavo.o2o.onkeylogin.mini

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selsavex.decoration.R
import com.selsavex.zixun.ui.login.mini.MiniLoginFragment
import com.selsavex.zixun.ui.login.mini.presenter.ImplMiniLoginByAccount
import com.selsavex.zixun.ui.login.mini.presenter.MiniLoginByAccountPresenter
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.R as O2oR
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.onkeylogin.KeyboardUtils
import com.quavavo.o2o.onkeylogin.SpannableWrapUtil
import com.quavavo.o2o.onkeylogin.UserManager
import com.quavavo.o2o.onkeylogin.ViewUtils
import com.quavavo.o2o.onkeylogin.account.LoginEntity
import com.quavavo.o2o.onkeylogin.dialog.MiniLoginProtocolDFragment
import com.quavavo.o2o.onkeylogin.okl.OneKeyLoginHelper
import com.quavavo.o2o.ui.BaseFragment
import com.quavavo.o2o.util.AppUtil

class MiniLoginByAccountFragment : BaseFragment<MiniLoginByAccountPresenter>(),
    ImplMiniLoginByAccount.View,
    View.OnClickListener {

    companion object {
        fun newInstance(): MiniLoginByAccountFragment {
            return MiniLoginByAccountFragment()
        }
    }

    override fun getContentViewLayoutId(): Int = R.layout.fragment_mini_login_by_account

    override fun dealRxBusEvent(event: Any?) {
    }

    override fun initViews() {
        // Builds the login button's red rounded background, with 5 dp corners converted to pixels.
        val defaultRadius = ViewUtils.dpToPx(5f)
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#F23A30"))
        drawable.cornerRadius = defaultRadius.toFloat()
        view?.findViewById<TextView>(O2oR.id.tv_login)?.setBackground(drawable)
        // The tag records which icon is current; seeding it with the show icon lets the next call
        // flip it to the hide icon and mask the password, and setUIPwdHideOrShow needs a non-null
        // Int tag to exist.
        view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.tag = R.drawable.login_pwd_show
        setUIPwdHideOrShow()
        val color = ContextCompat.getColor(JiaApplication.getAppContext(), R.color.color_121529)
        // Tapping the leading phrase toggles the checkbox like a label; the two bracketed
        // agreement titles are tinted but their click handlers do nothing.
        val config = SpannableWrapUtil
            .setText("已阅读并同意")
            .onclick({ _ ->
                view?.findViewById<CheckBox>(O2oR.id.cb_check)?.setChecked(
                    !(view?.findViewById<CheckBox>(O2oR.id.cb_check)?.isChecked ?: false)
                )
            }, false)
            .append("《禾木用户协议》").textColor(color)
            .onclick({ _ ->
            }, false)
            .append("和")
            .append("《隐私政策》").textColor(color)
            .onclick({ _ ->
            }, false)
            .append("，且授权禾木平台通过电话、短信的方式提供装修咨询服务")
        config.into(view?.findViewById<TextView>(O2oR.id.tv_policy))

        view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.setOnClickListener(this)
        view?.findViewById<TextView>(O2oR.id.tv_forget_pwd)?.setOnClickListener(this)
        view?.findViewById<TextView>(O2oR.id.tv_login)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(O2oR.id.ll_check)?.setOnClickListener(this)
        val editText = view?.findViewById<EditText>(O2oR.id.et_account)
        if (null != editText) {
            KeyboardUtils.showInput(editText)
        }
    }

    /**
     * Opens the keyboard on the account field when this page becomes visible and closes it when
     * the page is hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val editText = view?.findViewById<EditText>(O2oR.id.et_account)
            if (null != editText) {
                KeyboardUtils.showInput(editText)
            }
        } else {
            KeyboardUtils.hideKeyboard(view?.findViewById<EditText>(O2oR.id.et_account))
        }
    }


    override fun initData() {
        // The presenter is created here, and apiUserLoginAccount relies on it.
        mPresenter = MiniLoginByAccountPresenter(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_pwd_show_hide -> setUIPwdHideOrShow()
            R.id.tv_forget_pwd -> {}
            R.id.tv_login -> apiUserLoginAccount()
            R.id.ll_check -> this.view?.findViewById<CheckBox>(O2oR.id.cb_check)?.setChecked(
                !(this.view?.findViewById<CheckBox>(
                    O2oR.id.cb_check
                )?.isChecked ?: false)
            )
        }
    }

    private fun apiUserLoginAccount() {
        if (checkParamsValid()) {
            // Disabled while the request runs so repeated taps cannot send duplicate logins.
            view?.findViewById<TextView>(O2oR.id.tv_login)?.setEnabled(false)
            mPresenter.apiUserLoginAccount()
        }
    }

    override fun getUserLoginAccountParams(): java.util.HashMap<String, Any> {
        // Extends the base parameter map: the mobile is passed through AppUtil.encryptMobile, the
        // password is sent as typed, and remember is fixed at 1.
        val paramsMap = super.getUserLoginAccountParams()
        val et_account = view?.findViewById<EditText>(O2oR.id.et_account)
        paramsMap["mobile"] = AppUtil.encryptMobile(et_account?.text.toString())
        val et_password = view?.findViewById<EditText>(O2oR.id.et_password)
        paramsMap["password"] = et_password?.text.toString()

        paramsMap["remember"] = 1
        return paramsMap
    }

    /**
     * Checks run in order (account, password, agreement), and the first failure stops with false,
     * so only one prompt is shown per tap.
     */
    private fun checkParamsValid(): Boolean {
        val et_account = view?.findViewById<EditText>(O2oR.id.et_account)?.text.toString()
        if (TextUtils.isEmpty(et_account)) {
            Toaster.showCenter(getString(R.string.txt_please_input_account))
            return false
        }
        val et_password = view?.findViewById<EditText>(O2oR.id.et_password)?.text.toString()
        if (TextUtils.isEmpty(et_password)) {
            Toaster.showCenter(getString(R.string.txt_please_input_password))
            return false
        }
        val checked = view?.findViewById<CheckBox>(O2oR.id.cb_check)?.isChecked ?: false
        // With the agreement unticked, the keyboard is hidden so the dialog can be seen and the
        // agreement area shakes; confirming the dialog ticks the box and calls apiUserLoginAccount
        // again, which reruns every check and now passes the third.
        if (!checked) {
            KeyboardUtils.hideKeyboard(view?.findViewById<EditText>(O2oR.id.et_account))
            shake()
            var fragment = MiniLoginProtocolDFragment.newInstance()
            fragment.setMSureFun {
                view?.findViewById<CheckBox>(O2oR.id.cb_check)?.setChecked(true)
                apiUserLoginAccount()
            }
            showDialogFragment(fragment)
            return false
        }
        return true
    }

    override fun updateUIUserLoginAccount(entity: LoginEntity) {
        view?.findViewById<TextView>(O2oR.id.tv_login)?.setEnabled(true)
        // On success the keyboard is closed and the parent is dismissed before the entity is
        // passed to UserManager with the login source and mini-login flag taken from
        // OneKeyLoginHelper; otherwise the entity's message is shown as a toast.
        if (entity?.isSuccess() == true) {
            KeyboardUtils.hideKeyboard(view?.findViewById<EditText>(O2oR.id.et_account))
            dismiss()
            UserManager.getInstance().login(
                entity, OneKeyLoginHelper.loginSource,
                OneKeyLoginHelper.isMiniLogin
            )
        } else {
            Toaster.showCenter(entity?.message)
        }
    }

    override fun updateUIUserLoginAccountFail(e: Error) {
        // On failure the button is only re-enabled, and no message is shown here.
        view?.findViewById<TextView>(O2oR.id.tv_login)?.setEnabled(true)
    }


    private fun setUIPwdHideOrShow() {
        // The as Int cast throws if the tag is absent. For example, a tag of login_pwd_hide
        // switches to the show icon and plain text, and login_pwd_show switches to the hide icon
        // and masked dots.
        when (view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.tag as Int) {
            R.drawable.login_pwd_hide -> {
                view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.setImageResource(R.drawable.login_pwd_show)
                view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.tag = R.drawable.login_pwd_show
                view?.findViewById<EditText>(O2oR.id.et_password)?.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            }
            R.drawable.login_pwd_show -> {
                view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.setImageResource(R.drawable.login_pwd_hide)
                view?.findViewById<ImageView>(O2oR.id.iv_pwd_show_hide)?.tag = R.drawable.login_pwd_hide
                view?.findViewById<EditText>(O2oR.id.et_password)?.setTransformationMethod(
                    PasswordTransformationMethod.getInstance()
                )
            }
        }
    }

    private fun dismiss() {
        // Closes the whole container only when the parent is a MiniLoginFragment; under any other
        // parent this does nothing.
        val fragment = parentFragment
        if (fragment is MiniLoginFragment) {
            fragment.dismiss();
        }
    }

    private fun shake() {
        val shake: Animation =
            AnimationUtils.loadAnimation(context, R.anim.shake)
        // The !! throws if the agreement layout is not in the view.
        view?.findViewById<RelativeLayout>(O2oR.id.ct_auth_privacy_layout)!!.startAnimation(shake) //给协议区域设置抖动动画
    }
}
