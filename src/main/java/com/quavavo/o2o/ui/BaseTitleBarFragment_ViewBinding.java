/*
 * Wires the title bar fields of a BaseTitleBarFragment to views inside a source view and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which throws if
 * a view is missing or of another type, and assigns it straight to the package-private field.
 * unbind nulls every field and may be called only once.
 */
package com.quavavo.o2o.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public class BaseTitleBarFragment_ViewBinding implements Unbinder {
  private BaseTitleBarFragment target;

  public BaseTitleBarFragment_ViewBinding(BaseTitleBarFragment target, View source) {
    this.target = target;

    // Ids and types must match the @BindView declarations in BaseTitleBarFragment; the string
    // names the field in the error raised when a lookup fails.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.left_head_btn, "field 'mLeftBtn'", FrameLayout.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.right_head_btn, "field 'mRightBtn'", FrameLayout.class);
    target.mNavIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'mNavIcon'", ImageView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseTitleBarFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitle = null;
    target.mRightText = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mNavIcon = null;
    target.mLogo = null;
    target.mRightIcon = null;
  }
}
