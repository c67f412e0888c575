/*
 * Runs the phone-number login page of the mini login flow, where a user requests an SMS or voice
 * verification code and then signs in with it. Each code request is gated by a phone-number check,
 * goes through the presenter, and either starts a 60-second resend countdown or, for status codes
 * 700 to 703 carrying captcha data, opens an image-captcha dialog. Submitting that dialog repeats
 * the same kind of request. The fields mCaptchaId, mCaptchaText and mCaptchaIsVoice carry state
 * between the callbacks, the dialog listener and getCaptchaParams. Login checks the phone, the
 * code format and the agreement checkbox before calling the presenter with the fields from
 * getLoginParams.
 */
package com.selsavex.zixun.ui.login.mini

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selsavex.zixun.ui.login.mini.presenter.ImplMiniLoginByPhone
import com.selsavex.zixun.ui.login.mini.presenter.MiniLoginByPhonePresenter
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.R
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.onkeylogin.checkPhoneNumberValid
import com.quavavo.o2o.onkeylogin.KeyboardUtils
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.SpannableWrapUtil
import com.quavavo.o2o.onkeylogin.UserManager
import com.quavavo.o2o.onkeylogin.ViewUtils
import com.quavavo.o2o.onkeylogin.account.LoginEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity
import com.quavavo.o2o.onkeylogin.dialog.MiniLoginProtocolDFragment
import com.quavavo.o2o.onkeylogin.dialog.NCaptchaDialog
import com.quavavo.o2o.onkeylogin.mini.LoginQuickVoiceDialogFragment
import com.quavavo.o2o.onkeylogin.okl.OneKeyLoginHelper
import com.quavavo.o2o.ui.BaseFragment
import com.quavavo.o2o.util.AppUtil
import com.quavavo.o2o.util.Utils


/**
 * Serves as the presenter's View and as the single click listener for the send, login,
 * checkbox-row and voice views, which onClick tells apart by view id.
 */
class MiniLoginByPhoneFragment : BaseFragment<MiniLoginByPhonePresenter>(), ImplMiniLoginByPhone.View, View.OnClickListener {

    /**
     * Created lazily by showCaptchaDialog on first need and reused afterwards, so one listener
     * instance serves every later captcha round.
     */
    private var mCaptchaDialog: NCaptchaDialog? = null
    private var mTimer: CountDownTimer? = null
    /**
     * Both values are cleared after any successful code request or plain failure, so
     * getCaptchaParams leaves them out of the next request.
     */
    private var mCaptchaId: String? = ""
    private var mCaptchaText: String? = ""
    /**
     * Records which request, SMS or voice, the captcha dialog's submit and refresh should repeat.
     */
    private var mCaptchaIsVoice = false
    /**
     * Each getter looks the view up again on every access and yields null before the view exists
     * or after it is gone, which is why every use goes through a safe call.
     */
    private val tv_login get() = view?.findViewById<TextView>(R.id.tv_login)
    private val cb_check get() = view?.findViewById<CheckBox>(R.id.cb_check)
    private val tv_policy get() = view?.findViewById<TextView>(R.id.tv_policy)
    private val tv_send_captcha get() = view?.findViewById<TextView>(R.id.tv_send_captcha)
    private val ll_check get() = view?.findViewById<View>(R.id.ll_check)
    private val tv_voice get() = view?.findViewById<View>(R.id.tv_voice)
    private val et_phone get() = view?.findViewById<EditText>(R.id.et_phone)
    private val et_captcha get() = view?.findViewById<EditText>(R.id.et_captcha)
    private val ll_container get() = view?.findViewById<View>(R.id.ll_container)
    private val ct_auth_privacy_layout get() = view?.findViewById<View>(R.id.ct_auth_privacy_layout)

    override fun initViews() {
        // Builds the login button background in code, a red fill with a 5dp corner radius.
        val spc = ViewUtils.dpToPx( 5F).toFloat()
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#F23A30"))
        drawable.cornerRadius = spc
        tv_login?.background = drawable
        val linkColor = ContextCompat.getColor(JiaApplication.getAppContext(), R.color.color_121529)

        // Tapping the leading phrase toggles the checkbox, like tapping the ll_check row; the two
        // agreement links have empty handlers, so they only show the link colour.
        val kotlinSpan = SpannableWrapUtil
            .setText("已阅读并同意")
            .onclick({
                cb_check?.isChecked = !(cb_check?.isChecked == true)
            }, false)
            .append("《齐家用户协议》")
            .textColor(linkColor)
            .onclick( {
            }, false)
            .append("和").append("《隐私政策》")
            .textColor(linkColor)
            .onclick({
            }, false)
            .append("，且授权齐家网通过电话、短信的方式提供装修咨询服务")
        kotlinSpan.into(tv_policy)
        tv_send_captcha?.setOnClickListener(this)
        tv_login?.setOnClickListener(this)
        ll_check?.setOnClickListener(this)
        tv_voice?.setOnClickListener(this)
        if(et_phone != null){
            KeyboardUtils.showInput(et_phone)
        }

    }

    /**
     * Shows the keyboard on the phone field when this page becomes visible and hides it when the
     * page is hidden, for example when switching to another login tab.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            if(et_phone != null){
                KeyboardUtils.showInput(et_phone)
            }
        }else{
            KeyboardUtils.hideKeyboard(et_phone)
        }
    }

    /**
     * The presenter exists only after this runs; until then every mPresenter?. call in this class
     * does nothing.
     */
    override fun initData() {
        mPresenter = MiniLoginByPhonePresenter(this)
    }

    override fun getContentViewLayoutId() = R.layout.fragment_mini_login_by_phone

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_captcha -> {
                sendCaptcha()
            }
            R.id.tv_login -> login()
            R.id.ll_check -> cb_check?.isChecked = !(cb_check?.isChecked == true)
            // The phone is checked here before the confirmation dialog opens, and sendVoiceCaptcha
            // checks it again when the dialog's button is tapped.
            R.id.tv_voice -> {
                val text = et_phone?.text
                val isValidate = text.checkPhoneNumberValid()
                if (isValidate) {
                    // With no fragment manager the voice dialog is skipped without any message.
                    val manager = fragmentManager
                    if (manager != null) {
                        val dialogFragment = LoginQuickVoiceDialogFragment.newInstance()
                        dialogFragment.setOnSelectListener(object : LoginQuickVoiceDialogFragment.IGetVoiceCodeListener{
                            override fun onClick() {
                                sendVoiceCaptcha()

                                dialogFragment.dismissAllowingStateLoss()
                            }

                        })
                        dialogFragment.show(manager, "login_voice")
                    }
                } else {
                    Toaster.showCommonToast(getString(R.string.input_corrected_mobile))
                }
            }
        }
    }

    /**
     * The send button is disabled before the request so repeated taps cannot start parallel
     * requests; each callback branch re-enables it, except success, where the countdown keeps it
     * disabled.
     */
    private fun sendCaptcha() {
        val isValidate = et_phone?.text.checkPhoneNumberValid()
        if (isValidate) {
            tv_send_captcha?.isEnabled = false
            getCaptcha()
        } else Toaster.showCommonToast(getString(R.string.input_corrected_mobile))
    }

    private fun sendVoiceCaptcha() {
        val isValidate = et_phone?.text.checkPhoneNumberValid()
        if (isValidate) {
            tv_send_captcha?.isEnabled = false
            getVoiceCaptcha()
        } else Toaster.showCommonToast(getString(R.string.input_corrected_mobile))
    }

    private fun getCaptcha() {
        showProgress()
        mPresenter?.getCaptcha(object :SimpleRepository.RemoteResult<VerifyCodeEntity, Error>{
            override fun onRemoteResultSuccess(entity: VerifyCodeEntity) {
                if (entity != null && entity.isSuccess) {
                    mCaptchaId = ""
                    mCaptchaText = ""
                    Toaster.showCommonToast(entity.message)
                    startCountDownTimer()
                } else {
                    // A captcha challenge needs a status of 700 to 703 plus both a non-empty image
                    // string and id; status 702 with an empty image string falls to the else
                    // branch and only shows the message.
                    if (entity?.statusCode in 700..703
                        && !entity?.captchaResult?.captcha.isNullOrEmpty()
                        && !entity?.captchaResult?.captchaId.isNullOrEmpty()
                    ) {
                        tv_send_captcha?.isEnabled = true
                        // The id is kept so the retry fired by the dialog's submit sends it
                        // together with the typed captcha text.
                        mCaptchaId = entity?.captchaResult?.captchaId
                        showCaptchaDialog(entity?.captchaResult?.captcha, entity?.message, false)
                        Toaster.showCommonToast(entity?.message)
                    } else {
                        mCaptchaId = ""
                        mCaptchaText = ""
                        tv_send_captcha?.isEnabled = true
                        Toaster.showCommonToast(entity?.message)
                    }
                }
            }

            // On failure only the send button is restored; the captcha fields keep their values.
            override fun onRemoteResultFail(e: Error) {
                tv_send_captcha?.isEnabled = true
            }

        })

    }

    private fun getVoiceCaptcha() {
        showProgress()
        mPresenter?.getVoiceCaptcha(object :SimpleRepository.RemoteResult<VerifyCodeEntity, Error>{
            override fun onRemoteResultSuccess(entity: VerifyCodeEntity) {
                if (entity != null && entity.isSuccess) {
                    mCaptchaId = ""
                    mCaptchaText = ""
                    startCountDownTimer()
                    // After a voice code is sent, the code field takes focus and the keyboard
                    // opens 200 ms later through a posted task.
                    et_captcha?.isFocusable = true
                    et_captcha?.isFocusableInTouchMode = true
                    et_captcha?.requestFocus()
                    et_captcha?.postDelayed({ KeyboardUtils.showInput(et_captcha) }, 200)
                } else {
                    if (entity?.statusCode in 700..703 && !entity?.captchaResult?.captcha.isNullOrEmpty()
                        && !entity?.captchaResult?.captchaId.isNullOrEmpty()
                    ) {
                        tv_send_captcha?.isEnabled = true
                        mCaptchaId = entity?.captchaResult?.captchaId
                        showCaptchaDialog(entity?.captchaResult?.captcha, entity?.message, true)
                        Toaster.showCommonToast(entity?.message)
                    } else {
                        mCaptchaId = ""
                        mCaptchaText = ""
                        tv_send_captcha?.isEnabled = true
                        Toaster.showCommonToast(entity?.message)
                    }
                }
            }

            override fun onRemoteResultFail(e: Error) {
                tv_send_captcha?.isEnabled = true
            }

        }
        )
    }

    /**
     * Fetches a new captcha image for the open dialog and passes isVoice through, so the dialog
     * keeps repeating the same kind of request.
     */
    private fun refreshCaptcha(isVoice: Boolean) {
        showProgress()
        mPresenter?.refreshCaptcha(object :SimpleRepository.RemoteResult<VerifyCodeEntity, Error>{
            override fun onRemoteResultSuccess(entity: VerifyCodeEntity) {
                dismissProgress()
                entity?.let {
                    // A refresh counts only if it succeeded and returned a captcha id; otherwise
                    // the server message is shown and the dialog keeps its old image.
                    if (it.isSuccess && !it.captchaResult?.captchaId.isNullOrEmpty()) {
                        mCaptchaId = entity.captchaResult?.captchaId
                        showCaptchaDialog(entity.captchaResult?.captcha, entity.message, isVoice)
                    } else {
                        Toaster.showCommonToast(entity.message)
                    }
                }
            }
            override fun onRemoteResultFail(e: Error) {
                dismissProgress()
            }

        }
       )
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun showCaptchaDialog(captchaStr: String?, errorStr: String?, isVoice: Boolean) {
        // The dialog and its listener are built only on the first call. Later calls reuse them, and
        // submit and refresh read the isVoice stored from the latest call.
        mCaptchaIsVoice = isVoice
        if (mCaptchaDialog == null) {
            mCaptchaDialog = NCaptchaDialog.newInstance(captchaStr, errorStr)
            mCaptchaDialog?.setOnCaptchaDialogClickListener(object :NCaptchaDialog.OnCaptchaDialogClickListener{
                override fun onCaptchaDialogClickSubmit(captcha: String?) {
                    mCaptchaText = captcha
                    if (mCaptchaIsVoice) getVoiceCaptcha()
                    else getCaptcha()
                }

                override fun onCaptchaDialogClickRefresh() {
                    refreshCaptcha(mCaptchaIsVoice)
                }

                // When the dialog closes, the form container fades back from transparent to opaque
                // over 500 ms.
                override fun onDismiss() {
                    val objectAnimator = ObjectAnimator.ofFloat(
                        ll_container, "alpha", 0f, 1f
                    )
                    //设置动画时长
                    objectAnimator?.duration = 500
                    objectAnimator?.start()
                }

            })
        }
        // The dialog is shown only while it is not visible, so a second challenge during an open
        // dialog just updates it in place.
        if (mCaptchaDialog!=null&&!mCaptchaDialog!!.isVisible) {
            mCaptchaDialog?.show(childFragmentManager, "captcha")
        }
       // Image and error text are set on every call, because the arguments given to newInstance
       // carry only the first call's values.
       mCaptchaDialog?. setBitmapStr(captchaStr)
        mCaptchaDialog?.setErrorMsg(errorStr)
        // The container fades 1 to 0.5 to 0 over 1200 ms only when fully opaque, so repeat calls
        // while it is hidden do not restart the fade.
        if (ll_container?.alpha == 1f) {
            val objectAnimator = ObjectAnimator.ofFloat(
                ll_container, "alpha", 1f, 0.5f, 0f
            )
            //设置动画时长
            objectAnimator.duration = 1200
            objectAnimator.start()
        }
    }

    /**
     * The mobile number is always added encrypted; captcha_id and captcha are added only when
     * non-empty, so a first request sends just the mobile.
     */
    override fun getCaptchaParams(): HashMap<String, Any> {
        val captchaParams = super.getCaptchaParams()
        captchaParams["mobile"] = AppUtil.encryptMobile(et_phone?.text.toString())
        if (!mCaptchaId.isNullOrEmpty()) captchaParams["captcha_id"] = mCaptchaId!!
        if (!mCaptchaText.isNullOrEmpty()) captchaParams["captcha"] = mCaptchaText!!
        return captchaParams
    }

    private fun startCountDownTimer() {
        tv_send_captcha?.isEnabled = false
        // Any earlier timer is cancelled first so two timers never write to the same label.
        mTimer?.cancel()
        // Counts down 60 seconds in 1-second ticks; the label uses integer division, so 45300 ms
        // left shows 45s.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_send_captcha?.setTextColor(
                    ContextCompat.getColor(
                        JiaApplication.getAppContext(),
                        R.color.color_999999
                    )
                )
                tv_send_captcha?.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            // When the countdown ends, the label goes back to the link colour and the resend text,
            // and the button is enabled again.
            override fun onFinish() {
                cancel()
                tv_send_captcha?.setTextColor(
                    ContextCompat.getColor(
                        JiaApplication.getAppContext(),
                        R.color.color_2676cf
                    )
                )
                tv_send_captcha?.text = getString(R.string.send_again)
                tv_send_captcha?.isEnabled = true
            }
        }
        mTimer?.start()
    }

    /**
     * Checks run in order: phone number, then the code format through Utils.isCaptcha, then the
     * agreement checkbox.
     */
    private fun login() {
        val text = et_phone?.text
        val isValidate = text.checkPhoneNumberValid()
        if (isValidate) {
            val check = Utils.isCaptcha(et_captcha?.text.toString())
            if (check) {
                // Without agreement, the privacy row shakes and a protocol dialog opens; its
                // confirm action ticks the box and calls login again, which then passes this
                // check.
                if (cb_check?.isChecked != true) {
                    KeyboardUtils.hideKeyboard(et_phone)
                    shake()
                    val fragment = MiniLoginProtocolDFragment.newInstance()
                    fragment.setMSureFun {
                        cb_check?.isChecked = true
                        login()
                    }
                    showDialogFragment(fragment)
                } else {
                    showProgress()
                    // Login stays disabled during the request; only the failure paths in
                    // loginRequest enable it again.
                    tv_login?.isEnabled = false
                    loginRequest()
                }
            } else {
                Toaster.showCommonToast(getString(R.string.wrong_captcha))
            }
        } else {
            Toaster.showCommonToast(getString(R.string.input_corrected_mobile))
        }
    }

    private fun loginRequest() {
        mPresenter?.login(object :SimpleRepository.RemoteResult<LoginEntity, Error>{
            override fun onRemoteResultSuccess(entity: LoginEntity) {
                // On success the keyboard is hidden, the parent sheet is closed, and the entity is
                // handed to UserManager with the source and mini flag taken from
                // OneKeyLoginHelper.
                if (entity != null && entity.isSuccess()) {
                    KeyboardUtils.hideKeyboard(et_phone)
                    dismiss()
                    UserManager.getInstance()
                        .login(entity, OneKeyLoginHelper.loginSource, OneKeyLoginHelper.isMiniLogin)
                } else {
                    tv_login?.isEnabled = true
                    Toaster.showCommonToast(entity?.message)
                }
            }

            override fun onRemoteResultFail(e: Error) {
                tv_login?.isEnabled = true
            }
        })

    }

    /**
     * Adds a fixed td_type, the encrypted mobile and the code exactly as typed to the base
     * parameters.
     */
    override fun getLoginParams(): HashMap<String, Any> {
        val params = super.getLoginParams()
        params["td_type"] = "ZXTT"
        params["mobile"] = AppUtil.encryptMobile(et_phone?.text.toString())
        params["verification_code"] = et_captcha?.text.toString()
        return params
    }

    /**
     * Stops the countdown so its callbacks stop firing once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * Closes the enclosing sheet only when this page is hosted by MiniLoginFragment; under any
     * other parent nothing happens.
     */
    private fun dismiss() {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MiniLoginFragment) {
            parentFragment.dismiss()
        }
    }

    private fun shake() {
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        ct_auth_privacy_layout?.startAnimation(hyperspaceJumpAnimation)
    }

    /**
     * This page ignores all RxBus events.
     */
    override fun dealRxBusEvent(data: Any?) {
    }

    companion object {
        fun newInstance(): MiniLoginByPhoneFragment {
            return MiniLoginByPhoneFragment()
        }
    }
}
