/*
 * Collects an image-captcha answer in a bottom sheet that cannot be cancelled by back press or
 * outside touch. The image arrives as a Base64 string through newInstance or setBitmapStr, and is
 * decoded with Utils.Base64ToImage into iv_captcha. Submit passes the typed code to the listener
 * and closes the sheet. Refresh only asks the listener for a new image, which the caller then
 * pushes back through setBitmapStr. The close icon notifies the listener and dismisses.
 */
package com.quavavo.o2o.onkeylogin.dialog

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import butterknife.OnClick

import com.selsavex.decoration.R
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.util.Utils

class NCaptchaDialog : JiaBottomSheetDialogFragment() {

    /**
     * Optional. Without a listener, submitting a non-empty code does nothing, because the let
     * block never runs, and the sheet stays open.
     */
    private var mOnCaptchaDialogClickListener: OnCaptchaDialogClickListener? = null
    /**
     * Holds the latest image string. It is filled from the arguments in initViews, replaced by
     * setBitmapStr, and redrawn in initData and onResume.
     */
    private var mCaptchaStr: String? = ""

    override fun getContentViewLayoutId(): Int {
        return R.layout.dialog_captcha_new
    }

    override fun initViews() {
        // The close icon and a successful submit are the only ways the user can leave.
        isCancelable = false
        mCaptchaStr = arguments?.getString("captcha_str")
        val msgStr = arguments?.getString("msg_str")
        val ivClose = view?.findViewById<ImageView>(com.quavavo.o2o.R.id.ic_close)
        ivClose?.setOnClickListener {
            mOnCaptchaDialogClickListener?.onDismiss()
            // dismissAllowingStateLoss lets the sheet close even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        // Relies on initViews having already read mCaptchaStr from the arguments.
        view?.findViewById<ImageView>(com.quavavo.o2o.R.id.iv_captcha)!!
            .setImageBitmap(Utils.Base64ToImage(mCaptchaStr))
    }

    /**
     * If the view does not exist yet, the string is only stored, and initData or onResume draws it
     * later.
     */
    fun setBitmapStr(bitmapStr: String?) {
        mCaptchaStr = bitmapStr
        view?.findViewById<ImageView>(com.quavavo.o2o.R.id.iv_captcha)
            ?.setImageBitmap(Utils.Base64ToImage(mCaptchaStr))
    }

    fun setErrorMsg(errorMsg: String?) {
    }

    fun setOnCaptchaDialogClickListener(onCaptchaDialogClickListener: OnCaptchaDialogClickListener?) {
        mOnCaptchaDialogClickListener = onCaptchaDialogClickListener
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<ImageView>(com.quavavo.o2o.R.id.iv_captcha)
            ?.setImageBitmap(Utils.Base64ToImage(mCaptchaStr))
    }

    @OnClick(R.id.btn_submit)
    fun clickSubmit() {
        with(view?.findViewById<EditText>(com.quavavo.o2o.R.id.et_code)) {
            // Empty input shows a toast and leaves the sheet open.
            if (this?.text.toString().isNotEmpty()) {
                mOnCaptchaDialogClickListener?.let {
                    // The order is fixed: submit the code, notify onDismiss, clear the field, then
                    // close.
                    it.onCaptchaDialogClickSubmit(
                        view?.findViewById<EditText>(com.quavavo.o2o.R.id.et_code)?.text.toString()
                    )
                    mOnCaptchaDialogClickListener?.onDismiss()
                    view?.findViewById<EditText>(com.quavavo.o2o.R.id.et_code)!!.setText("")
                    dismissAllowingStateLoss()
                }
            } else {
                Toaster.showCommonToast("请输入验证码")
            }
        }

    }

    @OnClick(R.id.tv_refresh)
    fun clickRefresh() {
        mOnCaptchaDialogClickListener?.onCaptchaDialogClickRefresh()
    }

    companion object {
        /**
         * The two keys must match the reads in initViews.
         */
        fun newInstance(bitmap: String?, errorMsg: String?): NCaptchaDialog {
            val args = Bundle()
            args.putString("captcha_str", bitmap)
            args.putString("msg_str", errorMsg)
            val fragment = NCaptchaDialog()
            fragment.arguments = args
            return fragment
        }
    }

    interface OnCaptchaDialogClickListener {
        fun onCaptchaDialogClickSubmit(code: String?)
        fun onCaptchaDialogClickRefresh()
        fun onDismiss()
    }
}
