/*
 * Shows a modal agreement dialog whose text comes from privacyText, with bracketed agreement
 * titles coloured and made tappable. The constructor inflates the layout and builds the Dialog
 * once. Each show() then picks ctUrl from keywords in the text, rebuilds the styled text and
 * applies cancelability before displaying. Close and cancel taps dismiss the dialog, while the
 * agree button runs the registered callback and then dismisses.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selsavex.decoration.R
import com.quavavo.o2o.onkeylogin.CtClickableSpan
import com.quavavo.o2o.onkeylogin.ViewUtils

class TcLoginProtocolDialog(private val context: Context,
    private var privacyText: String?,
    private var ctUrl: String?) : View.OnClickListener {

    private var dialog: Dialog? = null
    private var tvContent: TextView? = null
    private var viewCreated = false
    /**
     * Starts false, but the init block sets it to true, and initData passes it to setCancelable on
     * every show.
     */
    private var cancelable = false
    /**
     * Runs on an agree tap before the dialog is dismissed; when it is null, the tap only
     * dismisses.
     */
    private var agreeAndLoginListener: (() -> Unit)? = null

    fun setAgreeAndLoginListener(agreeAndLoginListener: (() -> Unit)?) {
        this.agreeAndLoginListener = agreeAndLoginListener
    }

    /**
     * The fields above are declared before this block, so their initializers run first; moving it
     * above them would let their defaults overwrite what init() assigns.
     */
    init {
        init()
        this.cancelable = true
    }

    private fun init() {
        if (viewCreated) return
        val mView = LayoutInflater.from(context).inflate(
            R.layout.fragment_login_protocol_d, null
        )

        tvContent = mView.findViewById<TextView>(R.id.tv_content)
        mView.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            onClick(it)
        }
        mView.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
            onClick(it)
        }

        mView.findViewById<View>(R.id.tv_agree_and_login)?.setOnClickListener {
            onClick(it)
        }
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.setContentView(mView)
        // This is 80% of the screen width in integer math: a 1080 px screen gives 1 * 1080 * 288 /
        // 360 = 864 px, while the height wraps the content.
        val width: Int =
            1 * ViewUtils.getScreenWidth() * 288 / 360
        mView.layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        viewCreated = true
    }

    private fun initData() {

        // Keywords are checked in order, and the first match replaces ctUrl with a fixed address;
        // with no match, the constructor's ctUrl is kept for the generic span.
        if (privacyText?.contains("移动") == true) {
            ctUrl = "https://wap.cmpassport.com/resources/html/contract.html"
        } else if (privacyText?.contains("电信") == true) {
            ctUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
        } else if (privacyText?.contains("联通") == true) {
            ctUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        }
        tvContent?.text = getPrivacyAgreementConfig()
        //配置协议可点击,此处需要注意若协议里面点击有问题,优先考虑布局内控件是否重叠、header等问题
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        tvContent?.highlightColor = ContextCompat.getColor(context, R.color.transparent)
        dialog?.setCancelable(cancelable)
    }

    /**
     * Nothing is shown unless context is an Activity that is not finishing; initData runs on every
     * call, so ctUrl and the text are rebuilt each time.
     */
    fun show() {
        if (context !is Activity) return
        if (context.isFinishing) return
        initData()
        dialog?.show()
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no branch, so the tap does nothing.
        val id: Int = v?.id ?: 0
        if (R.id.iv_close == id || R.id.tv_cancel == id) {
            dialog?.dismiss()
        } else if (R.id.tv_agree_and_login == id) {
            agreeAndLoginListener?.invoke()
            dialog?.dismiss()
        }
    }

    private fun getPrivacyAgreementConfig():SpannableStringBuilder{
        // The generic range runs from the first 《 to just past the first 》; a missing title gives
        // indexOf -1, which turns its flag false and leaves its end unused.
        val protocolStart = privacyText?.indexOf("《") ?: 0
        val protocolEnd = (privacyText?.indexOf("》") ?: 0) + 1
        val protocol3SStart = privacyText?.indexOf("《齐家用户协议》") ?: 0
        val protocol3SEnd = protocol3SStart + "《齐家用户协议》".length
        val protocol5SStart = privacyText?.indexOf("《隐私政策》") ?: 0
        val protocol5SEnd = protocol5SStart + "《隐私政策》".length
        // Needs at least one character between the brackets: for "同意《ab》" start is 2, 》 is at 5
        // and end is 6, and 6 > 4 holds; for "《》" end 2 is not > 2.
        val hasProtocol = protocolStart >= 0 && protocolEnd > protocolStart + 2
        val has3S = protocol3SStart >= 0
        val has5S = protocol5SStart >= 0
        val protocolColor = ContextCompat.getColor(context,R.color.color_333333)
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
        // Colour spans include the brackets, but clickable spans are narrowed by one character on
        // each side, so in the example above only "ab" (3 until 5) is tappable.
        if (hasProtocol) privacyAgreement.setSpan(
             CtClickableSpan(
                context,
                ctUrl,
                "服务与隐私协议",
                protocolColor,
                false
            ),
            protocolStart + 1,
            protocolEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has3S) privacyAgreement.setSpan(
            CtClickableSpan(
                context,
                "https://m.vendor.example/page/app/user_agreement.html",//打开用户协议页
                "《齐家用户协议》".replace("《", "").replace("》", ""),
                protocolColor,
                false
            ),
            protocol3SStart + 1,
            protocol3SEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (has5S) privacyAgreement.setSpan(
            CtClickableSpan(
                context,
                "https://h5.vendor.example/page/app/secret/jisuban.html",//打开隐私政策页
                "《隐私政策》".replace("《", "").replace("》", ""),
                protocolColor,
                false
            ),
            protocol5SStart + 1,
            protocol5SEnd - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return  privacyAgreement
    }

}
