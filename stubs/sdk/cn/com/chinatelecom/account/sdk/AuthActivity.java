// Stand-in for the China Telecom CtAuth one-key-login SDK's login page: no registry serves it. It
// shows the host's layout with the SIM's masked number and the consent text; the login button (with
// the consent box ticked, if the layout has one) asks CtAuth for an access code, the back button or
// back key closes the page, "other login way" reports 80201, and the host's extra views run the
// host's listeners. The host ends the page with CtAuth.finishAuthActivity().
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.quicklogin.sdk.LoginHelper;

public class AuthActivity extends Activity {
    private AuthPageConfig page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtAuth ctAuth = CtAuth.getInstance();
        page = ctAuth.pageConfig();
        if (page == null) {
            finish();
            return;
        }
        ctAuth.pageOpened(this);
        setContentView(page.authLayoutId);
        TextView number = findViewById(page.desensPhoneId);
        if (number != null) {
            number.setText(LoginHelper.getMaskedNumber());
        }
        showPrivacyText(ctAuth.viewConfig());
        click(page.navGoBackId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(CtAuth.CODE_CLOSED);
                finish();
            }
        });
        click(page.otherLoginId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(CtAuth.CODE_OTHER_LOGIN);
            }
        });
        click(page.loginBtnId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompoundButton consent = findViewById(page.privacyCheckboxId);
                if (consent != null && !consent.isChecked()) {
                    Toast.makeText(AuthActivity.this, "请先阅读并同意服务与隐私协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                View loading = findViewById(page.loadingId);
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                v.setEnabled(false);
                // Code 0 makes CtAuth.pageResult build the access code at once from LoginHelper's
                // SIM, where the real SDK fetches it over the mobile network.
                answer(0);
            }
        });
        for (int i = 0; i < 3; i++) {
            click(page.extendViewIds[i], page.extendViewListeners[i]);
        }
    }

    private void showPrivacyText(AuthViewConfig view) {
        TextView text = findViewById(page.privacyTextId);
        if (text == null || view == null || view.privacyText == null) {
            return;
        }
        SpannableString consent = new SpannableString(view.privacyText);
        int length = consent.length();
        if (view.ctLinkEnd <= length && view.ctLinkStart < view.ctLinkEnd) {
            // The carrier-terms range is only coloured here, with no link on it; the real CtAuth
            // page opens those terms when they are tapped.
            consent.setSpan(new ForegroundColorSpan(view.linkColor), view.ctLinkStart, view.ctLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (view.customLinkEnd <= length && view.customLinkStart < view.customLinkEnd) {
            consent.setSpan(new URLSpan(view.customLinkUrl), view.customLinkStart, view.customLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            consent.setSpan(new ForegroundColorSpan(view.linkColor), view.customLinkStart, view.customLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(consent);
        text.setTextColor(view.privacyTextColor);
        text.setTextSize(view.privacyTextSize);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void click(int id, View.OnClickListener listener) {
        View view = id == 0 ? null : findViewById(id);
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    private void answer(int code) {
        CtAuth.getInstance().pageResult(code);
    }

    @Override
    public void onBackPressed() {
        answer(CtAuth.CODE_CLOSED);
        super.onBackPressed();
    }
}
