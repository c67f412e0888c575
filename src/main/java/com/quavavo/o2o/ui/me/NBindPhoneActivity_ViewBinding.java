/*
 * Connects four views of the bind-phone screen to one click handler in the Butter Knife style. The
 * constructor looks up each required view in the source view and gives it a debouncing listener
 * that passes the clicked view to target.onClickView. unbind can run only once; it clears every
 * listener and reference.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.decoration.R;

/**
 * N版本 bind phone
 */

public final class NBindPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also serves as the marker that the bindings are gone.
     */
    private NBindPhoneActivity target;

    private View invitationTipView;
    private View clearPhoneNumberView;
    private View getVerificationCodeView;
    private View loginView;

    @UiThread
    public NBindPhoneActivity_ViewBinding(final NBindPhoneActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from the layout, and the string names this
        // binding in that error. DebouncingOnClickListener ignores further clicks until it
        // re-enables itself on the main thread, so a quick double tap reaches onClickView once.
        invitationTipView = Utils.findRequiredView(source, R.id.tv_invitation_tip, "method 'onClickView'");
        invitationTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        clearPhoneNumberView = Utils.findRequiredView(source, R.id.iv_clear_phone_number, "method 'onClickView'");
        clearPhoneNumberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        getVerificationCodeView = Utils.findRequiredView(source, R.id.tv_get_verification_code, "method 'onClickView'");
        getVerificationCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        loginView = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickView'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. Clearing the listeners and fields drops the references to the
        // activity and its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        invitationTipView.setOnClickListener(null);
        invitationTipView = null;
        clearPhoneNumberView.setOnClickListener(null);
        clearPhoneNumberView = null;
        getVerificationCodeView.setOnClickListener(null);
        getVerificationCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
