/*
 * Shows a captcha image decoded from a Base64 string, along with a message, and passes user
 * actions to a listener. Tapping the image asks the listener for a new captcha, and the submit
 * button hands over the text typed into the VerifyCodeView. The image string and message arrive as
 * fragment arguments and are put on screen in initView. While the dialog is showing, the caller
 * can swap both through setBitmapStr and setErrorMsg. If no listener has been set, taps do
 * nothing.
 */
package com.quavavo.o2o.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.decoration.R;
import com.quavavo.o2o.onkeylogin.mini.BaseCommonDialogFragment;
import com.quavavo.o2o.util.Utils;

public class CaptchaDialog extends BaseCommonDialogFragment {
    @BindView(R.id.iv_captcha)
    ImageView mIvCaptcha;
    @BindView(R.id.verify_code_view)
    VerifyCodeView mVerifyCodeView;
    @BindView(R.id.tv_error_msg)
    TextView mTvErrorMsg;
    private String mBitmapStr;
    private String mErrorMsg;
    private OnCaptchaDialogClickListener mOnCaptchaDialogClickListener;

    /**
     * These keys must match the ones read in initArgumentsData. A mismatch would leave mBitmapStr
     * or mErrorMsg null.
     */
    public static CaptchaDialog newInstance(String bitmapStr, String errorMsg) {
        CaptchaDialog captchaDialog = new CaptchaDialog();
        Bundle bundle = new Bundle();
        bundle.putString("extra_bitmap_str", bitmapStr);
        bundle.putString("extra_dialog_content", errorMsg);
        captchaDialog.setArguments(bundle);
        return captchaDialog;
    }

    /**
     * The refresh callback carries no data, because the caller is expected to supply the new image
     * through setBitmapStr.
     */
    public interface OnCaptchaDialogClickListener {
        void onCaptchaDialogClickRefresh();

        void onCaptchaDialogClickSubmit(String content);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.dialog_captcha;
    }

    @Override
    protected void initArgumentsData(Bundle arguments) {
        mBitmapStr = arguments.getString("extra_bitmap_str");
        mErrorMsg = arguments.getString("extra_dialog_content");
    }

    @OnClick(R.id.btn_submit)
    public void clickSubmit() {
        // The listener is optional, so a click that arrives before setOnCaptchaDialogClickListener
        // is called is silently dropped.
        if (mOnCaptchaDialogClickListener != null) {
            mOnCaptchaDialogClickListener.onCaptchaDialogClickSubmit(mVerifyCodeView.getInputContent());
        }
    }
    @OnClick(R.id.iv_captcha)
    public void clickRefresh(){
        if (mOnCaptchaDialogClickListener != null) {
            mOnCaptchaDialogClickListener.onCaptchaDialogClickRefresh();
        }
    }

    @Override
    protected void initView(View view) {
        mIvCaptcha.setImageBitmap(Utils.Base64ToImage(mBitmapStr));
        mTvErrorMsg.setText(mErrorMsg);
    }

    public void setOnCaptchaDialogClickListener(OnCaptchaDialogClickListener onCaptchaDialogClickListener) {
        mOnCaptchaDialogClickListener = onCaptchaDialogClickListener;
    }

    /**
     * This writes straight to the bound TextView, so the layout must already be bound. Before
     * that, mTvErrorMsg is still null.
     */
    public void setErrorMsg(String errorMsg){
        mErrorMsg = errorMsg;
        mTvErrorMsg.setText(mErrorMsg);
    }

    /**
     * Stores the new string and redraws the image at once. Like setErrorMsg, it needs mIvCaptcha
     * to be bound already.
     */
    public void setBitmapStr(String bitmapStr){
        mBitmapStr = bitmapStr;
        mIvCaptcha.setImageBitmap(Utils.Base64ToImage(mBitmapStr));
    }
}
