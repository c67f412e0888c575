/*
 * Supplies the bottom navigation entries and builds one tab view per entry. A singleton parses a
 * bundled JSON asset into NavBean objects and keeps that list as the default. getNavData returns
 * that list, or a list parsed from JSON stored in the app_config preferences when a stored flag is
 * true, and sorts the result by position. getItemView inflates one tab with a normal/selected icon
 * selector, a label color selector and a small badge, and remembers the badge per position in a
 * map that getBadgeViews exposes.
 */
package com.quavavo.o2o.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.IOUtil;
import com.selsavex.decoration.R;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.SmartLoader;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.main.NavBean;
import com.quavavo.o2o.util.NavSelectorUtil;
import com.quavavo.o2o.widget.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavManager {
    public static final String TAG = "NavManager";
    /**
     * Created lazily by getInstance; lock guards the first construction so that concurrent first
     * calls build a single instance.
     */
    private static NavManager instance;
    private static Object lock = new Object();

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Default list read from the asset. It is handed out as the same object, so the sort in
     * getNavData reorders this cached list in place.
     */
    private List<NavBean> mCachedNav = null;

    /**
     * One badge per tab, keyed "nav-" plus the tab position and filled by getItemView.
     */
    private Map<String, BadgeView> mBadgeViewList;

    private NavManager() {
        // The application context is used, so the singleton keeps no reference to an activity.
        mContext = JiaApplication.getAppContext();
        sp = mContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        mBadgeViewList = new HashMap<>();

        // mCachedNav is still null at this point, so getDefaultNavData reads the asset instead of
        // returning the cache.
        mCachedNav = getDefaultNavData();
    }

    public static NavManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NavManager();
                }
            }
        }
        return instance;
    }


    private String getProperty(String key) {
        // A missing key yields an empty string, which callers test with TextUtils.isEmpty.
        return sp.getString(key, "");
    }

    public synchronized List<NavBean> getDefaultNavData() {
        // A null or empty cache, for example after a failed read, makes every call read the asset
        // again. This method does not store its result; only the constructor assigns mCachedNav.
        if (mCachedNav != null && !mCachedNav.isEmpty()) {
            return mCachedNav;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            InputStream in = mContext.getResources().getAssets().open("quavavo/navs.json");

            IOUtil.copyStream(in, outputStream);
            String jsonData = new String(outputStream.toByteArray(), "UTF-8");

            List<NavBean> navList = JSON.parseArray(jsonData, NavBean.class);
            // On an IOException the method falls through and returns null.
            return navList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(outputStream);
        }
        return null;
    }

    public synchronized List<NavBean> getNavData() {
        List<NavBean> navList = null;
        navList = getDefaultNavData();
        try {
            String isBeforeUpdate = getProperty("before.update.navigation");
            String frameworkContent = getProperty("before.updated.framework.data");
            // Boolean.valueOf is true only for "true" in any letter case, so a flag such as "1" or
            // "yes" keeps the default list.
            if (!TextUtils.isEmpty(isBeforeUpdate) && Boolean.valueOf(isBeforeUpdate) && !TextUtils.isEmpty(frameworkContent)) {
                // If parsing throws, the catch logs it and navList keeps the default list. A
                // stored value that parses to null or to an empty list is returned as it is,
                // without sorting.
                navList = JSON.parseArray(frameworkContent, NavBean.class);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage() + "");
        }

        if (navList != null && !navList.isEmpty()) {
            // Entries are sorted ascending by position, and Collections.sort is stable, so entries
            // with equal positions keep their order. Example: positions 3, 1, 2 become 1, 2, 3.
            Collections.sort(navList, new Comparator<NavBean>() {
                @Override
                public int compare(NavBean lhs, NavBean rhs) {
                    if (lhs.getPosition() > rhs.getPosition()) {
                        return 1;
                    } else if (lhs.getPosition() < rhs.getPosition()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        return navList;
    }

    public View getItemView(int position, NavBean navBean) {
        View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.item_main_nav, null);

        Bitmap bmNormal = SmartLoader.syncLoad(navBean.getNormal());
        Bitmap bmSelected = SmartLoader.syncLoad(navBean.getSelected());

        // For positions 0 to 3, a null loaded bitmap is replaced by a bundled icon. Any other
        // position keeps whatever syncLoad returned.
        switch (position) {
            case 0:
                if (bmNormal == null) {
                    bmNormal = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.home_normal);
                }
                if (bmSelected == null) {
                    bmSelected = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.home_active);
                }
                break;
            case 1:
                if (bmNormal == null) {
                    bmNormal = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.zxgs_normal);
                }
                if (bmSelected == null) {
                    bmSelected = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.zxgs_active);
                }
                break;
            case 2:
                if (bmNormal == null) {
                    bmNormal = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.xgt_normal);
                }
                if (bmSelected == null) {
                    bmSelected = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.xgt_active);
                }
                break;
            case 3:
                if (bmNormal == null) {
                    bmNormal = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_nav_me_nol);
                }
                if (bmSelected == null) {
                    bmSelected = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_nav_me_sel);
                }
                break;
            default:
                break;
        }
        // The normal and selected bitmaps are wrapped and combined into one selector, so the icon
        // follows the tab's selected state.
        Drawable drawableSelector = NavSelectorUtil.getDrawableSelector(new BitmapDrawable(mContext.getResources(), bmNormal), new BitmapDrawable(mContext.getResources(), bmSelected));
        ImageView icon = (ImageView) view.findViewById(R.id.itemIcon);
        icon.setImageDrawable(drawableSelector);

        TextView itemText = (TextView) view.findViewById(R.id.itemText);
        // A null or empty title hides the label, so only the icon shows.
        if (!TextUtils.isEmpty(navBean.getTitle())) {
            itemText.setText(navBean.getTitle());
            ColorStateList colorsSelector = NavSelectorUtil.getColorsSelector(navBean.getNormalColor(), navBean.getSelectedColor());
            itemText.setTextColor(colorsSelector);
            itemText.setVisibility(View.VISIBLE);
        } else {
            itemText.setVisibility(View.GONE);
        }

        BadgeView mBadgeView = new BadgeView(mContext, view.findViewById(R.id.badge));
        mBadgeView.setBackgroundResource(R.drawable.dian);
        float density = mContext.getResources().getDisplayMetrics().density;
        // 5dp is rounded to pixels. Density 3.0 gives 15.5, which the cast turns into 15; density
        // 1.5 gives 8.
        int dim = (int) (5 * density + 0.5f);
        mBadgeView.setBadgeMargin(0, 2);
        mBadgeView.setHeight(dim);
        mBadgeView.setWidth(dim);

        // A later call for the same position replaces the earlier badge in the map.
        mBadgeViewList.put("nav-" + position, mBadgeView);

        return view;
    }

    public Map<String, BadgeView> getBadgeViews() {
        // The live map is returned, not a copy, so callers also see badges added later.
        return mBadgeViewList;
    }
}
