/*
 * Butter Knife binding that connects the fragment's apply button to its apply method and undoes
 * that on unbind.
 */
package com.quavavo.o2o;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

/**
 * Binds the apply button of PermissionRequestFragment to its apply().
 */
public final class PermissionRequestFragment_ViewBinding implements Unbinder {
  private PermissionRequestFragment target;

  private View apply;

  public PermissionRequestFragment_ViewBinding(final PermissionRequestFragment target, View source) {
    this.target = target;
    // Throws if the layout lacks R.id.apply; the text names the method in that error.
    apply = Utils.findRequiredView(source, R.id.apply, "method 'apply'");
    // The debouncing listener drops a repeat click that arrives before the first one is handled.
    apply.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly rather than silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    // Clearing the listener lets the button stop holding the fragment.
    apply.setOnClickListener(null);
    apply = null;
  }
}
