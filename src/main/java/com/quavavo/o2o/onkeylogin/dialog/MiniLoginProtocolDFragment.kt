/*
 * Shows a bottom-sheet variant of the agreement prompt. The body text links to the user agreement
 * and privacy policy and ends with a further authorization clause. Agree runs a callback and then
 * dismisses, while disagree only dismisses. Unlike the dialog version, it takes no custom button
 * label, and the callback is supplied after construction through setMSureFun rather than through
 * newInstance.
 */
package com.quavavo.o2o.onkeylogin.dialog

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.selsavex.decoration.R
import com.quavavo.o2o.controller.HandleUtil
import com.quavavo.o2o.onkeylogin.BaseBottomSheetDFragment
import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SpannableWrapUtil

class MiniLoginProtocolDFragment : BaseBottomSheetDFragment<SimplePresenter<*, *>>() {

    companion object {
        fun newInstance(): MiniLoginProtocolDFragment {
            return MiniLoginProtocolDFragment()
        }
    }

    private var mSureFun: (() -> Unit)? = null

    /**
     * Must be called before the user taps agree. If it is never called, or is given null, agree
     * only closes the sheet.
     */
    fun setMSureFun(func: (() -> Unit)?) {
        mSureFun = func
    }


    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_mini_login_protocol_d
    }

    /**
     * Only the linked text is prepared here. Cancelability is left to whatever the base class
     * sets.
     */
    override fun initViews() {
        setPrivacyAgreementConfig()
    }

    override fun initData() {
    }

    @OnClick(R.id.tv_disagree, R.id.tv_agree_and_login)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tv_agree_and_login -> {
                mSureFun?.invoke()
                dismiss()
            }

            R.id.tv_disagree -> {
                dismiss()
            }
        }
    }

    private fun setPrivacyAgreementConfig() {
        val color333 = ContextCompat.getColor(context, R.color.color_333333)

        // Here each bracketed title is appended as a single piece, followed by its colour and
        // click handler. The final clause is appended with no handler after it.
        val spW: SpannableWrapUtil.SpannableConfig = SpannableWrapUtil.setText("请阅读并同意").append("《示例用户协议》")
            .textColor(color333).onclick(
                { _: View? ->
                    HandleUtil.handUri(
                        context,
                        "https://agreement.example/page/app/user_agreement.html"
                    )
                },
                false
            ).append("和")
            .append("《隐私政策》").textColor(color333).onclick(
                { _: View? ->
                    HandleUtil.handUri(
                        context,
                        "https://privacy.example/page/app/secret/policy.html"
                    )
                },
                false
            ).append("，且授权示例网通过电话、短信的方式提供装修咨询服务。")
        // tv_content is looked up in the inflated view, so this runs only from initViews.
        spW.into<TextView>(view?.findViewById(com.quavavo.o2o.R.id.tv_content))

    }

}
