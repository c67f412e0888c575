/*
 * Shows a city picker as a RecyclerView whose position-0 entry (flagged isHeader) holds a top
 * block: the located city, up to three recently used cities read from the database, up to six hot
 * cities and a nationwide option. Every other row shows one city name under a sticky letter
 * header. Binding the top row stores its views in fields, then fills them in turn through
 * initHotCityView, initLastCityList and setLocation. Every tap, in the top block or on a row, ends
 * in one OnItemClickListener call with a CityInfo. The flags isLocating and isLocationSuccess stop
 * a second location request and later prompts.
 */
package com.quavavo.o2o.ui.city;

import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.model.location.LocationService;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<CityListAdapter.ViewHolder>, View.OnClickListener {

    /**
     * Used to start the location settings screen, to build dialogs and the LocationService, and
     * checked with isFinishing before any dialog is shown.
     */
    private CityListActivity mContext;
    /**
     * Backs every row; the entry at position 0 is expected to have isHeader set, and the others
     * need a non-empty group name for getHeaderId.
     */
    private ArrayList<CityInfo> items = new ArrayList<>();
    private ArrayList<CityInfo> hotList = new ArrayList<>();
    private ArrayList<LastUsedCity> historyList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * These header views are captured in onBindViewHolder and point at the most recently bound top
     * row, so the helpers that fill them work only after that bind.
     */
    private View usedCityLayout;
    private TextView select_city;
    private String city;
    private TextView[] lastCityViews = new TextView[3];
    private TextView[] hotCityViews = new TextView[6];
    /**
     * Becomes true only after a non-null location result; from then on setLocation only redraws,
     * and the callback ignores later results.
     */
    private boolean isLocationSuccess = false;
    private CityInfo gpsResult;
    /**
     * True while a LocationService request is in flight, so rebinding the top row does not start a
     * second request.
     */
    private boolean isLocating = false;

    public CityListAdapter(CityListActivity context) {
        mContext = context;
        // Ids come from getItemId, the hash code of each CityInfo.
        setHasStableIds(true);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The view type is 0 only for position 0 (see getItemViewType), so only the top row uses
        // item_city_view.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_view, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_view_new, parent, false);
        }

        // Both layouts are built with the header lookup on, so itemHeader is looked up in every
        // row, not only the top one.
        return new ViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mCityInfo = getItem(position);
        // items.get is not clamped like getItem, so the position must be inside the list.
        if (items.get(position).isHeader) {
            holder.itemHeader.setVisibility(View.VISIBLE);
            holder.itemText.setVisibility(View.GONE);

            // The fields are reassigned on each bind of the top row, so clicks and text updates
            // always reach the row now on screen.
            usedCityLayout = holder.itemHeader.findViewById(R.id.used_city_layout);
            lastCityViews[0] = (TextView) holder.itemHeader.findViewById(R.id.used_city_3);
            lastCityViews[1] = (TextView) holder.itemHeader.findViewById(R.id.used_city_2);
            lastCityViews[2] = (TextView) holder.itemHeader.findViewById(R.id.used_city_1);

            hotCityViews[0] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_1);
            hotCityViews[1] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_2);
            hotCityViews[2] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_3);
            hotCityViews[3] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_4);
            hotCityViews[4] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_5);
            hotCityViews[5] = (TextView) holder.itemHeader.findViewById(R.id.tb_city_6);
            for (TextView textView : hotCityViews) {
                textView.setOnClickListener(this);
            }

            select_city = (TextView) holder.itemHeader.findViewById(R.id.select_city);
            holder.itemHeader.findViewById(R.id.tvQuanGuo).setOnClickListener(this);
            select_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击切换到定位的城市
                    if (isLocationSuccess && gpsResult != null) {
                        if (mOnItemClickListener != null && gpsResult != null) {
                            mOnItemClickListener.onItemClick(gpsResult);
                        }
                    } else {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivityForResult(locationIntent, 0);
                    }
                }
            });

            // Order matters: the hot and history slots are filled from views captured just above,
            // and setLocation either redraws the stored result or starts locating.
            initHotCityView();
            initLastCityList();
            setLocation();//定位

        } else {
            holder.itemHeader.setVisibility(View.GONE);
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(getItem(position).getAreaname());

        }
    }

    @Override
    public long getHeaderId(int position) {
        if (position < 0) {
            return 0;
        } else {
            // Rows of the same group share a sticky header because the id is the first letter's
            // char code, e.g. group "B" gives 66; an empty group name would make charAt throw.
            return getItem(position).getGroupName().charAt(0);
        }
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v;
        v = mInflater.inflate(R.layout.item_city_view_header, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        if (items.get(position).isHeader) {
            // The top row gets a zero-height, hidden sticky header so no letter bar covers the top
            // block.
            holder.itemText.setHeight(0);
            holder.itemText.setVisibility(View.GONE);
        } else {
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(String.valueOf(getItem(position).getGroupName()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Two cities with the same hash code get the same id.
        return getItem(position).hashCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recent-city ids run opposite to the list: lastCityViews[0] is used_city_3 and
            // shows historyList[0], so used_city_1 maps to index 2; the size check skips slots
            // with no entry.
            case R.id.used_city_1:
                if (historyList.size() >= 3) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(historyList.get(2).getCityInfo());
                    }
                }
                break;
            case R.id.used_city_2:
                if (historyList.size() >= 2) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(historyList.get(1).getCityInfo());
                    }
                }
                break;
            case R.id.used_city_3:
                if (historyList.size() >= 1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(historyList.get(0).getCityInfo());
                    }
                }
                break;

            // Hot slot n picks hotList[n-1] only when the list has at least n cities, so a tap on
            // an empty slot does nothing.
            case R.id.tb_city_1:
                if (hotList.size() >= 1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(0));
                    }
                }
                break;
            case R.id.tb_city_2:
                if (hotList.size() >= 2) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(1));
                    }
                }
                break;
            case R.id.tb_city_3:
                if (hotList.size() >= 3) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(2));
                    }
                }
                break;
            case R.id.tb_city_4:
                if (hotList.size() >= 4) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(3));
                    }
                }
                break;
            case R.id.tb_city_5:
                if (hotList.size() >= 5) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(4));
                    }
                }
                break;
            case R.id.tb_city_6:
                if (hotList.size() >= 6) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(hotList.get(5));
                    }
                }
                break;
            case R.id.tvQuanGuo:
                // Builds a pseudo-city for the nationwide choice, marked by the tag "other"
                // instead of a real city record.
                CityInfo otherCity = new CityInfo();
                otherCity.setAreaname("全国");
                otherCity.setTag("other");
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(otherCity);
                }
                break;
        }
    }

    /**
     * Inner class, so a click reads the adapter's current listener; mCityInfo is reset on each
     * bind and is what a row tap reports.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView itemText;
        public View itemHeader;
        public CityInfo mCityInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item_title);
            itemText.setOnClickListener(this);
        }

        /**
         * The header view is looked up only when isHeader is true; the one-argument form, used for
         * sticky headers, leaves itemHeader null.
         */
        public ViewHolder(View itemView, boolean isHeader) {
            this(itemView);
            if (isHeader) {
                itemHeader = itemView.findViewById(R.id.item_header);
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mCityInfo);
            }
        }
    }

    public String getGroupName(int position) {
        if (position < 0) {
            return "";
        } else {
            return getItem(position).getGroupName();
        }
    }

    public CityInfo getItem(int index) {
        // An index past the end is clamped to the last item, e.g. size 10 and index 12 gives item
        // 9; on an empty list this becomes index -1 and get throws.
        return items.get(index >= items.size() ? items.size() - 1 : index);
    }

    /**
     * Appends to the current rows, while setData replaces them; both ignore null.
     */
    public void addAll(Collection<? extends CityInfo> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void setData(Collection<? extends CityInfo> newlist) {
        if (newlist != null) {
            items.clear();
            items.addAll(newlist);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes by callers bypass the notify calls.
     */
    public List<CityInfo> getCityList() {
        return items;
    }

    /**
     * Replaces the hot cities and notifies, so the top row rebinds and initHotCityView shows the
     * new names.
     */
    public void setHotCityList(List<CityInfo> dataList) {
        if (dataList != null) {
            if (!hotList.isEmpty()) {
                hotList.clear();
            }

            hotList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    //初始化热点城市(热门城市最多显示6个)
    private void initHotCityView() {
        // Fills at most six slots; slots past hotList.size() keep whatever text they had.
        for (int i = 0; i < hotList.size() && i < 6; i++) {
            TextView tb = hotCityViews[i];
            tb.setText(hotList.get(i).getAreaname());
            tb.setOnClickListener(this);
        }
    }

    //初始化最近使用城市
    private void initLastCityList() {
        try {
            // Reads the three newest LastUsedCity rows by timestamp, newest first.
            historyList = QuavavoDBHelper.getInstance().query(LastUsedCity.class).orderBy("timestamp", "desc").limit(0, 3).toList();
            if (historyList != null) {
                // The newest city goes into lastCityViews[0]; slots with no city are made
                // invisible, keeping the row's spacing.
                if (historyList.size() >= 3) {
                    lastCityViews[0].setText(historyList.get(0).cityName);
                    lastCityViews[1].setText(historyList.get(1).cityName);
                    lastCityViews[2].setText(historyList.get(2).cityName);
                    lastCityViews[0].setOnClickListener(this);
                    lastCityViews[1].setOnClickListener(this);
                    lastCityViews[2].setOnClickListener(this);
                } else if (historyList.size() == 2) {
                    lastCityViews[0].setText(historyList.get(0).cityName);
                    lastCityViews[1].setText(historyList.get(1).cityName);
                    lastCityViews[2].setVisibility(View.INVISIBLE);
                    lastCityViews[0].setOnClickListener(this);
                    lastCityViews[1].setOnClickListener(this);
                } else if (historyList.size() == 1) {
                    lastCityViews[0].setText(historyList.get(0).cityName);
                    lastCityViews[1].setVisibility(View.INVISIBLE);
                    lastCityViews[2].setVisibility(View.INVISIBLE);
                    lastCityViews[0].setOnClickListener(this);
                } else {
                    // No history, a null result or any exception while querying hides the whole
                    // recent-city block.
                    usedCityLayout.setVisibility(View.GONE);
                }
            } else {
                usedCityLayout.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            usedCityLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 定位并显示当前城市
    */
    public void setLocation() {
        // After a success, no new request is made; the button is enabled only if both the name and
        // the result are present.
        if (isLocationSuccess) {
            if (!TextUtils.isEmpty(city) && gpsResult != null) {
                select_city.setText(Html.fromHtml("定位城市: <font color=red>" + city + "</font>"));//定位
                select_city.setEnabled(true);
            } else {
                select_city.setEnabled(false);
            }

        } else if (!isLocating) {
            isLocating = true;
            LocationService ls = new LocationService(mContext);
            ls.setLocationListener(new LocationService.LocationListener() {
                @Override
                public void onLocation(CityInfo cityInfo) {
                    // Cleared first so a later setLocation may retry even when the rest of this
                    // callback returns early.
                    isLocating = false;
                    if (mContext == null || mContext.isFinishing()) {
                        return;
                    }
                    if (isLocationSuccess) {
                        return;
                    }
                    // A null result disables the button and, unless MainActivity.isNotNet is set,
                    // offers the nationwide site; isLocationSuccess stays false, so the next
                    // setLocation locates again.
                    if (cityInfo == null) {
                        if (!MainActivity.isNotNet) {
                            showDialog("没有检测到您所在地区，请前往全国站");
                        }
                        select_city.setEnabled(false);
                    }
                    city = ((cityInfo == null) ? "全国" : cityInfo.areaname);
                    if (null != cityInfo) {
                        gpsResult = cityInfo;
                        select_city.setText(Html.fromHtml("定位城市: <font color=red>" + city + "</font>"));//定位
                        select_city.setEnabled(true);
                        // Asks to switch only when the located city's tag differs from the saved
                        // city tag; the message shows the saved city name, or the nationwide label
                        // when that name is empty.
                        if (!DataManager.getInstance().readCityTag().equals(cityInfo.tag)) {
                            String areaname = DataManager.getInstance().readTempData("CITYNAME");
                            Log.d("AA", "" + Thread.currentThread().getName());
                            if (!mContext.isFinishing() && !isLocationSuccess) {
                                new AlertDialog(mContext).builder().setMsg("您当前选择的城市为" + ("".equals(areaname) ? "全国" : areaname) + "\n是否切换至" + city + "?")
                                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (null != mOnItemClickListener) {
                                                    mOnItemClickListener.onItemClick(cityInfo);
                                                }
                                            }
                                        }).setNegativeButton(R.string.cancel, null).show();
                            }
                        }
                        // Set after the prompt, so this callback shows at most one switch prompt
                        // for this adapter.
                        isLocationSuccess = true;
                    }
                }
            });
            ls.doLocation();
        }
    }

    /**
     * The positive button reports the nationwide pseudo-city, as the tvQuanGuo tap does.
     */
    private void showDialog(String msg) {
        if (!mContext.isFinishing()) {
            new AlertDialog(mContext).builder().setMsg(msg)
                    .setPositiveButton("去全国站", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CityInfo otherCity = new CityInfo();
                            otherCity.setAreaname("全国");
                            otherCity.setTag("other");
                            if (null != mOnItemClickListener) {
                                mOnItemClickListener.onItemClick(otherCity);
                            }
                        }
                    }).setNegativeButton("切换城市", null).show();
        }
    }


    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {

        public void onItemClick(CityInfo cityInfo);

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and every other position to type 1; onCreateViewHolder
        // inflates a different layout for each.
        return position > 0 ? 1 : 0;
    }
}
