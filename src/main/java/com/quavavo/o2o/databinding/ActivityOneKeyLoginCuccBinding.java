/*
 * Binds the one-key login screen layout to typed view references. inflate builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands the root to bind. bind looks
 * up every required child by id and either builds the binding or throws, naming the first view it
 * could not find.
 */
package com.quavavo.o2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.welvilio.sdk.agent.engine.external.Instrumented;
import com.welvilio.sdk.agent.engine.external.XMLParseInstrumentation;
import com.selsavex.decoration.R;

/**
 * Instances come only from bind, since the constructor is private, and each one holds views from a
 * single inflated tree.
 */
@Instrumented
public final class ActivityOneKeyLoginCuccBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final CheckBox privacyCheckbox;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvMaskedMobile;

  @NonNull
  public final TextView tvOthers;

  /**
   * Receives all eighteen children found by bind but stores only eight of them; the rest, such as
   * the two login icons, must exist but are not kept.
   */
  private ActivityOneKeyLoginCuccBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnLogin, @NonNull ImageView ctAccountAppLogo,
      @NonNull ImageView ctAccountLoginLoading, @NonNull TextView ctAccountLoginText,
      @NonNull TextView ctAccountNavTitle, @NonNull TextView ctAccountOtherLoginWay2,
      @NonNull RelativeLayout ctAuthPrivacyLayout, @NonNull ImageView ivLoginByQq,
      @NonNull ImageView ivLoginByWechat, @NonNull ContentLoadingProgressBar loading,
      @NonNull RelativeLayout navLayout, @NonNull CheckBox privacyCheckbox,
      @NonNull TextView privacyText, @NonNull View statusBarView, @NonNull TextView top,
      @NonNull TextView tvClose, @NonNull TextView tvMaskedMobile, @NonNull TextView tvOthers) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.loading = loading;
    this.privacyCheckbox = privacyCheckbox;
    this.privacyText = privacyText;
    this.statusBarView = statusBarView;
    this.tvClose = tvClose;
    this.tvMaskedMobile = tvMaskedMobile;
    this.tvOthers = tvOthers;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, so the caller must place getRoot() in a view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityOneKeyLoginCuccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneKeyLoginCuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both inflate calls pass false for attaching, so they return the layout root itself rather
    // than the parent, and attachment happens at most once, below.
    View root;
    // A non-null inflater always passes the instanceof test, so inflation normally goes through
    // XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.activity_one_key_login_cucc, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.activity_one_key_login_cucc, parent, false);
    }

    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view still throws even though the root was
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order, setting id before each lookup so that a null result
   * leaves id naming that view. Only the first missing view is reported, and views after it are
   * not checked.
   */
  @NonNull
  public static ActivityOneKeyLoginCuccBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.btn_login;
      // Assigning to a typed local casts the result, so a view of the wrong class under this id
      // throws ClassCastException instead of reaching the missing-view path.
      LinearLayout btnLogin = rootView.findViewById(R.id.btn_login);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.ct_account_app_logo;
      ImageView ctAccountAppLogo = rootView.findViewById(R.id.ct_account_app_logo);
      if (ctAccountAppLogo == null) {
        break missingId;
      }

      id = R.id.ct_account_login_loading;
      ImageView ctAccountLoginLoading = rootView.findViewById(R.id.ct_account_login_loading);
      if (ctAccountLoginLoading == null) {
        break missingId;
      }

      id = R.id.ct_account_login_text;
      TextView ctAccountLoginText = rootView.findViewById(R.id.ct_account_login_text);
      if (ctAccountLoginText == null) {
        break missingId;
      }

      id = R.id.ct_account_nav_title;
      TextView ctAccountNavTitle = rootView.findViewById(R.id.ct_account_nav_title);
      if (ctAccountNavTitle == null) {
        break missingId;
      }

      id = R.id.ct_account_other_login_way2;
      TextView ctAccountOtherLoginWay2 = rootView.findViewById(R.id.ct_account_other_login_way2);
      if (ctAccountOtherLoginWay2 == null) {
        break missingId;
      }

      id = R.id.ct_auth_privacy_layout;
      RelativeLayout ctAuthPrivacyLayout = rootView.findViewById(R.id.ct_auth_privacy_layout);
      if (ctAuthPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.iv_login_by_qq;
      ImageView ivLoginByQq = rootView.findViewById(R.id.iv_login_by_qq);
      if (ivLoginByQq == null) {
        break missingId;
      }

      id = R.id.iv_login_by_wechat;
      ImageView ivLoginByWechat = rootView.findViewById(R.id.iv_login_by_wechat);
      if (ivLoginByWechat == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingId;
      }

      id = R.id.nav_layout;
      RelativeLayout navLayout = rootView.findViewById(R.id.nav_layout);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.privacy_checkbox;
      CheckBox privacyCheckbox = rootView.findViewById(R.id.privacy_checkbox);
      if (privacyCheckbox == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = rootView.findViewById(R.id.privacy_text);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      // Held as a plain View, so any view type with this id is accepted.
      View statusBarView = rootView.findViewById(R.id.status_bar_view);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.top;
      TextView top = rootView.findViewById(R.id.top);
      if (top == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(R.id.tv_close);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_masked_mobile;
      TextView tvMaskedMobile = rootView.findViewById(R.id.tv_masked_mobile);
      if (tvMaskedMobile == null) {
        break missingId;
      }

      id = R.id.tv_others;
      TextView tvOthers = rootView.findViewById(R.id.tv_others);
      if (tvOthers == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityOneKeyLoginCuccBinding((ConstraintLayout) rootView, btnLogin,
          ctAccountAppLogo, ctAccountLoginLoading, ctAccountLoginText, ctAccountNavTitle,
          ctAccountOtherLoginWay2, ctAuthPrivacyLayout, ivLoginByQq, ivLoginByWechat, loading,
          navLayout, privacyCheckbox, privacyText, statusBarView, top, tvClose, tvMaskedMobile,
          tvOthers);
    }
    // getResourceName gives the full package:type/entry name; a missing tv_close, for example, is
    // reported with a name ending in id/tv_close.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
