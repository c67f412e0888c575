/*
 * Transparent host activity that runs Weibo SSO for the action "action.auth.wei.bo", which
 * AuthHandler.authSina starts. It forwards the SSO result from onActivityResult to
 * SinaAuthHandler. Any other action closes it at once, and a tap anywhere closes it too.
 */
package com.selsavex.plugin.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AuthActivity extends Activity {
    private static final String TAG = "AuthActivity";

    private SinaAuthHandler mSinaAuthHandler;

    /**
     * Remembers which action started this screen, so onActivityResult knows whether to forward the
     * result.
     */
    private String shareChannel;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        final String action = getIntent().getAction();
        if (action.equals("action.auth.wei.bo")) {
            shareChannel = "action.auth.wei.bo";
            mSinaAuthHandler = new SinaAuthHandler(this);
            mSinaAuthHandler.authorize();
        } else {
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Forwards only when this screen started Weibo authorization.
        if ("action.auth.wei.bo".equals(shareChannel) && mSinaAuthHandler != null) {
            mSinaAuthHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Finishes 200 ms later unless something is already finishing it, so the screen closes
        // even when no listener callback does so.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                 if (!isFinishing()) finish();
            }
        }, 200);

        super.onActivityResult(requestCode, resultCode, data);
    }
}
