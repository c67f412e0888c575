/*
 * Shows a modal dialog for typing in an image captcha. The captcha's base64 data is decoded into
 * the image view, and the submit and close buttons call into the caller's Handler, whose boolean
 * reply decides whether the dialog closes. The refresh button asks the Handler for a path and
 * calls QOPENService.callSignService. When that call returns a captcha, it replaces the current
 * one and its image is swapped in on the UI thread. Because the current captcha is held in a
 * shared one-element array, a later submit always passes the most recently loaded captcha.
 */
package com.quavavo.o2o.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.Captcha;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.common.log.Log;

public class CaptchaCodeInputDialog {

    /**
     * onCancel and onConfirm return true to dismiss the dialog, and false to keep it open, for
     * example after a wrong code; onConfirm gets the input field and the current captcha.
     */
    public interface Handler {
        String nextCaptchaImagePath();

        boolean onCancel();

        boolean onConfirm(EditText input, Captcha captcha);
    }

    public static void showDialog(Activity context, final Captcha captcha, int errorCode, final CaptchaCodeInputDialog.Handler handler) {
        // Skips showing the dialog over an activity that is already going away.
        if (context.isFinishing()) {
            return;
        }
        // The anonymous listeners can only capture effectively final locals, so the current
        // captcha sits in this array and the refresh callback swaps the element.
        final Captcha[] captchaHolder = new Captcha[]{captcha};
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        final LayoutInflater inflater = LayoutInflater
                .from(context);
        View convertView = inflater.inflate(
                R.layout.captcha_code_input, null);
        final View closeBtn = convertView.findViewById(R.id.closeBtn);
        final ImageView codeImgView = convertView
                .findViewById(R.id.captchaImg);
        final View nextBtn = convertView.findViewById(R.id.nextCaptchaBtn);
        final EditText codeInputEdit = convertView
                .findViewById(R.id.captchaCodeEdit);
        final TextView errTip = convertView.findViewById(R.id.captchaErrTip);
        final ProgressBar refreshProgress = convertView.findViewById(R.id.refreshProgress);
        // Code 701 hides the error tip. Any other code shows it, with the layout's own text unless
        // the code is 703, which sets an expiry message.
        errTip.setVisibility(errorCode == 701
                ? View.GONE : View.VISIBLE);
        if (errorCode == 703) {
            errTip.setText("验证码已过期,请重新输入");
        }
        convertView.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler.onConfirm(codeInputEdit, captchaHolder[0])) {
                    dialog.dismiss();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler.onCancel()) {
                    dialog.dismiss();
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String path = handler.nextCaptchaImagePath();
                // The refresh button stays hidden while the request runs, so a second tap cannot
                // start a parallel refresh.
                nextBtn.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                refreshProgress.setIndeterminate(true);
                QOPENService.callSignService(path,
                        String.valueOf(System.currentTimeMillis()),
                        null, new ApiResultListener() {
                            @Override
                            public void onResult(QOpenResult result) {
                                Log.d("CCID", result.rawResponse);
                                if (result.success()) {
                                    if (result.captcha != null) {
                                        captchaHolder[0] = result.captcha;
                                        // Decoding runs on whichever thread delivers the result;
                                        // only the view change is posted to the UI thread.
                                        byte[] bytes = Base64.decode(captchaHolder[0].data, Base64.DEFAULT);
                                        Bitmap newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        codeImgView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Drawable drawable = codeImgView.getDrawable();
                                                Bitmap old = null;
                                                // The old bitmap is recycled only after the new one
                                                // is set, so the view never draws a recycled bitmap.
                                                if (drawable != null && drawable instanceof BitmapDrawable) {
                                                    old = ((BitmapDrawable) drawable).getBitmap();
                                                }
                                                codeImgView.setImageBitmap(newBitmap);
                                                if (old != null) {
                                                    old.recycle();
                                                }
                                            }
                                        });
                                    } else {
                                        Toaster.show("刷新失败,请重试");
                                    }
                                } else {
                                    Toaster.show("刷新失败,请重试");
                                }
                                // Restores the refresh button whether the refresh succeeded or
                                // failed.
                                nextBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshProgress.setVisibility(View.GONE);
                                        refreshProgress.setIndeterminate(false);
                                        nextBtn.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
            }
        });
        // The initial captcha must be non-null with base64 image data, as it is decoded before the
        // dialog is shown.
        byte[] bytes = Base64.decode(captcha.data, Base64.DEFAULT);
        codeImgView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        dialog.setTitle(null);
        dialog.setContentView(convertView);
        dialog.show();
    }
}
