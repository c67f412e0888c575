/*
 * Hosts a web page in a child fragment and replaces that child when the current city differs from
 * the one it was built for. The stored city tag is saved with the instance state and restored only
 * when the field is empty. The nested IMCLFragment picks its start URL from its arguments or a
 * fallback. A comma-separated value holds two choices, and the second is used once the city's
 * action counter is above zero. A saved state restores the earlier URL and title instead.
 */
package com.quavavo.o2o.index.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.common.WebBrowserFragment;

import java.util.HashMap;

/**
 * 页面结构请见 Layout {@link R.layout#fragment_mcl}
 * 使用 {@link WebBrowserFragment}
 */
public class MCLFragment extends Fragment {

    /**
     * City the current child fragment was created for.
     */
    private String cityTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcl, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from saved state only when the field is empty, since a retained instance still
        // holds it.
        if (savedInstanceState != null && cityTag == null) {
            cityTag = savedInstanceState.getString("MCL_CITY_TAG");
        }
        String currCityTag = DataManager.getInstance().readCityTag();

        // The child is rebuilt and receives this fragment's arguments when none is attached or the
        // city has changed since it was made.
        if (getChildFragmentManager().findFragmentById(R.id.mcl_fragment) == null || !currCityTag.equals(cityTag)) {
            Fragment mainFragment = new IMCLFragment();
            mainFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.mcl_fragment, mainFragment).commit();
        }
        // The current city is recorded even when the child is kept.
        cityTag = currCityTag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("HIHI", "XIXI");
        outState.putString("MCL_CITY_TAG", cityTag);
        super.onSaveInstanceState(outState);
    }

    public static class IMCLFragment extends WebBrowserFragment {
        private static final String TAG = IMCLFragment.class.getSimpleName();

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored child reuses its saved URLs, title and title flag instead of choosing
            // again.
            if (savedInstanceState != null) {
                baseUrl = savedInstanceState.getString("BASE_URL");
                title = savedInstanceState.getString("SAVED_TITLE");
                initUrl = savedInstanceState.getString("INIT_URL");
                htmlTitleEnable = savedInstanceState.getBoolean("html_title_enable", true);
            } else {
                Log.d(TAG, "start url pr");
                String urlLink = getArguments().getString("quavavo_webview_url");
                if (TextUtils.isEmpty(urlLink)) {
                    // With no URL in the arguments, the default for this page is used.
                    urlLink = UrlProvider.getUrlForMCL();
                }
                String[] urls;
                // For example, "a,b" splits into two choices; a value without a comma becomes a
                // one-element array.
                if (!TextUtils.isEmpty(urlLink) && urlLink.contains(",")) {
                    urls = urlLink.split(",");
                } else {
                    urls = new String[]{urlLink};
                }

                // Per-city action counter; a value above 0 picks the second URL when one exists,
                // and urls[0] otherwise.
                long useCount = Settings.readLong(dataManager.readCityTag() + "_action_count", 0L);

                HashMap<String, String> map = new HashMap<>();
                if (useCount > 0) {//有操作记录时用第二个地址
                    if (urls.length >= 2) {
                        baseUrl = urls[1];
                        map.put("button_id", "2");
                    } else {
                        baseUrl = urls[0];
                        map.put("button_id", "1");
                    }
                } else {
                    baseUrl = urls[0];
                    map.put("button_id", "1");
                }

                title = getArguments().getString("quavavo_title");
                htmlTitleEnable = getArguments().getBoolean("html_title_enable", true);
                initUrl = baseUrl;
                Log.d(TAG, "end url pr");
            }
            // A default title is applied when none was set or restored.
            if (TextUtils.isEmpty(title)) {
                title = "齐家";
            }
        }

    }
}
