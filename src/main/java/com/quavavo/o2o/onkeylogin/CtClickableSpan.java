package com.quavavo.o2o.onkeylogin;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavavo.o2o.controller.HandleUtil;

/**
 * A terms link in the carrier consent text: opens its page in the app's browser.
 */
public class CtClickableSpan extends ClickableSpan {

    private final Context context;
    private final String url;
    private final Integer color;
    private final boolean underline;

    public CtClickableSpan(Context context, String url, String title, int color, boolean underline) {
        this.context = context;
        this.url = url;
        this.color = color;
        this.underline = underline;
    }

    /** A link that keeps the text's own colour, not underlined. */
    public CtClickableSpan(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.color = null;
        this.underline = false;
    }

    @Override
    public void onClick(View widget) {
        if (url != null) {
            HandleUtil.handUri(context, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != null) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underline);
    }
}
