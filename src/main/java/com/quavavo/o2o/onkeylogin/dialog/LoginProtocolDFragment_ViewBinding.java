/*
 * Connects the login protocol dialog's layout to its fragment. The close, cancel and
 * agree-and-login views all send clicks to target.onClick, through debouncing listeners that
 * ignore clicks arriving in quick succession. The constructor throws if any of the three ids is
 * missing from the source view. unbind clears every listener and reference.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public final class LoginProtocolDFragment_ViewBinding implements Unbinder {
  private LoginProtocolDFragment target;

  private View ivClose;

  private View tvCancel;

  private View tvAgreeAndLogin;

  /**
   * The clicked view is passed to target.onClick, so the fragment must tell the three views apart
   * by their ids.
   */
  public LoginProtocolDFragment_ViewBinding(final LoginProtocolDFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    tvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree_and_login, "method 'onClick'");
    tvAgreeAndLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Only one unbind is allowed. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops it from holding the fragment after unbinding.
    ivClose.setOnClickListener(null);
    ivClose = null;
    tvCancel.setOnClickListener(null);
    tvCancel = null;
    tvAgreeAndLogin.setOnClickListener(null);
    tvAgreeAndLogin = null;
  }
}
