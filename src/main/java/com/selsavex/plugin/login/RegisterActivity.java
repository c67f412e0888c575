/*
 * Runs a two-step phone account screen in one of three modes, chosen from the launching intent's
 * action: register, reset a forgotten password, or bind a phone number. In step one the user
 * enters a phone number and asks the server to send an initial password or a verification code.
 * That request starts a 60-second countdown on the send button, whose ticks come back through
 * mHandler to updateHandlerData. The user then submits the received value. A successful register
 * or reset saves the returned user data in dataManager, broadcasts "exitLogin" locally and calls
 * upNextView. That switches to step two, where updatePassword sets a new password using the value
 * kept from step one. If the server asks for a picture captcha, a dialog opens whose confirm
 * button re-sends the same request with the typed text.
 */
package com.selsavex.plugin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.Captcha;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.CaptchaCodeInputDialog;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.util.HttpUtil;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.util.SpannableWrapUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as titleBar, titleComplete, titleBack, mHandler and
 * dataManager, come from HeadActivity, the only superclass.
 */
public class RegisterActivity extends HeadActivity {
    private EditText mobileEditText;
    private EditText passwordEditText;
    /**
     * A text view that serves as the send button. Its label is either the mode's request text or
     * the seconds left in the countdown.
     */
    private TextView verifyButton;
    private Button submit_btn;
    private ImageView iv_new_pwd_show_switch;

    /**
     * Countdown state. runTime holds the seconds left, and running blocks clickVerifyBtn until the
     * countdown reaches zero.
     */
    private Timer timer;
    /**
     * Countdown length in seconds. startTimer copies it into runTime each time a request succeeds.
     */
    private int RE_TIME = 60;
    private int runTime = 0;
    /**
     * Set to true in startTimer and back to false in updateHandlerData once runTime reaches zero.
     */
    private Boolean running = false;
    private View layout_get_msg_num;
    private View layout_register_info;
    private CheckBox cb_check;
    private View cl_policy;
    private TextView tv_policy;
    private EditText et_new_pwd;
    private View layout_new_pwd;
    /**
     * Holds this activity so that anonymous listeners and server callbacks can reach it where this
     * would mean the inner object.
     */
    Activity activity;
    /**
     * The step-one password or code, stored at submit time. updatePassword later sends it as
     * "password" next to the new one.
     */
    private String pwd = "";
    /**
     * Starts at 1. upNextView sets it to 2, and the submit listener uses it to choose between the
     * step-one and step-two checks.
     */
    private int step = 1;

    @Override
    protected void onCreate() {
        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.activity_sign_up);
        activity = this;
        initBar();
        // initView must run before switchView, because switchView attaches listeners to the views
        // that initView stores in fields.
        initView();
        switchView();

        KeyboardUtils.showKeyboard(this, mobileEditText);
    }


    /**
     * Looks up every view into its field and builds the policy sentence in tv_policy.
     */
    private void initView() {
        layout_get_msg_num = findViewById(R.id.layout_get_msg_num);
        mobileEditText = findViewById(R.id.register_mobile);
        passwordEditText = findViewById(R.id.register_text);
        verifyButton = findViewById(R.id.register_getpwbtn);
        cl_policy = findViewById(R.id.cl_policy);
        cb_check = findViewById(R.id.cb_check);
        tv_policy = findViewById(R.id.tv_policy);
        int color = ContextCompat.getColor(this, R.color.color_121529);
        // Each segment is appended in order. The leading phrase toggles the checkbox when tapped,
        // and the two bracketed document names each open their policy page through
        // HandleUtil.handUri.
        SpannableWrapUtil.setText("已阅读并同意")
                .onclick(v -> {
                    cb_check.setChecked(!cb_check.isChecked());
                }, false)
                .append("《").textColor(color)
                .append("示例用户协议").textColor(color).onclick(v -> {
            HandleUtil.handUri(RegisterActivity.this, "https://policy.example/page/app/user_agreement.html");
        }, true).append("》").textColor(color)
                .append("和").append("《").textColor(color).append("隐私政策").textColor(color)
                .onclick(v -> {
                    HandleUtil.handUri(RegisterActivity.this, "https://policy.example/page/app/secret/jisuban.html");
                }, true)
                .append("》").textColor(color)
                .into(tv_policy);

        layout_register_info = findViewById(R.id.layout_register_info);
        layout_new_pwd = findViewById(R.id.layout_new_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        iv_new_pwd_show_switch = findViewById(R.id.iv_new_pwd_show_switch);
        submit_btn = findViewById(R.id.submit_btn);
    }

    /**
     * Reads the intent extras and action, wires all listeners, then sets up the views for the
     * chosen mode.
     */
    private void switchView() {
        // A "mobile" extra pre-fills the phone field and puts the cursor after the last digit.
        String phone = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(phone)) {
            mobileEditText.setText(phone);
            mobileEditText.setSelection(phone.length());
        }
        // With "autoRegister" set, an initial password is requested at once with pwd_type 1. This
        // happens before the action is read, so it applies whatever the mode.
        Boolean isAutoRegister = getIntent().getBooleanExtra("autoRegister", false);
        if (isAutoRegister) {
            getPwdByMobile(1, null);
        }
        // With no action, this.action stays 0. No init view method runs, and the mode switches in
        // clickVerifyBtn and the submit listener match no case.
        String action = getIntent().getAction();
        if (action != null) {
            if ("com.selsavex.decoration.action.register".equals(action)) {
                this.action = 1;
            } else {
                // Any other action string must be numeric, or Integer.valueOf throws. The "2" set
                // by the already-registered dialog in getPwdByMobile selects forget-password mode
                // here.
                this.action = Integer.valueOf(action);
            }
        }
        submit_btn.setOnClickListener(onSubmitClickListener);
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shared by the phone field and the step-one password field. Submit is enabled only while
        // both trimmed texts are non-empty; for example, a phone number with a code of only spaces
        // keeps it disabled.
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim()) && !TextUtils.isEmpty(mobileEditText.getText().toString().trim())) {
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                }
            }
        };
        passwordEditText.addTextChangedListener(listener);
        mobileEditText.addTextChangedListener(listener);
        // Drives the submit button in step two from the length of the new password.
        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted without trimming. For example, "abc" followed by three
                // spaces counts as 6 and enables the button, but the submit listener trims it to 3
                // and rejects it.
                int count = et_new_pwd.getText().toString().length();
                if (count < 6 || count > 16) {
                    submit_btn.setEnabled(false);
                    if (count > 16) {
                        Toaster.show("密码超出长度");
                    }
                } else {
                    submit_btn.setEnabled(true);
                }
                // Keeps focus on the field and moves the cursor to the end after every edit.
                et_new_pwd.requestFocus();
                et_new_pwd.setSelection(count);
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        iv_new_pwd_show_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field between two input type values and shows the icon that matches
                // the new state, then returns focus and puts the cursor at the end of the text.
                if (et_new_pwd.getInputType() == 144) {
                    iv_new_pwd_show_switch.setImageResource(R.drawable.reset_pwd_show_hide);
                    et_new_pwd.setInputType(129);
                } else {
                    iv_new_pwd_show_switch.setImageResource(R.drawable.reset_pwd_show_visibile);
                    et_new_pwd.setInputType(144);
                }
                et_new_pwd.requestFocus();
                et_new_pwd.setSelection(et_new_pwd.getText().toString().length());
            }
        });

        // Case values 1 to 3 match ACTION_REGISTER, ACTION_FORGET_PASSWORD and ACTION_BIND_MOBILE.
        switch (this.action) {
            case 1:
                initRegisterView();
                break;
            case 2:
                initForgetPwdView();
                break;
            case 3:
                initBindMobileView();
                break;
        }
    }

    /**
     * Moves register and forget-password mode to step two. It hides the phone and policy areas,
     * shows the new-password field, and disables submit until the new-password watcher sees 6 to
     * 16 characters. In bind mode it does nothing, so step stays 1.
     */
    public void upNextView() {
        if (action == 1 || action == 2) {
            layout_get_msg_num.setVisibility(View.GONE);
            cl_policy.setVisibility(View.GONE);
            if (action == 1) {
                et_new_pwd.setHint("设置密码");
                layout_register_info.setVisibility(View.VISIBLE);
                titleBar.setText(getText(R.string.login_register) + "(2/2)");
            } else {
                et_new_pwd.setHint("设置新密码");
                titleBar.setText("忘记密码(2/2)");
            }
            titleComplete.setVisibility(View.GONE);
            layout_new_pwd.setVisibility(View.VISIBLE);
            submit_btn.setEnabled(false);
            submit_btn.setText("完成");
            // From here on, the submit listener takes the updatePassword path.
            step = 2;
        }
    }

    /**
     * 绑定手机号
     */
    private void initBindMobileView() {
        // Bind mode has a single step, so the title has no step count and the button reads as a
        // finish button from the start.
        titleComplete.setVisibility(View.GONE);
        titleBar.setText(R.string.login_bindmobile);
        passwordEditText.setHint(R.string.register_input_code);
        verifyButton.setText(R.string.register_yanzhen);
        submit_btn.setEnabled(false);
        submit_btn.setText("完成");
    }

    /**
     * Forget-password step one: no policy checkbox, with text that asks for the reset password
     * sent by SMS.
     */
    private void initForgetPwdView() {
        cl_policy.setVisibility(View.GONE);
        titleComplete.setVisibility(View.GONE);
        titleBar.setText("忘记密码(1/2)");
        layout_get_msg_num.setVisibility(View.VISIBLE);
        passwordEditText.setHint("请输入重置密码");
        verifyButton.setText("获取重置密码");
        submit_btn.setText("下一步");
        submit_btn.setEnabled(false);
    }

    /**
     * Register step one: the policy row and checkbox are shown, because the submit listener
     * requires the box to be checked in this mode.
     */
    private void initRegisterView() {
        cl_policy.setVisibility(View.VISIBLE);
        titleBar.setText(getText(R.string.login_register) + "(1/2)");
        titleComplete.setVisibility(View.GONE);
        layout_get_msg_num.setVisibility(View.VISIBLE);
        passwordEditText.setHint("请输入初始密码");
        verifyButton.setText("获取初始密码");
        cb_check.setVisibility(View.VISIBLE);
        submit_btn.setText("下一步");
        submit_btn.setEnabled(false);
    }

    /**
     * Runs for every tick posted by VerifyTask. At zero or below, it stops the timer, clears
     * running and restores the button label for the current action. Otherwise it shows the seconds
     * left, for example "42 s".
     */
    @Override
    protected void updateHandlerData(Message msg) {
        // Values below zero are also treated as finished, since a tick may still arrive between
        // the last decrement and timer.cancel.
        if (runTime <= 0) {


            timer.cancel();
            running = false;
            // Bind mode goes back to its verification-code label, and the other modes to the
            // default password label.
            if (this.action == ACTION_BIND_MOBILE) {
                verifyButton.setText(getResources().getString(R.string.register_yanzhen));
            } else {
                verifyButton.setText(getResources().getString(R.string.register_defaultpasswrod));
            }
        } else {


            verifyButton.setText(String.valueOf(runTime) + " s");
        }
    }


    /**
     * Scheduled by startTimer once a second. Each run decrements runTime on the timer thread and
     * hands the label update over to mHandler.
     */
    class VerifyTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            runTime--;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Requests an initial password or a code for the typed phone number. It is blocked while a
     * countdown runs or when the number is empty or fails DataManager.IsMobile.
     */
    public void clickVerifyBtn(View view) {
        if (running) {
            dataManager.showToast("请稍等。。。", false);
            return;
        }
        String mobile = mobileEditText.getText().toString();
        // This empty check is not trimmed, so a number made of spaces falls through to the
        // IsMobile check.
        if (mobile.equals("")) {
            dataManager.showToast(R.string.register_mobile_error1, false);
            return;
        }
        if (!DataManager.IsMobile(mobile)) {
            dataManager.showToast(R.string.register_mobile_error2, false);
            return;
        }
        // Register asks for pwd_type 1 and forget-password for pwd_type 2. Bind mode sends a
        // verification code instead.
        switch (this.action) {
            case ACTION_REGISTER:
                getPwdByMobile(1, null);
                break;
            case ACTION_FORGET_PASSWORD:
                getPwdByMobile(2, null);
                break;
            case ACTION_BIND_MOBILE:
                sendMobileCode(null);
                break;
        }
    }


    /**
     * Mode values stored in action. They match the literal cases in switchView and the "2" action
     * used to reopen this screen.
     */
    private final int ACTION_REGISTER = 1;
    private final int ACTION_FORGET_PASSWORD = 2;
    private final int ACTION_BIND_MOBILE = 3;
    private int action;


    /**
     * Step one checks the phone number, then the entered password or code, then the policy box
     * except in forget-password mode. It stores the value and sends the request for the current
     * mode.
     */
    View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KeyboardUtils.hideKeyboard(activity);
            // Step 2 checks that the trimmed new password is 6 to 16 characters long.
            if (step > 1) {
                String newPwd = et_new_pwd.getText().toString().trim();
                if (newPwd.length() < 6 || newPwd.length() > 16) {
                    Toaster.show("密码不符合要求");
                    return;
                }
                updatePassword(newPwd);
                return;
            }
            String mobile = mobileEditText.getText().toString();
            String pwd = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toaster.show(getResources().getString(R.string.register_mobile_error1));
                return;
            }

            if (!DataManager.IsMobile(mobile)) {
                Toaster.show("手机号码不正确");
                return;
            }
            // Register and forget-password mode call the value an initial password in the error
            // text; bind mode calls it a verification code.
            if (pwd.length() <= 0) {
                if (action == ACTION_REGISTER || action == ACTION_FORGET_PASSWORD) {
                    Toaster.show("初始密码不能为空");
                } else {
                    Toaster.show("验证码不能为空");
                }
                return;
            }
            // The policy checkbox must be checked for register and bind mode.
            if (action != ACTION_FORGET_PASSWORD) {
                if (!cb_check.isChecked()) {
                    Toaster.showCommonToast(getString(R.string.txt_ct_login_uncheck_hint));
                    return;
                }
            }

            // Kept so that updatePassword can send it as the old password in step two.
            RegisterActivity.this.pwd = pwd;
            switch (action) {
                case ACTION_REGISTER://注册
                    JSONObject registerData = new JSONObject();
                    try {
                        registerData.put("app_id", "800");
                        registerData.put("pwd", pwd);
                        registerData.put("mobile", mobile);
                        // The source field is the app's package name followed by a fixed version
                        // suffix.
                        registerData.put("source", getActivity().getPackageName() + "/5.0.9");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    userRegister(registerData);
                    break;
                case ACTION_FORGET_PASSWORD://忘记密码
                    JSONObject resetData = new JSONObject();
                    try {
                        resetData.put("app_id", "800");
                        resetData.put("pwd", pwd);
                        resetData.put("mobile", mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initPassword(resetData);
                    break;
                case ACTION_BIND_MOBILE://第三方登陆更换或绑定手机验证码
                    JSONObject bindData = new JSONObject();
                    try {
                        bindData.put("pwd", pwd);
                        bindData.put("mobile", mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Bind mode needs the launching intent to carry extras with an "id" entry.
                    // getExtras() is dereferenced directly.
                    String id = getIntent().getExtras().getString("id");
                    bindMobile(pwd, id, mobile);
                    break;
            }
        }
    };

    /**
     * Sends the temp-stored user id, the step-one password and the new password to
     * user/resetPassword. A reply whose inner statusCode reads as "200" shows success and closes
     * the screen; any other code shows the server's msg.
     */
    private void updatePassword(String newPwd) {
        try {
            JSONObject data = new JSONObject();
            // This id is the one userRegister or initPassword saved through saveTempData.
            data.put("id", this.dataManager.readTempData("id"));
            data.put("password", this.pwd);
            data.put("newPassword", newPwd);
            data.put("app_id", 800);
            final String body = data.toString();
            QPIManager.callEncryptedService(this, "user/resetPassword", body, new ApiResultListener<JSONObject>() {
                public void onResult(QOpenResult<JSONObject> result) {
                    if (result.success()) {
                        try {
                            JSONObject obj = result.rawJsonObject.getJSONObject("msg_encrypted");
                            String statusCode = obj.getString("statusCode");
                            // The status code is read and compared as text here, while the other
                            // callbacks read it with getInt.
                            switch (statusCode) {
                                case "200":
                                    Toaster.show("密码设置成功");
                                    finish();
                                    return;
                                default:
                                    Toaster.show(obj.getString("msg"));
                                    return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The local code -100 marks a reply that could not be parsed, as
                            // distinct from a server response code.
                            Toaster.show("密码设置失败", -100);
                            return;
                        }
                    }
                    // Reached only when the call itself did not succeed, because every branch
                    // inside the success block returns.
                    Toaster.show("密码设置失败", result.responseCode);
                }
            }, null, true);
        } catch (Throwable ignored) {
            Toaster.show("密码设置失败", -100);
        }
    }

    /**
     * Asks the server to send a password by SMS for the typed number. pwd_type is 1 for register
     * and 2 for forget-password. previousCaptcha is null on the first try and carries the captcha
     * answer on retries from the dialog below.
     */
    final void getPwdByMobile(final int pwd_type, final Captcha previousCaptcha) {
        final String mobile = this.mobileEditText.getText().toString();
        String ip = HttpUtil.readIp(this.activity);
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("client_ip", ip);
            data.put("pwd_type", pwd_type);
            data.put("site", this.dataManager.readCityTag());
        } catch (JSONException e) {
            Log.e("RegisterActivity", e.getMessage(), e);
        }
        QPIManager.callEncryptedService(this, "v2/user/getPwdByMobile", data.toString(), previousCaptcha, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                if (result.success()) {
                    try {
                        JSONObject obj = result.rawJsonObject.getJSONObject("msg_encrypted");
                        int statusCode = obj.getInt("statusCode");
                        switch (statusCode) {
                            case 200:
                                // A successful send starts the countdown, which locks the send
                                // button for the next RE_TIME seconds.
                                startTimer();
                                dataManager.showToast(R.string.register_dialog_message, false);
                                break;
                            // 405 means the number already has an account. The dialog offers
                            // sign-in or this screen in forget-password mode, both pre-filled with
                            // the number, and either choice finishes the current screen.
                            case 405:
                                dataManager.showToast("手机号码已注册", false);
                                AlertDialog alertDialog = new AlertDialog(activity);
                                alertDialog.setMsg("该手机已经注册");
                                alertDialog.setPositiveButton("去登陆", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, SignInActivity.class);
                                        intent.putExtra("mobile", mobile);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                });
                                alertDialog.setNegativeButton("忘记密码", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, RegisterActivity.class);
                                        intent.putExtra("mobile", mobile);
                                        intent.setAction(2 + "");
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                });
                                // The dialog cannot be dismissed with Back, so the user must pick
                                // one of its two buttons.
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                                break;
                            case 700:
                                Toaster.show("" + obj.getString("msg"), statusCode);
                                break;
                            // For any other code, an empty msg shows a generic failure. A msg that
                            // contains the phrase for "not registered" is not shown at all.
                            default:
                                String message = obj.getString("msg");
                                if (TextUtils.isEmpty(message)) {
                                    Toaster.show("获取初始密码失败", statusCode);
                                } else {
                                    if (!message.contains("未注册")) {
                                        Toaster.show(message);
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        Log.e("RegisterActivity", e.getMessage(), e);
                        Toaster.show("获取初始密码失败", -100);
                    }
                } else {
                    // When the call itself fails, 700 shows the server's description, 701 to 703
                    // open the captcha dialog, and anything else shows a generic failure with the
                    // code.
                    int responseCode = result.responseCode;
                    if (responseCode == 700) {
                        Toaster.show(result.responseDescription, responseCode);
                    } else if (responseCode == 701 || responseCode == 702 || responseCode == 703) {
                        // the server asks for a picture captcha before sending the password
                        CaptchaCodeInputDialog.showDialog(activity, result.captcha, result.responseCode, new CaptchaCodeInputDialog.Handler() {
                            @Override
                            public String nextCaptchaImagePath() {
                                // A relative captcha image path, unlike the absolute address built
                                // in sendMobileCode.
                                return "sys/captcha";
                            }

                            @Override
                            public boolean onConfirm(final EditText editText, final com.selsavex.common.qopenengine.Captcha captcha) {
                                // Returning false keeps the dialog open with an error on the empty
                                // field. Returning true closes it.
                                if (TextUtils.isEmpty(editText.getText())) {
                                    editText.setError("请输入图形验证码");
                                    editText.findFocus();
                                    return false;
                                } else {
                                    // The retry is posted 300 ms later through mHandler rather
                                    // than made inside the dialog callback.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry keeps the same pwd_type and pairs the
                                            // server's captcha id with the typed text.
                                            getPwdByMobile(pwd_type, new com.selsavex.common.qopenengine.Captcha(captcha.id, editText.getText().toString()));
                                        }
                                    }, 300);
                                    return true;
                                }
                            }

                            @Override
                            public boolean onCancel() {
                                // Cancelling the captcha closes the whole screen 300 ms later
                                // through goBack.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        goBack(null);
                                    }
                                }, 300);
                                return true;
                            }
                        });
                    } else {
                        Toaster.show("获取初始密码失败", responseCode);
                    }
                }
            }
        }, null, true);
    }

    /**
     * Restarts the countdown from RE_TIME. Any earlier timer is cancelled first, so two tasks
     * never decrement runTime at once.
     */
    final void startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.runTime = RE_TIME;
        // A daemon timer, so its thread does not keep the process alive.
        this.timer = new Timer(true);
        // No initial delay and a one-second period. The label shows "60 s", the first tick runs at
        // once and shows "59 s", and the 60th tick brings runTime to 0 about 59 seconds later,
        // which ends the countdown.
        this.timer.schedule(new VerifyTask(), 0, 1000);
        this.running = true;
        verifyButton.setText(String.valueOf(runTime) + " s");
    }


    /**
     * Creates the account with the phone number and initial password. On status 200 it stores the
     * returned user as the logged-in user, shows the login hint, broadcasts "exitLogin" and moves
     * to step two; other codes show a registration failure.
     */
    private void userRegister(final JSONObject requestJSONObject) {
        QPIManager.callEncryptedService(this, "user/mobileRegistV2", requestJSONObject.toString(), result -> {
            if (result.success()) {
                try {
                    JSONObject msg_encrypted = result.rawJsonObject.getJSONObject("msg_encrypted");
                    JSONObject auth_info = result.rawJsonObject.getJSONObject("auth_info");
                    int statusCode = msg_encrypted.getInt("statusCode");
                    switch (statusCode) {
                        case 200:
                            JSONObject resultJSONObject = msg_encrypted.getJSONObject("result");
                            // The "result" object is parsed with fastjson into LoginInfo, whose
                            // getters fill the map of user fields.
                            LoginInfo info = com.alibaba.fastjson.JSON.parseObject(resultJSONObject.toString(), LoginInfo.class);
                            HashMap<String, String> userMap = new HashMap<String, String>();
                            userMap.put("id", info.getId());
                            userMap.put("mobile", info.getMobile());
                            userMap.put("login_name", info.getLogin_name());
                            userMap.put("face_image", "" + info.getAbsolute_face_image_url());
                            String sessionid = auth_info.getString("sessionid");
                            userMap.put("sessionid", sessionid != null ? sessionid : "");
                            UserManager.onLoginPrivacyAccept();
                            // Saving "id" here is what gives updatePassword a user id in step two.
                            this.dataManager.saveTempData(userMap);
                            toastAndReservation();
                            // A local broadcast with action "exitLogin", delivered only inside
                            // this app process.
                            Intent exitLoginIntent = new Intent("exitLogin");
                            LocalBroadcastManager.getInstance(RegisterActivity.this.getActivity()).sendBroadcast(exitLoginIntent);
                            upNextView();
                            break;
                        default:
                            Toaster.show("注册失败", statusCode);
                            break;
                    }
                } catch (JSONException e) {
                    Toaster.show("注册失败", -100);
                }
            } else {
                Toaster.show("注册失败", result.responseCode);
            }
        }, null, true);
    }

    /**
     * Checks the reset password received by SMS for the number. On 200 it logs the user in the
     * same way as userRegister, but without the hint toast or reservation, then moves to step two.
     * Codes 400 to 404 each map to their own error text.
     */
    private void initPassword(final JSONObject requestJSONObject) {
        QPIManager.callEncryptedService(this, "user/initPassword", requestJSONObject.toString(), new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                if (result.success()) {
                    try {
                        JSONObject msg_encrypted = result.rawJsonObject.getJSONObject("msg_encrypted");
                        JSONObject auth_info = result.rawJsonObject.getJSONObject("auth_info");
                        int statusCode = msg_encrypted.getInt("statusCode");
                        switch (statusCode) {
                            case 200:
                                JSONObject resultJSONObject = msg_encrypted.getJSONObject("result");
                                LoginInfo info = com.alibaba.fastjson.JSON.parseObject(resultJSONObject.toString(), LoginInfo.class);
                                HashMap<String, String> userMap = new HashMap<String, String>();
                                userMap.put("id", info.getId());
                                userMap.put("mobile", info.getMobile());
                                userMap.put("login_name", info.getLogin_name());
                                userMap.put("face_image", "" + info.getAbsolute_face_image_url());
                                String sessionid = auth_info.getString("sessionid");
                                userMap.put("sessionid", sessionid != null ? sessionid : "");
                                UserManager.onLoginPrivacyAccept();
                                dataManager.saveTempData(userMap);
                                Intent exitLoginIntent = new Intent("exitLogin");
                                LocalBroadcastManager.getInstance(RegisterActivity.this.activity).sendBroadcast(exitLoginIntent);
                                upNextView();
                                break;
                            case 400:
                                Toaster.show("初始密码输入错误", statusCode);
                                break;
                            case 401:
                                Toaster.show("该手机号码未注册", statusCode);
                                break;
                            case 402:
                                Toaster.show("密码已过期", statusCode);
                                break;
                            case 404:
                                Toaster.show("该手机号码未注册", statusCode);
                                break;
                            default:
                                Toaster.show("初始密码输入错误", statusCode);
                                break;
                        }
                    } catch (JSONException e) {
                        Toaster.show("初始密码输入错误", -100);
                    }
                } else {
                    // A failed call uses the reset error text with the server response code.
                    Toaster.show("重置密码出错", result.responseCode);
                }
            }
        }, null, true);
    }


    /**
     * Asks the server to send a verification code to the trimmed phone number for bind mode.
     * previousCaptcha works as in getPwdByMobile.
     */
    private void sendMobileCode(final Captcha previousCaptcha) {
        JSONObject requestData = new JSONObject();
        String mobile = this.mobileEditText.getText().toString().trim();
        String ip = HttpUtil.readIp(this);
        try {
            requestData.put("mobile", mobile);
            requestData.put("client_ip", ip);
            requestData.put("site", dataManager.readCityTag());
        } catch (JSONException e) {
            Log.e("RegisterActivity", e.getMessage(), e);
        }
        QPIManager.callEncryptedService(this, "v2/user/sendMobileCode", requestData.toString(), previousCaptcha, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                if (result.success()) {
                    try {
                        JSONObject obj = result.rawJsonObject.getJSONObject("msg_encrypted");
                        int statusCode = obj.getInt("statusCode");
                        switch (statusCode) {
                            case 200:
                                startTimer();
                                dataManager.showToast(R.string.register_dialog_message, false);
                                // upNextView has no effect in bind mode, so the screen stays on
                                // the code entry, and the code is submitted through bindMobile.
                                upNextView();
                                break;
                            case 700:
                                Toaster.show("" + obj.getString("msg"), statusCode);
                                break;
                            default:
                                Toaster.show("获取验证码失败", statusCode);
                                break;
                        }
                    } catch (JSONException e) {
                        Toaster.show("获取验证码失败", -100);
                    }
                } else {
                    int responseCode = result.responseCode;
                    if (responseCode == 700) {
                        Toaster.show(result.responseDescription, responseCode);
                    } else if (responseCode == 701 || responseCode == 702 || responseCode == 703) {
                        // the server asks for a picture captcha before sending the code
                        CaptchaCodeInputDialog.showDialog(RegisterActivity.this.activity, result.captcha, result.responseCode, new CaptchaCodeInputDialog.Handler() {
                            @Override
                            public String nextCaptchaImagePath() {
                                // Builds an absolute captcha image address that contains the
                                // current time, so each request differs, plus the URL-encoded auth
                                // info.
                                return "https://api.example/api/sys/captcha?random=" + System.currentTimeMillis() + "&auth_info=" + URLEncoder.encode(QOPENService.getAuthInfo().toString());
                            }

                            @Override
                            public boolean onConfirm(final EditText editText, final com.selsavex.common.qopenengine.Captcha captcha) {
                                if (TextUtils.isEmpty(editText.getText())) {
                                    editText.setError("请输入图形验证码");
                                    editText.findFocus();
                                    return false;
                                } else {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendMobileCode(new Captcha(captcha.id, editText.getText().toString()));
                                        }
                                    }, 300);

                                    return true;
                                }
                            }

                            @Override
                            public boolean onCancel() {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        goBack(null);
                                    }
                                }, 300);
                                return true;
                            }
                        });
                    } else {
                        Toaster.show("获取验证码失败", responseCode);
                    }
                }
            }
        }, null, true);
    }


    /**
     * Binds the phone number to the account whose id came from the intent, sending the typed
     * verification code as "code". On 200 it stores the session id and runs the same login steps
     * as registration, except for saving the user fields.
     */
    private void bindMobile(final String pwd, final String id, final String mobile) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", id);
            requestData.put("mobile", mobile);
            requestData.put("code", pwd);
            requestData.put("client_ip", HttpUtil.readIp(this));
        } catch (JSONException e) {
            Log.e("RegisterActivity", e.getMessage(), e);
        }

        QPIManager.callEncryptedService(this, "user/bindMobile", requestData.toString(), new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                if (result.success()) {
                    try {
                        JSONObject msg_encrypted = result.rawJsonObject.getJSONObject("msg_encrypted");
                        int statusCode = msg_encrypted.getInt("statusCode");
                        switch (statusCode) {
                            case 200:
                                // The session id saved here comes from the launching intent's
                                // extras, not from the server reply.
                                String sessionid = getIntent().getExtras().getString("sessionid");
                                HashMap<String, String> userMap = new HashMap<String, String>();
                                userMap.put("sessionid", sessionid != null ? sessionid : "");
                                UserManager.onLoginPrivacyAccept();
                                dataManager.saveTempData(userMap);
                                toastAndReservation();
                                Intent exitLoginIntent = new Intent("exitLogin");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(exitLoginIntent);
                                upNextView();
                                break;
                            default:
                                Toaster.show("绑定手机号失败", statusCode);
                                break;
                        }
                    } catch (JSONException e) {
                        Toaster.show("绑定失败", -100);
                    }
                } else {
                    Toaster.show("绑定失败", result.responseCode);
                }
            }

        }, null, true);

    }


    /**
     * Takes a View so that it can be wired as a click handler. The captcha dialogs call it with
     * null.
     */
    public void goBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops further ticks from reaching updateHandlerData after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 进行登录数据预约
     */
    private void toastAndReservation() {
        // Shows the login hint and then calls QPIManager.reservationSubmit. It is used after
        // registration and after binding, but not after a password reset.
        Toaster.showText(RegisterActivity.this, getResources().getString(R.string.txt_login_hint));
        QPIManager.reservationSubmit(RegisterActivity.this);
    }

}
