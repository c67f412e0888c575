// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Writes the
// consent line of the SDK's login page; the carrier clause opens the SDK's terms page
// (AgreeMentActivity) on its URL.
package com.unicom.xiaowo.account.shield.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;

public final class PrivacyClauseHelper {
    private PrivacyClauseHelper() {
    }

    public static void bindClause(TextView textView, final String clause, final String url,
                                  LoginThemeConfig config, final Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder("登录即同意");
        int start = text.length();
        text.append(clause);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent().setClassName(context, "com.unicom.xiaowo.account.shield.ui.AgreeMentActivity")
                        .putExtra("web_intent", url)
                        .putExtra("web_title_name", clause);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(config.getClauseColor()), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("并授权获取本机号码");
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The consent line does not change while the page is open: nothing to redo. */
    public static void refresh(Activity activity, LoginThemeConfig config) {
    }
}
