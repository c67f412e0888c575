/*
 * Runs the first screen of changing the bound phone number. It shows the masked number, sends an
 * SMS code to it and checks the code the user types. getCode sends the code and may bring up a
 * captcha dialog. That dialog's submit calls getCode again with the typed text, and its refresh
 * replaces the image in place. checkCode sends the trimmed code with the encrypted number and
 * reports success on RxBus, and both requests go through PhoneChangePresenter.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.SimpleRepository;
import com.quavavo.o2o.onkeylogin.account.CheckCodePassWordCEntity;
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity;
import com.quavavo.o2o.ui.BaseFragment;
import com.quavavo.o2o.ui.me.CaptchaDialog;
import com.quavavo.o2o.ui.me.EventPhoneChangeStep;
import com.quavavo.o2o.util.AppUtil;

import java.util.HashMap;

/**
 * First step of the phone change flow: an SMS code sent to the bound number proves the user owns
 * it (api/user/verifyMobileCode). On success it posts EventPhoneChangeStep(1) on RxBus.
 */
public class PhoneChangeStep1Fragment extends BaseFragment<PhoneChangePresenter>
        implements IPhoneChangeContract.View {

    public static PhoneChangeStep1Fragment getInstance() {
        PhoneChangeStep1Fragment fragment = new PhoneChangeStep1Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send_code)
    TextView mSendBtn;
    /**
     * Id of the latest captcha challenge; getCode sends it with the typed captcha text.
     */
    private String mCaptchaId;
    CaptchaDialog mCaptchaDialog;

    @OnClick({R.id.tv_next, R.id.tv_send_code})
    public void onViewClicked(View view) {
        // Any other bound click is the send button, which requests a code with no captcha.
        if (view.getId() == R.id.tv_next) {
            checkCode();
        } else {
            getCode(null);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_phone_change_step1;
    }

    @Override
    protected void initViews() {
        mPresenter = new PhoneChangePresenter(this);
        // The screen shows the masked number, while requests send readPhone's number encrypted.
        tvPhone.setText(DataManager.readMashedMobile());
    }

    @Override
    protected void initData() {
        // Next stays disabled until the code holds a non-space character: "  " keeps it off and "
        // 12" turns it on.
        tvNext.setEnabled(false);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvNext.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the code to the bound number; a captcha typed in the dialog goes with its id.
     */
    private void getCode(String captcha) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("mobile", AppUtil.encryptMobile(DataManager.readPhone()));
        // A null or empty captcha sends only the number; otherwise the stored id and the text go
        // with it.
        if (!TextUtils.isEmpty(captcha)) {
            parameters.put("captcha_id", mCaptchaId);
            parameters.put("captcha", captcha);
        }
        // The button stays disabled until a reply arrives, so one tap sends one request.
        mSendBtn.setEnabled(false);
        mPresenter.getVerificationCode(parameters,
                new SimpleRepository.RemoteResult<VerifyCodeEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                        // Unbinding sets mSendBtn to null, so a reply that arrives after the view
                        // is gone is dropped. A null entity also returns here, which leaves the
                        // button disabled.
                        if (mSendBtn == null || entity == null) {
                            return;
                        }
                        mSendBtn.setEnabled(true);
                        VerifyCodeEntity.CaptchaResult captchaResult = entity.getCaptchaResult();
                        // On 200 the button offers a resend and any captcha dialog closes.
                        if (entity.getStatusCode() == 200) {
                            mSendBtn.setText(getString(R.string.send_again));
                            if (mCaptchaDialog != null) {
                                mCaptchaDialog.dismissDialog();
                            }
                            Toaster.show(entity.getMessage());
                        } else if (entity.getStatusCode() >= 700 && entity.getStatusCode() <= 703
                                && captchaResult != null
                                && !TextUtils.isEmpty(captchaResult.getCaptcha())
                                && !TextUtils.isEmpty(captchaResult.getCaptchaId())) {
                            // Codes 700 to 703 open or refresh the captcha only when both the
                            // image and the id are non-empty. A 701 with an empty image falls
                            // through to a toast.
                            bindCaptchaView(captchaResult, entity.getMessage());
                        } else {
                            Toaster.show(entity.getMessage());
                        }
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        // A transport failure only re-enables the button and shows nothing.
                        if (mSendBtn != null) {
                            mSendBtn.setEnabled(true);
                        }
                    }
                });
    }

    private void bindCaptchaView(VerifyCodeEntity.CaptchaResult captchaResult, String errorMsg) {
        // The id is stored first, so the next submit pairs the typed text with this image.
        mCaptchaId = captchaResult.getCaptchaId();
        // A dialog that is already showing is updated in place, as after a wrong captcha or a
        // refresh, instead of stacking a second one.
        if (mCaptchaDialog != null && mCaptchaDialog.isShown()) {
            mCaptchaDialog.setBitmapStr(captchaResult.getCaptcha());
            mCaptchaDialog.setErrorMsg(errorMsg);
            return;
        }
        mCaptchaDialog = CaptchaDialog.newInstance(captchaResult.getCaptcha(), errorMsg);
        mCaptchaDialog.setOnCaptchaDialogClickListener(new CaptchaDialog.OnCaptchaDialogClickListener() {
            @Override
            public void onCaptchaDialogClickSubmit(String captchaText) {
                // Submitting reruns getCode with the typed text. Success closes this dialog, and
                // another 700 to 703 reply refreshes it.
                getCode(captchaText);
            }

            @Override
            public void onCaptchaDialogClickRefresh() {
                mPresenter.refreshCaptcha(new SimpleRepository.RemoteResult<VerifyCodeEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                        // A refresh with no captcha data leaves the dialog as it was, and a failed
                        // refresh is ignored.
                        if (entity.getCaptchaResult() == null) {
                            return;
                        }
                        bindCaptchaView(entity.getCaptchaResult(), entity.getMessage());
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {

                    }
                });
            }
        });
        showDialog(mCaptchaDialog);
    }

    /**
     * A refusal shows the server's message; a transport failure shows nothing.
     */
    private void checkCode() {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("mobile", AppUtil.encryptMobile(DataManager.readPhone()));
        // The typed code is trimmed, matching the check that enabled Next.
        parameters.put("code", etCode.getText().toString().trim());
        mPresenter.checkCodePassword(parameters,
                new SimpleRepository.RemoteResult<CheckCodePassWordCEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(CheckCodePassWordCEntity entity) {
                        if (entity.isSuccess()) {
                            // Success posts step 1, and this screen does nothing more.
                            RxBus.getInstance().post(new EventPhoneChangeStep(1));
                        } else {
                            Toaster.show(entity.getMessage());
                        }
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {

                    }
                });
    }
}
