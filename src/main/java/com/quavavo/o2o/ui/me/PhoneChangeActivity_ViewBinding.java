/*
 * Looks up seven TextViews by id in a source view and stores them in fields of the target
 * activity, then sends clicks on the back button view to the activity's onViewClicked through a
 * debouncing listener. unbind undoes both steps, and it can run only once.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

public class PhoneChangeActivity_ViewBinding implements Unbinder {
  private PhoneChangeActivity target;

  /**
   * Kept so that unbind can detach the click listener it set on the back button.
   */
  private View ibtnBackView;

  public PhoneChangeActivity_ViewBinding(final PhoneChangeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tv_setp1, "field 'tvStep1'", TextView.class);
    target.tvStep1Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep1_txt, "field 'tvStep1Txt'", TextView.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_setp2, "field 'tvStep2'", TextView.class);
    target.tvStep2Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep2_txt, "field 'tvStep2Txt'", TextView.class);
    target.tvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_setp3, "field 'tvStep3'", TextView.class);
    target.tvStep3Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep3_txt, "field 'tvStep3Txt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_back, "method 'onViewClicked'");
    ibtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneChangeActivity target = this.target;
    // Setting target to null marks the bindings as cleared, so a second unbind call throws here
    // instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvStep1 = null;
    target.tvStep1Txt = null;
    target.tvStep2 = null;
    target.tvStep2Txt = null;
    target.tvStep3 = null;
    target.tvStep3Txt = null;

    // Removing the listener means the view no longer holds the anonymous listener, which in turn
    // refers to the activity.
    ibtnBackView.setOnClickListener(null);
    ibtnBackView = null;
  }
}
