/*
 * Connects PhoneChangeStep3Fragment to its layout by assigning the phone label and finish button
 * to its fields. Only the phone label gets a click listener; it calls onViewClicked, which closes
 * the activity, while the finish button is only updated with text. unbind clears both fields and
 * removes the listener.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public class PhoneChangeStep3Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep3Fragment target;

  private View tvBindPhoneView;

  public PhoneChangeStep3Fragment_ViewBinding(final PhoneChangeStep3Fragment target, View source) {
    this.target = target;

    View view;
    // The lookup is required, so a missing or mistyped view fails here instead of leaving
    // tvBindPhone null.
    view = Utils.findRequiredView(source, R.id.tv_bind_phone, "field 'tvBindPhone' and method 'onViewClicked'");
    target.tvBindPhone = Utils.castView(view, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    tvBindPhoneView = view;
    // Debounced so that a rapid repeat tap is dropped instead of calling finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneChangeStep3Fragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindPhone = null;
    target.tvFinish = null;

    tvBindPhoneView.setOnClickListener(null);
    tvBindPhoneView = null;
  }
}
