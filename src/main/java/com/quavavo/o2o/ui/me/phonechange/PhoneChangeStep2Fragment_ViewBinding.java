/*
 * Connects PhoneChangeStep2Fragment to its layout by finding the two input fields and two buttons
 * in the source view and assigning them to its fields. Clicks on the next and send-code buttons
 * both go to onViewClicked, which switches on the view id. unbind clears those fields and
 * listeners so the views can be released.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public class PhoneChangeStep2Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep2Fragment target;

  private View tvNextView;
  private View tvSendCodeView;

  /**
   * Each lookup is a required view, so a missing id or wrong view type fails here instead of
   * leaving a null field.
   */
  public PhoneChangeStep2Fragment_ViewBinding(final PhoneChangeStep2Fragment target, View source) {
    this.target = target;

    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'etNewPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same onViewClicked handles both buttons and tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.tv_send_code, "field 'mSendBtn'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneChangeStep2Fragment target = this.target;
    // A second unbind is rejected because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPhone = null;
    target.etCode = null;
    target.tvNext = null;
    target.mSendBtn = null;

    // Listeners are removed as well as references so the views no longer point back at the
    // fragment.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
  }
}
