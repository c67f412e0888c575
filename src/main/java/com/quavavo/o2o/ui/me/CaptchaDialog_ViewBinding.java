/*
 * Connects CaptchaDialog's annotated fields and click handlers to views in the dialog's layout,
 * and later disconnects them. The constructor finds each required view by id, casts it, and stores
 * it in the target's field. It also attaches debouncing click listeners: the captcha image calls
 * clickRefresh and the submit button calls clickSubmit. unbind clears the fields and removes both
 * listeners, and it may run only once.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public class CaptchaDialog_ViewBinding implements Unbinder {
  private CaptchaDialog target;

  /**
   * Held only so unbind can remove the captcha image's click listener.
   */
  private View view2131296705;

  private View view2131296398;

  public CaptchaDialog_ViewBinding(final CaptchaDialog target, View source) {
    this.target = target;

    View view;
    // The captcha image is both a field and a click target, so it is looked up once and then both
    // cast into mIvCaptcha and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_captcha, "field 'mIvCaptcha' and method 'clickRefresh'");
    target.mIvCaptcha = Utils.castView(view, R.id.iv_captcha, "field 'mIvCaptcha'", ImageView.class);
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
    target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'mVerifyCodeView'", VerifyCodeView.class);
    target.mTvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'mTvErrorMsg'", TextView.class);
    // The submit button has no field in the dialog, so this reference is the only handle unbind
    // has on it.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'clickSubmit'");
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    CaptchaDialog target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCaptcha = null;
    target.mVerifyCodeView = null;
    target.mTvErrorMsg = null;

    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
  }
}
