/*
 * Shows a fixed list of recommended apps under a title bar whose back button closes the screen,
 * and onClickItem picks an action from the tapped view's id. Three items send an ACTION_VIEW
 * intent with a web address, so the system chooses the handler. app_2 instead opens its address in
 * the app's own WebBrowserActivity, passing the url and title as extras.
 */
package com.quavavo.o2o.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.ui.common.WebBrowserActivity;

public class RecommendedActivity extends HeadActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_recommended);
        initBar();
        titleBar.setText(R.string.more_recommended);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }
	  /**
	   * A public method taking one View is the form Android's android:onClick attribute requires.
	   * Ids outside the four cases start nothing.
	   */
	  public void onClickItem(View view) {
		  Intent intent = new Intent();
		  intent.setAction("android.intent.action.VIEW");
	      switch(view.getId()) {
	    	case R.id.app_1:
	    		intent.setData(Uri.parse("http://mobile.example/app/huoban"));
	    		startActivity(intent);
	    		break;
	    	case R.id.app_2:
	    		Bundle bundle = new Bundle();
	    		bundle.putString("quavavo_webview_url", "http://mobile.example/app/qjtk");
	    		bundle.putString("quavavo_title", getResources().getString(R.string.more_app2));
	    		Intent newintent = new Intent(this,WebBrowserActivity.class);
            	newintent.putExtras(bundle);
            	startActivity(newintent);
	    		break;
	    	case R.id.app_3:
	    		intent.setData(Uri.parse("http://mobile.example/shanghai"));
	    		startActivity(intent);
	    		break;
	    	case R.id.app_4:
	    		intent.setData(Uri.parse("http://mobile.example/zixun/downloadApp"));
	    		startActivity(intent);
	    		break;
	    }
	  }

}
