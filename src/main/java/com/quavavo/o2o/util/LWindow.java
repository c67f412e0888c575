/*
 * A Dialog whose content is a RelativeLayout layer created in the constructor; setContentView and
 * addSubView add views into that layer rather than replacing it. Cancelling notifies the listener,
 * passes this window's class to WindowMgr.closeWindow, clears the backgrounds and drops the
 * window, layer and listener references. Methods that use those fields must not be called after
 * cancel.
 */
package com.quavavo.o2o.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selsavex.decoration.R;

public class LWindow extends Dialog {

    public LWindow(Activity host) {

        // Uses the windowTheme style; the soft keyboard starts hidden, and the window pans rather
        // than resizes when it appears.
        super(host, R.style.windowTheme);
        this.activity = host;
        // super.setContentView is needed here because this class's overrides add into layer, which
        // must exist first.
        super.setContentView(layer = new RelativeLayout(host));
        window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (listener != null) {
                    listener.perform(new Ilistener.Event());
                }

                // The runtime class is passed, so a subclass is closed under its own class.
                WindowMgr.closeWindow(LWindow.this.getClass());

                getWindow().setBackgroundDrawable(null);

                if (layer != null) {
                    layer.setBackgroundDrawable(null);
                }

                window = null;
                layer = null;
                listener = null;
            }
        });
    }


    public void addSubView(View view, RelativeLayout.LayoutParams params) {
        layer.addView(view, params);
    }


    @Override
    public void setContentView(View view) {
        // Each call adds another full-size child, and earlier content stays.
        layer.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
    }


    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with the host activity's inflater and no parent, then added
        // through setContentView(View).
        LayoutInflater layoutInflater = (LayoutInflater) getPanel().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutResID, null);
        setContentView(view);
    }


    public LWindow setScreen() {
        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0 removes the dimming behind the dialog.
        params.dimAmount = 0;
        window.setAttributes(params);
        return this;
    }


    /**
     * Writes width and height into the window's layout attributes object and returns this for
     * chaining.
     */
    public LWindow setSize(int width, int height) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        return this;
    }


    public Activity getPanel() {
        return activity;
    }


    private Window window;

    private Activity activity;

    private Ilistener listener;

    private RelativeLayout layer;
}
