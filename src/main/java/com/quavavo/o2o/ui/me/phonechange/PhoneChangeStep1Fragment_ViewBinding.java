/*
 * Binds PhoneChangeStep1Fragment's views and click handler, and undoes both in unbind. The
 * constructor fills the four fields from the inflated view and gives both buttons one shared
 * debouncing listener that calls onViewClicked. unbind clears the fields and the listeners.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

/**
 * Binds the four views of PhoneChangeStep1Fragment and routes both button clicks to onViewClicked.
 */
public class PhoneChangeStep1Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep1Fragment target;

  private View tvNextView;
  private View tvSendCodeView;

  public PhoneChangeStep1Fragment_ViewBinding(final PhoneChangeStep1Fragment target, View source) {
    this.target = target;

    // findRequiredView throws when the layout lacks the id, and the quoted text names the field in
    // that error.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // One listener serves both buttons, and onViewClicked tells them apart by view id.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    tvNextView = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(tvNextView, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView.setOnClickListener(click);
    tvSendCodeView = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(tvSendCodeView, R.id.tv_send_code, "field 'mSendBtn'", TextView.class);
    tvSendCodeView.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    PhoneChangeStep1Fragment target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what lets the fragment's late callbacks find mSendBtn null and
    // return.
    target.tvPhone = null;
    target.etCode = null;
    target.tvNext = null;
    target.mSendBtn = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
  }
}
