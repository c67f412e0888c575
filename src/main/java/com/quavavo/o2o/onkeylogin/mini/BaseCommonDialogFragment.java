/*
 * Base dialog that subclasses complete with a layout id and view setup. onCreate applies a
 * frameless style and passes the arguments Bundle to initArgumentsData. onCreateView inflates the
 * layout, binds ButterKnife views and calls initView, and onStart sizes the window to full width
 * before the dialog shows. The binding made in onCreateView is released in onDestroy.
 */
package com.quavavo.o2o.onkeylogin.mini;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsavex.decoration.R;

public abstract class BaseCommonDialogFragment extends DialogFragment {
    private Unbinder mUnbinder;

    /**
     * False before the dialog has been created and after it is hidden.
     */
    public boolean isShown() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Swallows exceptions from dismiss(), such as the IllegalStateException thrown after the
     * host's state has been saved.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStyle();
        initArgumentsData(getArguments());
    }

    protected void initStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params, so configWindow sets the
        // size instead.
        View view = inflater.inflate(getLayoutViewId(), null);
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // Window attributes are applied before super.onStart() shows the dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            configWindow(getDialog().getWindow());
        }
        super.onStart();
    }

    protected void configWindow(Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();

        // A subclass returns true from isBottom to pin the dialog to the bottom edge; otherwise
        // the window keeps its default gravity.
        if (isBottom()) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mUnbinder != null) {
            this.mUnbinder.unbind();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected boolean isBottom() {
        return false;
    }

    protected abstract int getLayoutViewId();

    protected abstract void initView(View contentView);

    protected void initArgumentsData(Bundle bundle) {

    }
}
