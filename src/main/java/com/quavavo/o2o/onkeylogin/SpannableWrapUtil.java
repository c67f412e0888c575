/*
 * Builds styled text in a chain: setText starts a SpannableConfig, each append adds a piece, and
 * textColor or onclick styles only the piece appended last. into then puts the result in a
 * TextView. Example: setText("同意").append("《协议》").textColor(c) colours characters 2 to 6 only.
 */
package com.quavavo.o2o.onkeylogin;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds a text piece by piece; colour and click apply to the piece appended last.
 */
public class SpannableWrapUtil {

    public static SpannableConfig setText(String text) {
        return new SpannableConfig().append(text);
    }

    public static class SpannableConfig {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the last appended piece begins; each append moves it to the builder's old
         * end.
         */
        private int start;
        /**
         * Set by onclick so that into installs link handling only when a span needs it.
         */
        private boolean clickable;

        public SpannableConfig append(String text) {
            start = builder.length();
            builder.append(text);
            return this;
        }

        public SpannableConfig textColor(int color) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later outside this span, so each colour
            // stays on its own piece.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * @param underline whether the clickable piece is underlined
         */
        public SpannableConfig onclick(final View.OnClickListener listener, final boolean underline) {
            clickable = true;
            // A click with a null listener is ignored; the link still draws.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the underline is changed, so the piece keeps the colour textColor gave
                    // it.
                    ds.setUnderlineText(underline);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public <T extends TextView> void into(T textView) {
            if (textView == null) {
                return;
            }
            if (clickable) {
                // Clickable spans react to taps only through LinkMovementMethod; the transparent
                // highlight hides the tap's background flash.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            }
            textView.setText(builder);
        }
    }
}
