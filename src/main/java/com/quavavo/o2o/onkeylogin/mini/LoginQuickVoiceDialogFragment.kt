/*
 * Shows a small dialog with a close icon and an OK button: close dismisses it, and OK only calls
 * the listener passed to setOnSelectListener, so nothing happens unless one was set first. onStart
 * resizes the window each time the dialog starts, making it a fixed share of screen width, content
 * height, with the background dimmed.
 */
package com.quavavo.o2o.onkeylogin.mini

import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.selsavex.decoration.R
import com.quavavo.o2o.R as O2oR
import com.quavavo.o2o.onkeylogin.ViewUtils
import com.quavavo.o2o.onkeylogin.dialog.BaseDialogFragment
import com.quavavo.o2o.ui.AbsPresenter

class LoginQuickVoiceDialogFragment : BaseDialogFragment<AbsPresenter<*, *>>() {
    private var listener: IGetVoiceCodeListener? = null

    interface IGetVoiceCodeListener {
        fun onClick()
    }

    override fun initViews() {
        isCancelable = true
        // The !! throws if the view or either id is missing, so this must run after the content
        // view has been inflated.
        view?.findViewById<ImageView>(O2oR.id.iv_close)!!.setOnClickListener { dismiss() }
        view?.findViewById<TextView>(O2oR.id.tv_ok)!!.setOnClickListener { getVoiceCode() }
    }

    private fun getVoiceCode() {
        listener?.onClick()
    }

    override fun getContentViewLayoutId(): Int = R.layout.fragment_login_quick_voice_dialog

    override fun initData() {
    }

    override fun onStart() {
        super.onStart()
        //获取窗口对象
        val dialogWindow: Window? = dialog?.window
        //获取窗口的属性
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.dimAmount = 0.6f
        val screenWidth = ViewUtils.getScreenWidth()
        // Multiplies before dividing so integer maths keeps precision; for example a 1080 px
        // screen gives 1080 * 288 / 360 = 864 px.
        val width = screenWidth * 288 / 360
        lp?.width = width
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // A colour of 0 is fully transparent, so only the inflated layout's own drawing shows
        // around the content.
        dialogWindow?.setBackgroundDrawable(ColorDrawable(0))
        dialogWindow?.attributes = lp
    }

    fun setOnSelectListener(listener: IGetVoiceCodeListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): LoginQuickVoiceDialogFragment {
            return LoginQuickVoiceDialogFragment()
        }
    }
}
