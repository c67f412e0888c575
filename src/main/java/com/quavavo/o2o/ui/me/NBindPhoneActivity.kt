/*
 * Phone-binding screen that sends phone and code edits to NBindPhonePresenter, which calls back
 * into the bind methods to set the button, clear-icon and captcha state. Requesting a code starts
 * a 60-second countdown on the code button, and the presenter is told when it ends. The captcha
 * dialog is created once and then reused. Submitting runs bindMobile with the values from
 * getBindParams and branches on mergeStatus: 0 or 1 save the phone, post bus events and close the
 * page after a delay, while 3 offers a move to sign-in.
 */
package com.quavavo.o2o.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.selsavex.decoration.R
import com.selsavex.plugin.login.SignInActivity
import com.quavavo.o2o.R.id
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.onkeylogin.KeyboardUtils
import com.quavavo.o2o.onkeylogin.RxBus
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.ViewUtils
import com.quavavo.o2o.onkeylogin.account.MergeAccountEntity
import com.quavavo.o2o.onkeylogin.mini.LoginEvent
import com.quavavo.o2o.onkeylogin.mini.RefreshEvent
import com.quavavo.o2o.ui.me.binddialog.BindDialogUtil
import com.quavavo.o2o.util.AppUtil

/**
 * 新绑定手机号码页面
 */
class NBindPhoneActivity : BaseActivity<NBindPhonePresenter>(), IBindPhoneContract.View {

    /**
     * 是否绑定了手机号
     */
    private var hasBind = false

    /**
     * Created on the first bindCaptchaView call and kept afterwards, so later captcha results
     * update this same dialog.
     */
    private var mCaptchaDialog: CaptchaDialog? = null

    /**
     * One countdown of 60 seconds with 1-second ticks is shared by every code request. onDestroy
     * cancels it and sets it to null, after which bindGetVerificationCodeCountingView starts
     * nothing.
     */
    private var timer: CountDownTimer? = object : CountDownTimer(60 * 1000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The remaining milliseconds are cut down to whole seconds, so 59400 ms shows as 59s.
            val timerText =
                String.format("重新获取 %ss", (millisUntilFinished / 1000).toInt())
            findViewById<TextView>(id.tv_get_verification_code)?.text = timerText
        }

        override fun onFinish() {
            // The presenter decides how the code button looks once counting ends. onDestroy also
            // reaches this call.
            mPresenter.countingFinish()
        }
    }

    /**
     * Hides the soft keyboard before closing. The back icon, the success path and the sign-in
     * choice all use this method.
     */
    fun finishPage() {
        KeyboardUtils.hideKeyboard(this)
        finish()
    }

    override fun initViews() {
        setNavIcon(ContextCompat.getDrawable(this, R.drawable.ic_back_nav))
        setLeftClickListener(View.OnClickListener {
            finishPage()
        })

        // Each edit passes the whole current phone text to the presenter. Only onTextChanged is
        // used.
        findViewById<EditText>(id.et_phone_number)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPresenter.onPhoneNumberChanged(s)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Edits to the code field go to the presenter in the same way as phone edits.
        findViewById<EditText>(id.et_verification_code)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mPresenter.onVerificationCodeChanged(s)
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

        findViewById<EditText>(id.et_phone_number)?.requestFocus()
    }

    override fun initData() {
        // The presenter is built here with this activity as its view. The text listeners and the
        // timer all call through mPresenter.
        mPresenter = NBindPhonePresenter(this)
        mPresenter.initViews()
    }

    /**
     * tv_invitation_tip is registered here but falls into the empty else branch.
     */
    @OnClick(
        R.id.iv_clear_phone_number,
        R.id.tv_get_verification_code,
        R.id.btn_login,
        R.id.tv_invitation_tip
    )
    fun onClickView(v: View) {
        when (v.id) {
            R.id.iv_clear_phone_number -> {
                // Clearing the field fires the phone TextWatcher with empty text, so the presenter
                // handles it like any other edit.
                findViewById<EditText>(id.et_phone_number)?.setText("")
            }
            R.id.tv_get_verification_code -> {
                mPresenter?.getVerificationCode()
            }
            R.id.btn_login -> {
                applyMerge()
            }
            else -> {

            }
        }
    }

    /**
     * 合并账号
     */
    private fun applyMerge() {
        // The login button is made unclickable before the request and clickable again in both
        // callbacks. This blocks repeat submissions while the request is running.
        showProgress()
        findViewById<Button>(id.btn_login)?.isClickable = false
        KeyboardUtils.hideKeyboard(this)
        mPresenter.bindMobile(object :
            SimpleRepository.RemoteResult<MergeAccountEntity?, Error?> {
            override fun onRemoteResultSuccess(entity: MergeAccountEntity?) {
                findViewById<Button>(id.btn_login)?.isClickable = true
                // A null entity, or one where isSuccess is false, goes to the else branch. That
                // branch shows a message only if the server sent one.
                if (entity != null && entity.isSuccess()) {
                    // The drainage message is shown only when there is no image and the message is
                    // not blank.
                    if (entity.img.isNullOrBlank() && !entity.drainageMsg.isNullOrBlank()) {
                        Toaster.showCommonToast(entity.drainageMsg)
                    }
                    // Any mergeStatus other than 0, 1 or 3 changes nothing beyond re-enabling the
                    // button and the toast above.
                    when (entity.mergeStatus) {
                        0, 1 -> {//直接登陆
                            //置绑定成功标志位
                            showProgress()
                            hasBind = true

                            //保存手机号
                            val userEntity = DataManager.readUserEntity()
                            // The phone number saved locally is the plain typed text, while
                            // getBindParams sends it encrypted.
                            userEntity.phone = findViewById<EditText>(id.et_phone_number)?.text.toString()
                            DataManager.saveUserEntity(userEntity)

                            RxBus.getInstance().post(BindPhoneEvent())
                            RxBus.getInstance().post(LoginCloseEvent())

                            Toaster.showCenter("绑定成功，前往领取齐家币")
                            // The close runs 700 ms later on the main thread. It dismisses
                            // progress, finishes the page, then posts LoginEvent with the stored
                            // login source and RefreshEvent. If the button view is missing, none
                            // of this runs.
                            findViewById<Button>(id.btn_login)?.postDelayed({
                                dismissProgress()
                                finishPage()
                                RxBus.getInstance()
                                    .post(
                                        LoginEvent().setLogin(true)
                                            .setLoginSource(DataManager.readLoginSource())
                                    )
                                RxBus.getInstance().post(RefreshEvent())
                            }, 700)
                        }
                        3 -> {//提示手机号被占用
                            showOccupyDialog()
                        }
                        else -> {
                        }
                    }
                } else {
                    entity?.let {
                        // An entity with no message shows nothing. Otherwise the toast is centred
                        // with a vertical offset of 44 dp plus 49 dp, which is 93 dp in pixels.
                        it.message?.let { msg ->
                            //这个高度是自定义计算的
                            Toaster.showCommonToast(
                                msg, Gravity.CENTER, 0, ViewUtils.dpToPx(44f) + ViewUtils.dpToPx(49f)
                            )
                        }
                    }
                }
            }

            override fun onRemoteResultFail(e: Error?) {
                // A failed request only re-enables the button. No message is shown from here.
                findViewById<Button>(id.btn_login)?.isClickable = true
            }
        })
    }

    /**
     * 显示占用的 dialog
     */
    private fun showOccupyDialog() {
        // Both buttons dismiss the shared dialog returned by BindDialogUtil.getDialog(). Only the
        // positive button opens SignInActivity and closes this page.
        BindDialogUtil.TwoButtonShowMessageDialog(
            context,
            null,
            "该手机号码已被其他账号绑定占用建议您使用该手机号码直接登录。",
            "前往登录",
            "暂不登录",
            {
                BindDialogUtil.getDialog().dismiss()
                startActivity(Intent(this, SignInActivity::class.java))
                finishPage()
            },
            {
                BindDialogUtil.getDialog().dismiss()
            },
            false
        )

        // Styling is applied after construction to the same dialog instance. The close button is
        // hidden, and the title and button colours are set only when the dialog has a context.
        BindDialogUtil.getDialog().apply {
            closeBtn?.visibility = View.GONE
            tvTitle?.textSize = 13f
            context?.let { safeContext ->
                tvTitle?.setLineSpacing(0f, 1.2f)
                tvTitle?.setTextColor(ContextCompat.getColor(safeContext, R.color.color_333333))
                positiveButton.setTextColor(ContextCompat.getColor(safeContext, R.color.color_ee2d1b))
                negativeButton.setTextColor(ContextCompat.getColor(safeContext, R.color.color_333333))
            }
        }
    }

    /**
     * 模拟登录按钮状态
     */
    override fun bindLoginBtnView(enabled: Boolean) {
        findViewById<Button>(id.btn_login)?.isEnabled = enabled
    }

    /**
     * 模拟清除手机号码 Button 状态
     */
    override fun bindClearPhoneNumberView(visible: Boolean) {
        // GONE is used rather than INVISIBLE, so the layout takes back the icon's space while it
        // is hidden.
        findViewById<ImageView>(id.iv_clear_phone_number)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 模拟获取验证码 Button 状态
     */
    override fun bindGetVerificationCodeView(text: String, enabled: Boolean) {
        findViewById<TextView>(id.tv_get_verification_code)?.text = text
        findViewById<TextView>(id.tv_get_verification_code)?.isEnabled = enabled
    }

    /**
     * 模拟倒计时状态
     */
    override fun bindGetVerificationCodeCountingView() {
        // The code button is disabled for the countdown, and nothing here enables it again. This
        // is the only place the timer is started.
        if (findViewById<TextView>(id.tv_get_verification_code) != null) {
            findViewById<TextView>(id.tv_get_verification_code)?.isEnabled = false
            timer?.start()
        }
    }

    /**
     * 绑定验证码弹出对话框
     */
    override fun bindCaptchaView(bitmapStr: String, message: String) {
        // The listener is attached only when the dialog is first created. Submitting stores the
        // typed captcha and retries the code request, while refreshing asks the presenter for a
        // new image.
        if (mCaptchaDialog == null) {
            mCaptchaDialog = CaptchaDialog.newInstance(bitmapStr, message)
            mCaptchaDialog?.setOnCaptchaDialogClickListener(object :
                CaptchaDialog.OnCaptchaDialogClickListener {
                override fun onCaptchaDialogClickSubmit(content: String) {
                    mPresenter.setCaptchaText(content)
                    mPresenter.getVerificationCode()
                }

                override fun onCaptchaDialogClickRefresh() {
                    mPresenter.refreshCaptcha()
                }
            })
        }
        // If the dialog is already shown, it gets the new image and error text in place. Otherwise
        // it is shown.
        if (mCaptchaDialog?.isShown == true) {
            mCaptchaDialog?.setBitmapStr(bitmapStr)
            mCaptchaDialog?.setErrorMsg(message)
        } else {
            showDialog(mCaptchaDialog)
        }
    }

    override fun dismissCaptchaDialog() {
        mCaptchaDialog?.dismissDialog()
    }

    /**
     * Cancelling stops further ticks. Calling onFinish still notifies the presenter through
     * countingFinish, and setting the field to null stops any later start.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer?.onFinish()
        timer = null
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
    }

    override fun bindToastView(message: String, drawable: Drawable?) {
        Toaster.showCommonToast(message, drawable)
    }

    companion object {}

    override fun showProgress(message: String) {
        super<BaseActivity>.showProgress(message)
    }

    /**
     * 获取绑定上传的参数
     */
    override fun getBindParams(): HashMap<String, Any> {
        // Starts from the interface's default empty map and adds the encrypted phone under mobile
        // and the raw code under code. If a field is missing, toString on the null text gives the
        // string "null".
        val hashMap = super.getBindParams()
        hashMap["mobile"] =
            AppUtil.encryptMobile(findViewById<EditText>(id.et_phone_number)?.text.toString())
        hashMap["code"] = findViewById<EditText>(id.et_verification_code)?.text.toString()
        return hashMap
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.activity_bind_phone
    }
}
