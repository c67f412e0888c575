/*
 * Drives the home-screen header: the city label, the new-message badge and the search box. The
 * constructor binds the views and their click listeners, and `onCreate` restores the default
 * search ad cached for the current city. `onAdBlocksLoaded` replaces that ad from the freshly
 * loaded map and rewrites the cache, while `onCityChanged` re-reads the label and the cache for
 * the new city. The cache key is always `TAG` plus the current city tag, and an empty string there
 * means "no search ad". Clicks open the city list, the search screen with the current ad, or the
 * message centre.
 */
package com.quavavo.o2o.index.main.block;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.selsavex.decoration.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.SearchActivity;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.ui.city.CityListActivity;
import com.quavavo.o2o.ui.message.MsgCenterActivity;
import com.quavavo.o2o.ui.message.MsgReadHelper;

import java.util.HashMap;
import java.util.Map;

public class HeaderBlock extends BaseBlock<View> implements View.OnClickListener {


    private TextView cityText;
    private ImageView msgBoxBtn;
    private TextView msgNewTxt;
    private DataManager dataManager;
    private Activity activity;
    private Fragment fragment;
    /**
     * Default search ad shown to the search screen; null when the cache or the latest load held
     * nothing that passes `adIsNull`.
     */
    private Advertising defSearch;

    public HeaderBlock(Activity context, Fragment fragment, View rootView) {
        super(context, null, "1412", "1474");
        initView(rootView);
        activity = context;
        this.fragment = fragment;
        dataManager = DataManager.getInstance(context);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        readCacheTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores `defSearch` from the per-city cache. An unusable cached ad is not kept; the cache
     * entry is overwritten with an empty string, so later reads skip parsing it.
     */
    private void readCacheTitle() {
        String json = dataManager.readTempUnsignedData(TAG + dataManager.readCityTag());
        defSearch = null;
        if (!TextUtils.isEmpty(json)) {
            defSearch = JSON.parseObject(json, Advertising.class);
            if (adIsNull(defSearch)) {//未设置搜索框
                defSearch = null;
                dataManager.saveTempUnSigned(TAG + dataManager.readCityTag(), "");

            }
        }
    }

    /**
     * Looks the three views up in the given root and attaches this block as their listener. It is
     * called again from `updateLayout`, so the fields always point at the views of the latest
     * layout.
     */
    private void initView(View rootView) {
        cityText = rootView.findViewById(R.id.city_text);
        msgBoxBtn = rootView.findViewById(R.id.msgBoxBtn);
        msgNewTxt = rootView.findViewById(R.id.msg_new_txt);
        cityText.setOnClickListener(this);
        msgBoxBtn.setOnClickListener(this);
        rootView.findViewById(R.id.search_view).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Refreshed on every resume because the city can change while `CityListActivity` is in
        // front.
        cityText.setText(dataManager.readCityName());

        msgNewTxt.setVisibility(MsgReadHelper.isNewMsg(1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected synchronized void onAdBlocksLoaded(Map<String, Advertising> blockMap) {
        super.onAdBlocksLoaded(blockMap);

        Advertising search = blockMap.get("1412");
        // Cleared first so that a missing or unusable entry leaves no stale ad from an earlier
        // load.
        defSearch = null;
        if (!adIsNull(search)) {

            defSearch = search;

            dataManager.saveTempUnSigned(TAG + dataManager.readCityTag(), JSON.toJSONString(defSearch));

        } else {
            // An empty string is written rather than leaving the old entry, so `readCacheTitle`
            // agrees with this load.
            dataManager.saveTempUnSigned(TAG + dataManager.readCityTag(), "");
        }

    }


    @Override
    protected synchronized void onCityChanged(String cityName) {

        cityText.setText(dataManager.readCityName());
        // The city tag in the cache key has changed, so this reloads the ad cached for the new
        // city, or clears it.
        readCacheTitle();

    }

    @Override
    public void updateLayout(View v) {
        super.updateLayout(v);
        initView(v);
    }

    public void alphaChanged(int dy) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_text:
                Intent intent = new Intent(mContext, CityListActivity.class);
                // When a fragment was given, the request goes through it so its `onActivityResult`
                // receives request code 10002; otherwise the activity receives it.
                if (fragment!=null){
                    fragment.startActivityForResult(intent, 10002);
                }else{
                    activity.startActivityForResult(intent, 10002);
                }

                break;
            case R.id.search_view:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                // Passed as a `Parcelable` and may be null when no usable search ad exists.
                searchIntent.putExtra("defSearch", defSearch);
                mContext.startActivity(searchIntent);
                break;
            case R.id.msgBoxBtn:
                HashMap<String, String> mapBtn = new HashMap<>();
                mapBtn.put("button_id", "message");
                mContext.startActivity(new Intent(mContext, MsgCenterActivity.class));
                break;
        }

    }

    /**
     * Returns true when the ad cannot be shown: the ad is null, its link is empty, or its text
     * list is null, empty or starts with an empty entry. For example, an ad with link "a" and text
     * [""] counts as null.
     */
    public boolean adIsNull(Advertising ad) {
        return ad == null
                || TextUtils.isEmpty(ad.getLink()) ||
                ad.getText() == null ||
                ad.getText().size() == 0 ||
                TextUtils.isEmpty(ad.getText().get(0));
    }
}
