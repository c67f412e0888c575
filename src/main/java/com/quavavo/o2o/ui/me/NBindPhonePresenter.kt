/*
 * Drives a phone-binding screen. It tracks the typed phone number and verification code, and from
 * them enables the login, clear and get-code controls. It also requests SMS codes through the
 * repository. A code request may come back asking for an image captcha: the captcha id is kept,
 * the user's answer arrives through setCaptchaText, and both go out with the next
 * getVerificationCode call. The view must call countingFinish when its countdown ends so the
 * get-code button is redrawn. Requests run on the io scheduler, deliver results on the main thread
 * and are passed to register.
 */
package com.quavavo.o2o.ui.me

import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selsavex.decoration.R
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.common.SignatureUtils
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.onkeylogin.ErrorConsumer
import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.MergeAccountEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity
import com.quavavo.o2o.util.AppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NBindPhonePresenter(view: IBindPhoneContract.View) :
    SimplePresenter<AccountRepository, IBindPhoneContract.View>(view) {

    /**
     * Eleven-digit check: a three-digit prefix from the listed ranges followed by exactly eight
     * digits. So 13812345678 passes, while a ten-digit number or one starting with 12 fails.
     */
    private val REGEX_MOBILE =
        "^(13[0-9]|14[0,1,4-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[0-3,5-9])\\d{8}$"


    private var mPhoneNumber: CharSequence? = null


    private var mVerificationCode: CharSequence? = null

    /**
     * True from a successful code send until countingFinish. While it is set, phone edits leave
     * the get-code button in its counting view.
     */
    private var mIsGetVerificationCodeCounting = false

    /**
     * Set on the first valid code request and never cleared here. Once set, the button label
     * switches to the resend text.
     */
    private var mIsSendVerificationCode = false

    /**
     * Captcha id returned by the server. It is cleared on success or on the error path, so later
     * requests omit it.
     */
    private var mCaptchaId: String? = null

    private var mCaptchaText: String? = null

    /**
     * Starting state: login and clear are off, and the get-code button is disabled until a number
     * is typed.
     */
    fun initViews() {
        mView.bindLoginBtnView(false)
        mView.bindClearPhoneNumberView(false)
        mView.bindGetVerificationCodeView(getVerificationCodeText(), false)
    }

    fun onPhoneNumberChanged(charSequence: CharSequence) {
        mPhoneNumber = charSequence
        checkLoginBtnClickable()
        mView.bindClearPhoneNumberView(mPhoneNumber != null && mPhoneNumber!!.isNotEmpty())
        // During a countdown the button keeps its counting view. Only otherwise is it redrawn,
        // enabled for any non-empty number.
        if (!mIsGetVerificationCodeCounting) {
            mView.bindGetVerificationCodeView(
                getVerificationCodeText(),
                mPhoneNumber != null && mPhoneNumber!!.isNotEmpty()
            )
        }
    }

    fun onVerificationCodeChanged(charSequence: CharSequence) {
        mVerificationCode = charSequence
        checkLoginBtnClickable()
    }

    /**
     * Login is enabled only when both fields hold at least one character. No format check is done
     * here.
     */
    private fun checkLoginBtnClickable() {
        if (mVerificationCode == null || mVerificationCode!!.isEmpty() ||
            mPhoneNumber == null || mPhoneNumber!!.isEmpty()
        ) {
            mView.bindLoginBtnView(false)
        } else {
            mView.bindLoginBtnView(true)
        }
    }

    /**
     * Label precedence: the resend text after any request, else the default text when the view's
     * button is blank, else whatever the button already shows.
     */
    private fun getVerificationCodeText(): String {
        return when {
            mIsSendVerificationCode -> JiaApplication.getAppContext()
                .getString(R.string.resend)
            TextUtils.isEmpty(mView.getBtnText()) -> JiaApplication.getAppContext()
                .getString(R.string.register_yanzhen)
            else -> mView.getBtnText()
        }
    }

    /**
     * 点击获取验证码
     */
    fun getVerificationCode() {
        // An empty or non-matching number stops here with a toast, so no request is sent and no
        // state changes.
        if (mPhoneNumber == null || mPhoneNumber!!.isEmpty() || !REGEX_MOBILE.toRegex()
                .matches(mPhoneNumber.toString())
        ) {
            mView.bindToastView("请输入正确的手机号", null)
            return
        }
        // Set before the outcome is known, so even a failed send turns the label to resend.
        mIsSendVerificationCode = true
        mView.showProgress("正在发送")
        mView.bindGetVerificationCodeCountingView()
        // The params map holds only string keys, so the cast to the String-keyed map the
        // repository expects holds.
        @Suppress("UNCHECKED_CAST")
        register(
            mRepository.getVerifyCode(getVerificationCodeParams() as HashMap<String, Any>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe({ result ->
                    if (result != null && mView != null) {
                        mView.dismissProgress()
                        onGetVerificationResult(result)
                    }
                }, object : ErrorConsumer() {
                    override fun onFailed(e: Error) {
                        if (mView != null) {
                            mView.dismissProgress()
                        }
                    }
                })
        )
    }

    /**
     * Three outcomes. 200 starts the countdown, clears captcha state and closes any captcha
     * dialog. 700 to 703 show a captcha when the response carries both a non-empty captcha and an
     * id, and otherwise fall back to the error path. Any other code is shown as an error.
     */
    private fun onGetVerificationResult(entity: VerifyCodeEntity) {
        when {
            entity.statusCode == 200 -> {
                mIsGetVerificationCodeCounting = true
                mCaptchaId = ""
                mCaptchaText = ""
                mView.bindGetVerificationCodeCountingView()
                mView.bindToastView(
                    entity.message,
                    ContextCompat.getDrawable(
                        JiaApplication.getAppContext(),
                        R.drawable.ic_send_sucess
                    )
                )
                mView.dismissCaptchaDialog()
            }
            entity.statusCode == 701 || entity.statusCode == 702 || entity.statusCode == 703 || entity.statusCode == 700 -> {
                if (entity.captchaResult != null && entity.captchaResult.captcha != null && entity.captchaResult.captcha.isNotEmpty() && entity.captchaResult.captchaId != null && entity.captchaResult.captchaId.isNotEmpty()) {
                    mCaptchaId = entity.captchaResult.captchaId
                    mView.bindCaptchaView(entity.captchaResult.captcha, entity.message)
                } else {
                    mView.dismissCaptchaDialog()
                    showGetVerificationError(entity.message)
                }
            }
            else -> {
                showGetVerificationError(entity.message)
            }
        }
    }

    /**
     * Resets captcha state so the next request goes out without captcha fields, then closes the
     * dialog and toasts the server message.
     */
    private fun showGetVerificationError(tip: String) {
        mCaptchaId = ""
        mCaptchaText = ""
        mView.dismissCaptchaDialog()
        Toaster.show(tip)
    }

    /**
     * 刷新验证码
     */
    fun refreshCaptcha() {
        // Same number check as getVerificationCode, so a new captcha is fetched only for a valid
        // number.
        if (mPhoneNumber == null || mPhoneNumber!!.isEmpty() || !REGEX_MOBILE.toRegex()
                .matches(mPhoneNumber.toString())
        ) {
            mView.bindToastView("请输入正确的手机号", null)
            return
        }
        mView.showProgress()
        register(
            mRepository.getCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe({ entity ->
                    if (entity != null && mView != null) {
                        mView.dismissProgress()
                        // Only a successful response with a non-empty id replaces mCaptchaId.
                        // Otherwise the old id stays and the message is toasted.
                        if (entity.isSuccess && !TextUtils.isEmpty(entity.captchaResult.captchaId)) {
                            mCaptchaId = entity.captchaResult.captchaId
                            mView.bindCaptchaView(
                                entity.captchaResult.captcha,
                                entity.message
                            )
                        } else {
                            Toaster.show(entity.message)
                        }
                    }
                }, object : ErrorConsumer() {
                    override fun onFailed(e: Error) {
                        if (mView != null) {
                            mView.dismissProgress()
                        }

                    }
                })

        )

    }

    /**
     * Stores the user's captcha answer. It is sent only with the next getVerificationCode call.
     */
    fun setCaptchaText(content: String) {
        mCaptchaText = content
    }

    /**
     * Called by the view when its countdown ends. It redraws the button with the current label,
     * enabled for any non-empty number.
     */
    fun countingFinish() {
        mIsGetVerificationCodeCounting = false
        mView?.bindGetVerificationCodeView(
            getVerificationCodeText(),
            mPhoneNumber != null && mPhoneNumber!!.isNotEmpty()
        )
    }

    /**
     * The mobile number is always sent encrypted. captcha_id and captcha are added only when
     * non-empty. The signature is computed from the plain number and both captcha values.
     */
    private fun getVerificationCodeParams(): HashMap<Any, Any> {
        val map = HashMap<Any, Any>()
        map["mobile"] = AppUtil.encryptMobile(mPhoneNumber.toString())
        if (!TextUtils.isEmpty(mCaptchaId)) {
            map["captcha_id"] = mCaptchaId.toString()
        }
        if (!TextUtils.isEmpty(mCaptchaText)) {
            map["captcha"] = mCaptchaText.toString()
        }
        val signatureStrText =
            SignatureUtils.getSignatureStrText(mPhoneNumber.toString(), mCaptchaId.toString(), mCaptchaText.toString())
        map["signature"] = signatureStrText

        return map
    }


    /**
     * Sends the view's bind parameters through applyMerge and hands the outcome to getRemoteData
     * with the caller's result callback.
     */
    fun bindMobile(result: SimpleRepository.RemoteResult<MergeAccountEntity?, Error?>) {
        getRemoteData(mRepository.applyMerge(mView.getBindParams()), result)
    }
}
