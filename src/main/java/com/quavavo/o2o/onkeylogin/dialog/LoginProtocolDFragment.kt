/*
 * Shows a cancelable agreement dialog whose body text links to the user agreement and privacy
 * policy pages, and whose agree button runs a caller-supplied callback before closing. newInstance
 * stores an optional button label and the callback as plain fields on the instance rather than in
 * the arguments Bundle. initViews builds the linked text and applies the label by looking views up
 * in the inflated layout, so it needs the content view to exist already. onStart then dims the
 * background and sizes the window each time the dialog starts.
 */
package com.quavavo.o2o.onkeylogin.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.selsavex.decoration.R
import com.quavavo.o2o.controller.HandleUtil
import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SpannableWrapUtil
import com.quavavo.o2o.onkeylogin.ViewUtils

class LoginProtocolDFragment : BaseDialogFragment<SimplePresenter<*, *>>() {

    companion object {
        /**
         * A null or empty sureText keeps the button text from the layout, and a null sureFun makes
         * agree behave like a plain dismiss.
         */
        fun newInstance(sureText: String?, sureFun: (() -> Unit)?): LoginProtocolDFragment {
            val fragment = LoginProtocolDFragment()
            fragment.mSureText = sureText
            fragment.mSureFun = sureFun
            return fragment
        }
    }


    private var mSureText: String? = null
    private var mSureFun: (() -> Unit)? = null

    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_login_protocol_d
    }

    override fun initViews() {
        setPrivacyAgreementConfig()
        // Back press or an outside touch can close the dialog without running mSureFun.
        isCancelable = true
        if (mSureText.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(com.quavavo.o2o.R.id.tv_agree_and_login)!!.text = mSureText
        }
    }

    override fun initData() {
    }

    @OnClick(R.id.iv_close, R.id.tv_agree_and_login, R.id.tv_cancel)
    fun onClick(v: View) {
        // Cancel and close only dismiss. Agree invokes the callback first, so it runs while the
        // dialog is still attached.
        when (v.id) {
            R.id.tv_cancel,
            R.id.iv_close -> {
                dismiss()
            }

            R.id.tv_agree_and_login -> {
                mSureFun?.invoke()
                dismiss()
            }
        }
    }

    private fun setPrivacyAgreementConfig() {
        val color333 = ContextCompat.getColor(context!!, R.color.color_333333)
        // The text is built as one chain of appended pieces, with colour and click handlers set
        // between them, and is then written into tv_content. Each handler opens its page's address
        // through HandleUtil.handUri with the fragment's context.
        val spW: SpannableWrapUtil.SpannableConfig = SpannableWrapUtil.setText("请阅读并同意")
            .append("《").textColor(color333).append("示例用户协议").textColor(color333)
            .onclick(
                { _: View? ->
                    HandleUtil.handUri(
                        context,
                        "https://agreement.example/page/app/user_agreement.html"
                    )
                },
                false
            ).append("》")
            .textColor(color333).append("和").append("《").textColor(color333).append("隐私政策")
            .textColor(color333).onclick(
                { _: View? ->
                    HandleUtil.handUri(
                        context,
                        "https://privacy.example/page/app/secret/policy.html"
                    )
                },
                false
            )
            .append("》").textColor(color333)
        spW.into<TextView>(view?.findViewById(com.quavavo.o2o.R.id.tv_content))


    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var layoutParams: WindowManager.LayoutParams? = null
        val window = dialog?.window
        if (window != null) {
            layoutParams = window.attributes
        }
        if (layoutParams != null) {
            layoutParams.dimAmount = 0.6f
        }
        // Width is a fixed ratio of the screen. Multiplying before dividing keeps integer
        // precision; for example, a 1080 px screen gives 1080 * 288 / 360 = 864 px.
        val windowWidth = (ViewUtils.getScreenWidth() * 288) / 360
        layoutParams?.width = windowWidth
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The edited params are assigned back to the window so the dim, width and height take
        // effect.
        window?.attributes = layoutParams
    }


}
