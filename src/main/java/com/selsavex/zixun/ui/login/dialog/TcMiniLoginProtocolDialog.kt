/*
 * Shows a full-screen agreement dialog built from privacyText, with bracketed titles coloured and
 * made tappable. The constructor inflates the layout into mView and builds the Dialog once. Each
 * show() then picks ctUrl from keywords in the text, wires the outside area when cancelable and
 * rebuilds the styled text. Disagree and outside taps dismiss the dialog, while agree runs the
 * callback and then dismisses.
 */
package com.selsavex.zixun.ui.login.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selsavex.decoration.R
import com.quavavo.o2o.onkeylogin.CtClickableSpan
import com.quavavo.o2o.onkeylogin.ViewUtils

class TcMiniLoginProtocolDialog(private val context: Context,
    private var privacyText: String?,
    private var ctUrl: String?) : View.OnClickListener {

    private var dialog: Dialog? = null
    private var tvContent: TextView? = null
    private var viewCreated = false
    /**
     * The init block sets this to true and nothing changes it afterwards, so initData always wires
     * view_other.
     */
    private var cancelable = false
    private var agreeAndLoginListener: (() -> Unit)? = null
    /**
     * Kept as a field because initData looks up view_other in it after construction.
     */
    private var mView: View? = null

    fun setAgreeAndLoginListener(agreeAndLoginListener: (() -> Unit)?) {
        this.agreeAndLoginListener = agreeAndLoginListener
    }

    /**
     * The fields above must stay declared before this block; otherwise their initializers would
     * run after init() and reset mView, dialog and viewCreated.
     */
    init {
        init()
        this.cancelable = true
    }

    private fun init() {
        if (viewCreated) return
        mView = LayoutInflater.from(context).inflate(
            R.layout.fragment_tc_mini_login_protocol_d, null
        )

        tvContent = mView?.findViewById<TextView>(R.id.tv_content)

        mView?.findViewById<View>(R.id.tv_disagree)?.setOnClickListener {
            onClick(it)
        }

        mView?.findViewById<View>(R.id.tv_agree_and_login)?.setOnClickListener {
            onClick(it)
        }
        dialog = Dialog(context, R.style.AlertDialogStyle)
        mView?.let { dialog?.setContentView(it) }
        // The content view is sized to the whole screen, for example 1080 × 2340 px, rather than
        // wrapping its content.
        val widthPx: Int = ViewUtils.getScreenWidth()
        val heightPx: Int = ViewUtils.getScreenHeight()
        mView?.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
        viewCreated = true
    }


    private fun initData() {
        // The first matching keyword replaces ctUrl with a fixed address; with no match, the
        // constructor's ctUrl stays for the generic span.
        if (privacyText?.contains("移动") == true) {
            ctUrl = "https://wap.cmpassport.com/resources/html/contract.html"
        } else if (privacyText?.contains("电信") == true) {
            ctUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
        } else if (privacyText?.contains("联通") == true) {
            ctUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        }

        // The listener is set again on each show, replacing the earlier one on the same view.
        if (cancelable) {
            mView?.findViewById<View>(R.id.view_other)?.setOnClickListener {
                onClick(it)
            }
        }
        tvContent?.text = getMiniPrivacyAgreementConfig()
        //配置协议可点击,此处需要注意若协议里面点击有问题,优先考虑布局内控件是否重叠、header等问题
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        tvContent?.highlightColor = ContextCompat.getColor(context, R.color.transparent)
    }

    /**
     * The dialog shows only for a live Activity; initData reruns on every call.
     */
    fun show() {
        if (context !is Activity) return
        if (context.isFinishing) return
        initData()
        dialog?.show()
    }

    override fun onClick(v: View?) {
        // A null view gives id 0, which matches no branch.
        val id: Int = v?.id ?: 0
        if (R.id.view_other == id || R.id.tv_disagree == id) {
            dialog?.dismiss()
        } else if (R.id.tv_agree_and_login == id) {
            agreeAndLoginListener?.invoke()
            dialog?.dismiss()
        }
    }

    private fun getMiniPrivacyAgreementConfig(): SpannableStringBuilder {
        // A missing title makes indexOf return -1, so its flag below is false and its computed end
        // is never used.
        val protocolStart = privacyText?.indexOf("《") ?: 0
        val protocolEnd = (privacyText?.indexOf("》") ?: 0) + 1
        val protocol3SStart = privacyText?.indexOf("《齐家用户协议》") ?: 0
        val protocol3SEnd = protocol3SStart + "《齐家用户协议》".length
        val protocol5SStart = privacyText?.indexOf("《隐私政策》") ?: 0
        val protocol5SEnd = protocol5SStart + "《隐私政策》".length
        // Requires text between the brackets: "同意《ab》" gives start 2 and end 6, and 6 > 4 holds;
        // "《》" gives end 2, which is not > 2.
        val hasProtocol = protocolStart >= 0 && protocolEnd > protocolStart + 2
        val has3S = protocol3SStart >= 0
        val has5S = protocol5SStart >= 0
        val protocolColor = ContextCompat.getColor(context, R.color.color_333333)
        val privacyAgreement = SpannableStringBuilder(privacyText)
        if (hasProtocol) privacyAgreement.setSpan(
            ForegroundColorSpan(protocolColor),
            protocolStart,
            protocolEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has3S) privacyAgreement.setSpan(
            ForegroundColorSpan(protocolColor),
            protocol3SStart,
            protocol3SEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has5S) privacyAgreement.setSpan(
            ForegroundColorSpan(protocolColor),
            protocol5SStart,
            protocol5SEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Clickable ranges drop the brackets, so in the example above only "ab" (3 until 5) is
        // tappable, while the colour span covers 2 until 6.
        if (hasProtocol) privacyAgreement.setSpan(
            CtClickableSpan(
                context,
                ctUrl,
                "服务与隐私协议"
            ),
            protocolStart + 1,
            protocolEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has3S) privacyAgreement.setSpan(
            CtClickableSpan(
                context,
                "https://m.vendor.example/page/app/user_agreement.html",//打开用户协议页
                "《齐家用户协议》".replace("《", "").replace("》", "")
            ),
            protocol3SStart + 1,
            protocol3SEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has5S) privacyAgreement.setSpan(
            CtClickableSpan(
                context,
                "https://h5.vendor.example/page/app/secret/jisuban.html",//打开隐私政策页
                "《隐私政策》".replace("《", "").replace("》", "")
            ),
            protocol5SStart + 1,
            protocol5SEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return privacyAgreement
    }

}
