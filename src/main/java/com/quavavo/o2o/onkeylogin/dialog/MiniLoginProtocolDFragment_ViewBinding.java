/*
 * Connects the compact login protocol dialog's disagree and agree-and-login views to
 * target.onClick through debouncing listeners. Both ids must exist in the source view or the
 * constructor throws. unbind removes the listeners and drops the view and fragment references.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public final class MiniLoginProtocolDFragment_ViewBinding implements Unbinder {
  private MiniLoginProtocolDFragment target;

  private View tvDisagree;

  private View tvAgreeAndLogin;

  /**
   * Both views share one handler, which receives the clicked view to decide which choice was made.
   */
  public MiniLoginProtocolDFragment_ViewBinding(final MiniLoginProtocolDFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_disagree, "method 'onClick'");
    tvDisagree = view;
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

    tvDisagree.setOnClickListener(null);
    tvDisagree = null;
    tvAgreeAndLogin.setOnClickListener(null);
    tvAgreeAndLogin = null;
  }
}
