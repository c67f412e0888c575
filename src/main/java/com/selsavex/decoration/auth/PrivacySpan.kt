package com.selsavex.decoration.auth

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.quavavo.o2o.controller.HandleUtil

/**
 * A terms title in the one-key page's consent line: opens its page in the app's browser.
 */
class PrivacySpan(private val context: Context, text: String, private val url: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        HandleUtil.handUri(context, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
