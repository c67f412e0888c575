/*
 * Shows a one-key login screen that displays the masked phone number read from the pre-auth JSON
 * passed in by getStartIntent. Each exit path pops the pending listener from CUCCLoginUtils before
 * finishing: login, switching to another number, and going back. Login requires the privacy
 * checkbox to be checked, disables the button, requests a token from the SDK, and hands the raw
 * result to parseLoginResult.
 */
package com.selsavex.decoration.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AppCompatActivity
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.databinding.ActivityOneKeyLoginCuccBinding
import com.quavavo.o2o.util.StatusBarUtil
import com.quavavo.o2o.util.okl.ChannelLoginListener
import com.quavavo.o2o.util.okl.cucc.CUCCLoginUtils
import com.unicom.xiaowo.account.shield.ResultListener
import com.unicom.xiaowo.account.shield.UniAccountHelper
import org.json.JSONObject

class CUCCOneKeyLoginActivity : AppCompatActivity() {

    companion object {
        /**
         * preAuthData must be JSON with a "number" field. onCreate reads both extras with !! and
         * getString, so it throws if either extra or the field is absent.
         */
        fun getStartIntent(activity: Activity, opr: String, preAuthData: String): Intent {
            return Intent(activity, CUCCOneKeyLoginActivity::class.java).apply {
                putExtra("PRE_AUTH_DATA", preAuthData)
                putExtra("OPERATOR_TYPE", opr)
            }
        }
    }

    private lateinit var mBinding: ActivityOneKeyLoginCuccBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOneKeyLoginCuccBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        StatusBarUtil.customStatusBar(window, mBinding.statusBarView, false)

        val authData = intent.getStringExtra("PRE_AUTH_DATA")!!
        val jsonObject = JSONObject(authData)
        val maskedMobile = jsonObject.getString("number")
        mBinding.tvMaskedMobile.text = maskedMobile

        mBinding.privacyText.movementMethod = LinkMovementMethod.getInstance()
        // The operator code is uppercased before matching, so "cm" and "CM" select the same terms
        // link.
        mBinding.privacyText.text = buildPrivacySpan(intent.getStringExtra("OPERATOR_TYPE")!!.uppercase())

        mBinding.tvClose.setOnClickListener {
            onBackPressed()
        }
        mBinding.tvOthers.setOnClickListener {
            // Result code 3 tells the listener the user wants a different number. The screen
            // closes without requesting a token.
            val listener: ChannelLoginListener<CUCCLoginUtils.LoginResult>? = CUCCLoginUtils.popListener()
            listener?.loginResult(3, "其他号码登录", null)
            finish()
        }
        mBinding.btnLogin.setOnClickListener {
            if (!mBinding.privacyCheckbox.isChecked) {
                Toaster.show("需要同意用户协议才能登录")
                return@setOnClickListener
            }
            // Disabling the button stops a second tap from starting another token request while
            // the first is still pending.
            mBinding.btnLogin.isEnabled = false
            mBinding.loading.show()
            UniAccountHelper.getInstance().getToken(object : ResultListener() {
                override fun onResult(s: String?) {
                    // The listener is popped only when the SDK answers, so the caller receives the
                    // parsed token result rather than a cancel.
                    CUCCLoginUtils.parseLoginResult(s, CUCCLoginUtils.popListener())
                    finish()
                }
            })
        }
    }

    private fun buildPrivacySpan(opr: String): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder("已阅读并同意")
        // Any operator code other than the two matched ones falls back to the third terms link.
        val (privacy1, privacy1Url) = when (opr) {
            "CM" -> {
                "《中国移动认证服务条款》" to "https://wap.cmpassport.com/resources/html/contract.html"
            }

            "CT" -> {
                "《天翼账号服务与隐私协议》" to "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            }

            else -> {
                "《联通统一认证服务条款》" to "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            }
        }
        // Each link covers exactly its own text, because start is the builder length before
        // appending. For example, "《隐私政策》" (6 chars) appended at length 20 spans 20 to 26 and
        // carries both the click span and the dark colour.
        fun appendSpan(text: String, url: String) {
            val start = spannableStringBuilder.length
            val end = start + text.length
            spannableStringBuilder.append(text)
            spannableStringBuilder.setSpan(
                PrivacySpan(this, text, url),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(0xFF121529.toInt()),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        appendSpan(privacy1, privacy1Url)
        spannableStringBuilder.append("和")
        appendSpan("《优居用户协议》", "https://home-app.example/page/app/user_agreement.html")
        spannableStringBuilder.append("、")
        appendSpan("《隐私政策》", "https://home-app.example/page/agreement/qjzx.html")
        return spannableStringBuilder
    }

    /**
     * Result code 2 reports a cancel before the normal back handling runs. The close button also
     * routes through here.
     */
    override fun onBackPressed() {
        val listener: ChannelLoginListener<CUCCLoginUtils.LoginResult>? = CUCCLoginUtils.popListener()
        listener?.loginResult(2, "取消登录", null)
        super.onBackPressed()
    }
}
