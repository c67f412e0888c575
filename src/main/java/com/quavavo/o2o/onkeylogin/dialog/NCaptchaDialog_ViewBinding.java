/*
 * Wires the captcha dialog. The submit button calls clickSubmit and a tap on the captcha image
 * calls clickRefresh, each through a debouncing listener. Both ids are required in the source
 * view. unbind detaches the listeners and clears the references.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public final class NCaptchaDialog_ViewBinding implements Unbinder {
  private NCaptchaDialog target;

  private View btnSubmit;

  private View ivCaptcha;

  public NCaptchaDialog_ViewBinding(final NCaptchaDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'clickSubmit'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
    // Tapping the image itself triggers clickRefresh; no separate refresh button is bound.
    view = Utils.findRequiredView(source, R.id.iv_captcha, "method 'clickRefresh'");
    ivCaptcha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    // Only one unbind is allowed. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
    ivCaptcha.setOnClickListener(null);
    ivCaptcha = null;
  }
}
