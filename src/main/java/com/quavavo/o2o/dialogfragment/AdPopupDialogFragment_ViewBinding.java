/*
 * Butter Knife binding for the ad popup. It stores the required image view in the fragment and
 * routes clicks on the image and on an optional close icon to the fragment's onClick. unbind
 * clears both listeners and drops the references, and it may run only once.
 */
package com.quavavo.o2o.dialogfragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

/**
 * Binds AdPopupDialogFragment: its image view, and the clicks of the close icon (optional) and the
 * image to onClick.
 */
public final class AdPopupDialogFragment_ViewBinding implements Unbinder {
  private AdPopupDialogFragment target;

  private View closeIcon;

  private View imageView;

  public AdPopupDialogFragment_ViewBinding(final AdPopupDialogFragment target, View source) {
    this.target = target;
    // One debouncing listener serves both views, and the clicked view is passed on so onClick can
    // tell them apart.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // Throws if the layout has no R.id.image_view; the text names the field and method for that
    // error.
    imageView = Utils.findRequiredView(source, R.id.image_view, "field 'mImageView' and method 'onClick'");
    // Throws if the view is not an ImageView.
    target.mImageView = Utils.castView(imageView, R.id.image_view, "field 'mImageView'", ImageView.class);
    imageView.setOnClickListener(click);
    // A plain lookup, so a layout without the close icon binds without an error and closeIcon
    // stays null.
    closeIcon = source.findViewById(R.id.close_icon);
    if (closeIcon != null) {
      closeIcon.setOnClickListener(click);
    }
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    imageView.setOnClickListener(null);
    imageView = null;
    // The null check matches the optional lookup in the constructor.
    if (closeIcon != null) {
      closeIcon.setOnClickListener(null);
    }
    closeIcon = null;
  }
}
