/*
 * Shows an agreement web page inside a themed screen. onCreate inflates the layout and reads the
 * shared LoginThemeConfig from AuthSdkManager. initView then styles the title bar, back icon and
 * background, and loadWebView opens the URL passed in the intent; any exception during that setup
 * closes the activity. onStart later recolors the status and navigation bars from the same config,
 * and both the back icon and the Back key step through the WebView history before finishing. Each
 * lifecycle callback is wrapped in ActivityInfo calls named after that callback.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.Instrumented;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.c.AuthSdkManager;
import com.unicom.xiaowo.account.shield.e.DensityUtils;
import com.unicom.xiaowo.account.shield.e.ResourceUtils;

@Instrumented
public class AgreeMentActivity extends Activity {
    private Context mContext;
    private WebView mWebView;
    /**
     * Fetched once in onCreate and read again by onStart; if onCreate fails before the fetch, the
     * null access in onStart is caught by its own try block.
     */
    private LoginThemeConfig mLoginThemeConfig;
    private RelativeLayout mWb_layout;

    @Override
    public void finish() {
        super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// These translucent flags are only the default; onStart clears either one when the config
		// gives a nonzero color for that bar.
		if (Build.VERSION.SDK_INT >= 21) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		mContext = this;
		try {
			int layoutid = ResourceUtils.getLayoutId(this, "gt_activity_one_login_web_unicom");

			// The content view must be set before initView and loadWebView, because both look up
			// their views with findViewById on this layout.
			setContentView(layoutid);

			mLoginThemeConfig = AuthSdkManager.getInstance().getLoginThemeConfig();

			initView();
			loadWebView();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}
    /**
     * A missing view or resource id throws here, and the catch closes the activity instead of
     * showing a half-styled screen.
     */
    private void initView() {
        try {
            int tv_nav_title_id = ResourceUtils.getId(mContext, "gt_one_login_nav_title");
            TextView tv_nav_title = (TextView) findViewById(tv_nav_title_id);
            // With isNavTextNormal the fixed config text is used; otherwise the title comes from
            // the web_title_name extra, and a missing extra throws and finishes the activity.
            if (mLoginThemeConfig.isNavTextNormal()) {
                tv_nav_title.setText(mLoginThemeConfig.getNavWebViewText());
            } else {
                String titlename = getIntent().getStringExtra("web_title_name");
                // Strips the book-title brackets, so an extra of 《Terms》 is shown as Terms.
                titlename = titlename.replace("《", "").replace("》", "");
                tv_nav_title.setText(titlename);
            }
            tv_nav_title.setTextColor(mLoginThemeConfig.getNavWebViewTextColor());
            tv_nav_title.setTextSize(mLoginThemeConfig.getNavWebViewTextSize());
            RelativeLayout layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_nav_layout_unicom"));
            if (mLoginThemeConfig.isAuthNavGone()) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setBackgroundColor(mLoginThemeConfig.getNavColor());
                if(mLoginThemeConfig.isAuthNavTransparent()){
                    // Alpha 0 on the color drawable hides the bar color while the bar keeps its
                    // height and its title and icon.
                    layout.getBackground().setAlpha(0);
                }
                RelativeLayout.LayoutParams relLP = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                int navHeigh = mLoginThemeConfig.getAuthNavHeight();
                // The height is configured in dp and converted to pixels; the back icon's width,
                // height and left margin below use the same conversion.
                relLP.height = DensityUtils.dpToPx(navHeigh);
                layout.setLayoutParams(relLP);
            }

            //设置协议页面返回按钮图标
            ImageView ivBack = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_iv"));
            ivBack.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) ivBack.getLayoutParams();
            linearLayout.width = DensityUtils.dpToPx(mLoginThemeConfig.getReturnImgWidth());
            linearLayout.height = DensityUtils.dpToPx(mLoginThemeConfig.getReturnImgHeight());
            linearLayout.leftMargin = DensityUtils.dpToPx(mLoginThemeConfig.getReturnImgOffsetX());
            linearLayout.gravity = Gravity.CENTER_VERTICAL;
            ivBack.setLayoutParams(linearLayout);

            int returnImgId = ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getNavReturnImgPath());
            ivBack.setImageResource(returnImgId);

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v,AgreeMentActivity.class);
                    try {
                        // Goes back one page while the WebView has history, otherwise closes the
                        // screen; any failure also closes it.
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        finish();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });

            mWb_layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_bg_layout_unicom"));
            mWb_layout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getAuthBGImgPath()));

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Turns JavaScript on but turns off file and content access, database, DOM storage, app cache
     * and password saving, then loads the URL from the web_intent extra.
     */
    private void loadWebView() {
        try {
            mWebView = (WebView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_unicom"));
            // The named JavaScript interfaces are removed before any page is loaded, so no page
            // can reach them.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
			 WebViewInstrumentation.setsetWebViewClient(mWebView, new WebViewClient());
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAllowFileAccess(false);
            // These two file-URL settings exist only from API 16, so older devices skip them.
            if (Build.VERSION.SDK_INT >= 16) {
                webSetting.setAllowFileAccessFromFileURLs(false);
                webSetting.setAllowUniversalAccessFromFileURLs(false);
            }
            webSetting.setAppCacheMaxSize(0L);
            webSetting.setAllowContentAccess(false);
            webSetting.setDatabaseEnabled(false);
            webSetting.setDomStorageEnabled(false);
            webSetting.setAppCacheEnabled(false);
            webSetting.setUseWideViewPort(false);
            webSetting.setSavePassword(false);
            String loadUrl = getIntent().getStringExtra("web_intent");
            mWebView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


	@Override
	protected void onDestroy() {
		try {
			// Detaches the WebView from its parent before destroying it; if mWebView is still null
			// because setup failed, the exception is ignored so super.onDestroy still runs.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);

			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {

		}
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back presses always return true here, so default key handling happens only if an
            // exception is thrown. Back steps through the page history before it closes the page.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
		ActivityInfo.endPauseActivity(this.getClass().getName());

	}

	@Override
	public void onRestart() {
		ActivityInfo.onReStartTrace(this.getClass().getName());
		super.onRestart();
		ActivityInfo.endReStartTrace(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	@Override
	protected void onStart() {
		ActivityInfo.onStartTrace(this.getClass().getName());
		super.onStart();

		try {
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				// A nonzero color replaces the translucent bar set in onCreate: the window must
				// draw bar backgrounds and the translucent flag must be cleared, or
				// setStatusBarColor has no visible effect. Zero keeps the bar translucent.
				if (mLoginThemeConfig.getStatusBarColor() != 0) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow()
						.setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
				}
				// Same rule for the navigation bar: only a nonzero color clears its translucent
				// flag and sets the color.
				if (mLoginThemeConfig.getNavigationBarColor() != 0) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					getWindow()
						.setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// A light status bar gives dark icons for light backgrounds; setSystemUiVisibility
				// replaces the whole flag set, so the else branch resets it to the default.
				if (mLoginThemeConfig.isLightColor()) {
					getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityInfo.endStartTrace(this.getClass().getName());

	}

    @Override
    public void onStop() {
        super.onStop();
		ActivityInfo.stopActivity();
    }
}
