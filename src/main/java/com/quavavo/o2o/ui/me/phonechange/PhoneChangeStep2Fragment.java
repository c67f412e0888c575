/*
 * Second step of changing the bound phone number: the user enters a new mobile number and an SMS
 * code, requests the code through PhoneChangePresenter, and submits both to change the number.
 * Text watchers on the two fields keep checkMobile and checkCode current, and the next button is
 * enabled only while both are true. A code request can come back asking for an image captcha,
 * shown in a CaptchaDialog. Submitting the dialog repeats the request with captcha_id and captcha
 * attached, and a successful send starts a 60-second resend countdown. A successful change posts
 * EventPhoneChangeStep(2, mobile) on RxBus.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.BaseEntity;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.SimpleRepository;
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity;
import com.quavavo.o2o.ui.BaseFragment;
import com.quavavo.o2o.ui.me.CaptchaDialog;
import com.quavavo.o2o.ui.me.EventPhoneChangeStep;
import com.quavavo.o2o.util.AppUtil;

import java.util.HashMap;

public class PhoneChangeStep2Fragment extends BaseFragment<PhoneChangePresenter>
        implements IPhoneChangeContract.View {

    /**
     * Takes no input; it attaches an empty Bundle so getArguments() returns a Bundle rather than
     * null.
     */
    public static PhoneChangeStep2Fragment getInstance() {
        PhoneChangeStep2Fragment fragment =
                new PhoneChangeStep2Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @BindView(R.id.et_new_phone)
    EditText etNewPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send_code)
    TextView mSendBtn;
    /**
     * The countdown running on the send button, or null once an error path has stopped it.
     */
    private CountDownTimer mTimer;

    /**
     * Set by the phone-field watcher when the text matches the mobile-number pattern; read by
     * refreshNextStatus.
     */
    private boolean checkMobile;
    /**
     * True while the code field holds any non-whitespace character.
     */
    private boolean checkCode;
    /**
     * Raw text of the new-phone field, copied on every keystroke whether or not it is valid.
     */
    private String mobile;
    /**
     * Captcha id from the latest server reply; it is sent with the next code request and cleared
     * after a successful send.
     */
    private String mCaptchaId;
    /**
     * Text the user typed into the captcha dialog; it is sent with captcha_id and cleared with it.
     */
    private String mCaptchaText;
    /**
     * Reused across server replies so a second captcha updates the open dialog instead of stacking
     * another one.
     */
    CaptchaDialog mCaptchaDialog;
    int refreshMax = 3;//最大刷新请求次数
    /**
     * Reset to 0 only when a code request succeeds, so successive refreshes within one captcha
     * session add up toward refreshMax.
     */
    int refreshindex = 0;//当前请求次数


    @OnClick({R.id.tv_next, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                changePhone();
                break;
            case R.id.tv_send_code:
                // This checks only non-empty and at least 11 characters, not the full pattern, so
                // the send button works even when checkMobile is false.
                if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
                    Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getCode();
                break;
        }
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_phone_change_step2;
    }

    @Override
    protected void initViews() {
        // The presenter is created here, so the click handlers below rely on initViews having run
        // first.
        mPresenter = new PhoneChangePresenter(this);
    }

    @Override
    protected void initData() {
        initListener();
    }

    private void initListener() {
        etNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = s.toString();
                // Eleven digits with an allowed two-digit prefix: for 13812345678, 13[0-9]
                // consumes 138 and \d{8} the remaining eight digits, so it matches; 12812345678
                // has no allowed prefix and fails.
                if (s.toString().matches(
                        "^(13[0-9]|14[0,1,4-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[0-3,5-9])\\d{8}$")) {
                    checkMobile = true;
                } else {
                    checkMobile = false;
                }
                refreshNextStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a field holding only spaces still counts as empty.
                if (s.toString().trim().length() > 0) {
                    checkCode = true;
                } else {
                    checkCode = false;
                }
                refreshNextStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void refreshNextStatus(){
        if(checkMobile && checkCode){
            tvNext.setEnabled(true);
        }else{
            tvNext.setEnabled(false);
        }
    }

    private void startCountDownTimer() {
        mSendBtn.setEnabled(false);
        // Runs 60 seconds with one-second ticks, keeping the send button disabled until onFinish.
        mTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mSendBtn != null) {
                    mSendBtn.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.color_999999));
                    // Shows whole seconds left by integer division, e.g. 59400 ms becomes 59.
                    mSendBtn.setText(
                            String.format("%1$ss后重新获取", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                this.cancel();
                if (mSendBtn != null) {
                    mSendBtn.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.color_2676cf));
                    mSendBtn.setText(getString(R.string.send_again));
                    mSendBtn.setEnabled(true);
                }
            }
        }.start();
    }

    private HashMap<String, Object> getVerificationCodeParams() {
        HashMap<String, Object> parameters = new HashMap<>();
        // The number is passed through AppUtil.encryptMobile before it is sent.
        parameters.put("mobile", AppUtil.encryptMobile(mobile));
        // The captcha fields are added only when set, so a first request carries just the mobile
        // and a retry after the dialog carries all three.
        if (!TextUtils.isEmpty(mCaptchaId)) {
            parameters.put("captcha_id", mCaptchaId);
        }
        if (!TextUtils.isEmpty(mCaptchaText)) {
            parameters.put("captcha", mCaptchaText);
        }
        return parameters;
    }

    private HashMap<Object,Object> getChangePhoneParams(){
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("mobile", AppUtil.encryptMobile(mobile));
        parameters.put("code",etCode.getText().toString().trim());
        return parameters;
    }

    private void onGetVerificationResult(VerifyCodeEntity resultEntity) {
        // Clearing the captcha values means the next send starts without a captcha until the
        // server asks again.
        if (resultEntity.getStatusCode() == 200) { //发送成功
            mCaptchaId = "";
            mCaptchaText = "";
            startCountDownTimer();
            Toaster.show(resultEntity.getMessage());
        } else if (resultEntity.getStatusCode() == 701//图形验证码
                || resultEntity.getStatusCode() == 702
                || resultEntity.getStatusCode() == 703
                || resultEntity.getStatusCode() == 700) {
            // The dialog opens only when the reply has both an image string and an id; otherwise
            // the reply is handled like any other failure.
            if (resultEntity.getCaptchaResult() != null
                    && !TextUtils.isEmpty(resultEntity.getCaptchaResult().getCaptcha())
                    && !TextUtils.isEmpty(resultEntity.getCaptchaResult().getCaptchaId())) {
                mCaptchaId = resultEntity.getCaptchaResult().getCaptchaId();
                //显示后后台返回的code
                bindCaptchaView(resultEntity.getCaptchaResult().getCaptcha(),resultEntity.getMessage());
            } else {
                if (mSendBtn != null) {
                    mSendBtn.setEnabled(true);
                }
                if (mTimer != null) {
                    // Calling onFinish directly restores the send button's colour, text and
                    // enabled state, and cancel then stops further ticks.
                    mTimer.onFinish();
                    mTimer.cancel();
                    mTimer = null;
                }
                Toast.makeText(getActivity(),resultEntity.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mSendBtn != null) {
                mSendBtn.setEnabled(true);
            }
            if (mTimer != null) {
                mTimer.onFinish();
                mTimer.cancel();
                mTimer = null;
            }
            Toast.makeText(getActivity(),resultEntity.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates the dialog on first use and reuses it afterward; if it is already visible, only the
     * image and error text are replaced.
     */
    public void bindCaptchaView(String bitmapStr, String errorMsg) {
        if (mCaptchaDialog == null) {
            mCaptchaDialog = CaptchaDialog.newInstance(bitmapStr, errorMsg);
            mCaptchaDialog
                    .setOnCaptchaDialogClickListener(
                            new CaptchaDialog.OnCaptchaDialogClickListener() {
                                @Override
                                public void onCaptchaDialogClickSubmit(String captchaText) {
                                    // The typed text is stored before getCode so
                                    // getVerificationCodeParams includes it; nulling the dialog
                                    // means a later captcha builds a fresh one.
                                    mCaptchaText = captchaText;
                                    mCaptchaDialog.dismissDialog();
                                    mCaptchaDialog = null;
                                    getCode();
                                }

                                @Override
                                public void onCaptchaDialogClickRefresh() {
                                    refreshImgeCode();
                                }
                            });
        }
        if (mCaptchaDialog.isShown()) {
            mCaptchaDialog.setBitmapStr(bitmapStr);
            mCaptchaDialog.setErrorMsg(errorMsg);
        } else {
            showDialog(mCaptchaDialog);
        }

    }

    /**
     * Sends the current mobile and any pending captcha values, then routes a non-null reply to
     * onGetVerificationResult.
     */
    private void getCode() {
        mPresenter.getVerificationCode(getVerificationCodeParams(),
                new SimpleRepository.RemoteResult<VerifyCodeEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                        refreshindex=0;
                        dismissProgress();
                        // A null entity still dismisses the progress indicator but leaves the
                        // button and timer as they are.
                        if (entity != null) {
                            onGetVerificationResult(entity);
                        }

                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        // Network failure frees the send button and stops any countdown so the
                        // user can try again.
                        if (mSendBtn != null) {
                            mSendBtn.setEnabled(true);
                        }
                        if (mTimer != null) {
                            mTimer.onFinish();
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                });
    }

    /**
     * Each call increments refreshindex before the request; failures retry while refreshindex is
     * below refreshMax, so with a fresh counter there are at most 3 attempts (indices 1, 2, 3)
     * before it stops silently.
     */
    private void refreshImgeCode() {
        refreshindex++;
        mPresenter.refreshCaptcha(
                new SimpleRepository.RemoteResult<VerifyCodeEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                        // Expects the reply to carry a captcha result; the new id replaces the old
                        // one so the next submit pairs with the image now shown.
                        mCaptchaId = entity.getCaptchaResult().getCaptchaId();
                        //显示后后台返回的code
                        bindCaptchaView(entity.getCaptchaResult().getCaptcha(),entity.getMessage());
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        if (refreshindex >= refreshMax) {
                            return;
                        }
                        refreshImgeCode();
                    }
                });
    }

    /**
     * Sends the encrypted mobile and the trimmed code; nothing here re-checks checkMobile or
     * checkCode, which guard only the button's enabled state.
     */
    private void changePhone(){
        mPresenter.changePhone(getChangePhoneParams(),new SimpleRepository.RemoteResult<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity baseEntity) {
                if(baseEntity.isSuccess()){
                    RxBus.getInstance().post(new EventPhoneChangeStep(2,mobile));
                }else{
                    // Concatenating with an empty string turns a null message into the text null
                    // instead of passing null.
                    Toast.makeText(getActivity(), baseEntity.getMessage()+"", Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure produces no message or state change here.
            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }
}
