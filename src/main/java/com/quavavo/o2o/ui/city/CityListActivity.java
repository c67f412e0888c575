/*
 * Shows a pickable list of cities grouped by letter, with a hot-city section at the top, a letter
 * side bar and a keyword search, and returns the chosen city to the caller as an activity result.
 * onCreate builds the views, then initData either reads the local ORM table or fetches from the
 * server. parseResponse and parseCityData turn that data into CityInfo rows, pass them to
 * CityListHelper for grouping, and fill the adapter and side bar. The raw list, the last good hot
 * list and a one-day expiry stamp are kept in dataManager temp data, so later visits and offline
 * starts can reuse them. Search restarts a loader over the main adapter's city list.
 */
package com.quavavo.o2o.ui.city;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.location.CityUtil;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.o2o.widget.ClearEditText;
import com.quavavo.o2o.widget.QuickSideBarView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import info.zenrovik.orm.OrmSQLiteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>城市列表
 */
public class CityListActivity extends HeadActivity implements QuickSideBarView
        .OnSideBarListener, CityListAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private CityListAdapter mAdapter;
    private QuickSideBarView mQuickSideBarView;
    /**
     * Maps each group name to the adapter position of that group's first city; position 0 is the
     * hot header, so real groups start at 1.
     */
    private HashMap<String, Integer> letters = new HashMap<>();
    /**
     * Created with the activity on the main thread, so runnables posted here update views on the
     * UI looper.
     */
    private Handler mHandler = new Handler();
    private TextView mTipsView;
    /**
     * Hides the floating letter tip; posted with a delay when the finger leaves the side bar.
     */
    private Runnable mTipsRunner = new Runnable() {
        @Override
        public void run() {
            mTipsView.setVisibility(View.INVISIBLE);
        }
    };
    public CityListHelper mCityListHelper;

    private OrmSQLiteHelper mOrmHelper;

    /**
     * Static, so it outlives this activity within the process; the database cache is trusted only
     * after one list has been parsed since the process started.
     */
    private static boolean isReqSite = false;

    private CityListAdapter mSearchResultAdapter;

    private RecyclerView mSearchResultView;

    private View mEmptyLayout;

    private View mCityListLayout;

    private View mSearchEmpty;

    private ClearEditText mSearchKeyword;

    private View mSearchLayout;

    /**
     * True while the search layout replaces the city list; onBackPressed reads it to leave search
     * instead of closing the screen.
     */
    private boolean isSearchView = false;

    List<CityInfo> result = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        initBar();
        titleBar.setText("城市选择");
        titleBar.setTextColor(Color.argb(255, 51, 51, 51));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityListActivity.this.onBackPressed();
            }
        });

        mCityListHelper = new CityListHelper(this);
        mOrmHelper = QuavavoDBHelper.getInstance();
        // Order matters: initView creates mAdapter and mEmptyLayout, which both initSearchView and
        // initData use.
        initView();

        initSearchView();

        initData();
    }

    private void initView() {
        findViewById(R.id.header_layout).setBackgroundColor(0xffffffff);
        mCityListLayout = findViewById(R.id.city_list_layout);
        mSearchLayout = findViewById(R.id.search_layout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout retries the whole load path.
                initData();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration div = new DividerDecoration(this);
        // Indents dividers 13dp from the left and leaves the other edges flush.
        div.setPadding(DipUtil.dipToPixels(this, 13.0F), 0, 0, 0);
        mRecyclerView.addItemDecoration(div);
        // On each scroll, the group of the first fully visible row is highlighted in the side bar,
        // so the bar follows the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mFirstCompletely = 0;
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    mLayoutManager.getItemCount();
                    mFirstCompletely = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    CityListAdapter adapter = (CityListAdapter) recyclerView.getAdapter();
                    mQuickSideBarView.setCurrPost(adapter.getGroupName(mFirstCompletely));
                }
            }
        });
        mAdapter = new CityListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration
                (mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mQuickSideBarView = (QuickSideBarView) findViewById(R.id.side_bar);
        mQuickSideBarView.setOnQuickSideBarListener(this);
        mTipsView = (TextView) findViewById(R.id.side_tips);
    }

    private void initData() {
        // Hidden at the start of every attempt; the failure paths show it again.
        mEmptyLayout.setVisibility(View.GONE);

        //先设置热门别地址
        List<CityInfo> list = getLastHotCityData();
        // Shows the last saved hot list at once; on a first run it is null until the server
        // answers.
        mAdapter.setHotCityList(list);

        Calendar now = Calendar.getInstance();
        String cityImes = dataManager.readTempData("cityImesTamp");
        if (TextUtils.isEmpty(cityImes)) {
            cityImes = "00000000000";
        }
        // The stamp is the epoch millis of the last parse plus one day. A missing stamp falls back
        // to an all-zero string that parses to 0, so the cache branch is skipped. Example: parsed
        // at T, stamp T+86400000; a visit at T+3h in the same process reads the database.
        if (now.getTimeInMillis() < Long.parseLong(cityImes) && isReqSite) {
            //请求数据库数据
            List<CityInfo> resultCacheList = mOrmHelper.query(CityInfo.class).toList();
            if (resultCacheList == null || resultCacheList.isEmpty()) {
                requestData();
            } else {
                //执行解析
                parseCityData(resultCacheList);
            }
        } else {
            //请求后台
            requestData();
        }
    }

    private void requestData() {
        // Offline, the last saved raw response is parsed instead, so the list can still appear
        // without a network.
        if (!NetUtil.checkNet(this)) {
            String response = dataManager.readTempData("cityList");
            if (!TextUtils.isEmpty(response)) {
                parseResponse(response);
            } else {
                Toaster.show("亲~~没找到您的网络啦");
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //请求服务器API
            String URL = "http://city.example/city/get_all_city";
            // On success the raw body is saved under cityList before parsing, which is what the
            // offline branch reads later.
            QPIManager.asyncHTTPRequest(this, URL, "", new ApiResultListener() {
                @Override
                public void onResult(QOpenResult openResult) {
                    if (openResult.success()
                            && !TextUtils.isEmpty(openResult.rawResponse)) {
                        HashMap<String, String> tmpData = new HashMap<>();
                        tmpData.put("cityList", openResult.rawResponse);
                        dataManager.saveTempData(tmpData);
                        parseResponse(openResult.rawResponse);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, true);
        }
    }

    /**
     * 解析响应结果
     */
    public void parseResponse(String response) {
        // Expects a top-level object with "hot" and "list" arrays. A missing key or a bad body
        // goes to the catch, which shows the empty layout.
        try {
            JSONObject cityListObj = new JSONObject(response);
            JSONArray hotJSONArr = cityListObj.getJSONArray("hot");
            JSONArray listJSONArr = cityListObj.getJSONArray("list");
            List<CityInfo> hotCityList = getCityList(hotJSONArr);
            List<CityInfo> normalCityList = getCityList(listJSONArr);

            if (hotCityList != null && !hotCityList.isEmpty()) {
                // Fewer than six hot cities falls back to the previous saved list, which may be
                // null. Six or more replace the saved copy as fastjson text.
                if (hotCityList.size() < 6) {
                    hotCityList = getLastHotCityData();
                } else {
                    String lastSave = JSON.toJSONString(hotCityList);
                    HashMap<String, String> tmpData = new HashMap<>();
                    tmpData.put("SAVED_HOT_CITY", lastSave);
                    dataManager.saveTempData(tmpData);
                }
                mAdapter.setHotCityList(hotCityList);
            }

            parseCityData(normalCityList);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    //异步执行插入数据和清除操作
    private void parseCityData(final List<CityInfo> cityList) {
        // getCityList returns null when an element cannot be read, so nothing is stored or shown
        // for that response.
        if (cityList == null) {
            return;
        }
        // Runs off the UI thread and replaces the whole CityInfo table with this list. It is not
        // ordered with the parse below; the adapter does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mOrmHelper.clear(CityInfo.class);
                mOrmHelper.insertAll(cityList.toArray(new CityInfo[cityList.size()]));
            }
        }, "THREAD-PARSE-CITY-DATA").start();
        // CityListHelper groups the list and calls back with the ordered rows; the callback's list
        // shadows the parameter.
        mCityListHelper.parseData(cityList, new CityListHelper.OnParsedListener() {
            @Override
            public void onParsed(List<CityInfo> cityList) {
                // Marks the cache usable for later visits in this process.
                isReqSite = true;
                List<CityInfo> showList = new LinkedList<>();
                // The hot header row always sits at adapter position 0, matching the "热门" case in
                // onLetterChanged.
                CityInfo hotCityInfo = new CityInfo(true, "热门");
                showList.add(hotCityInfo);
                showList.addAll(cityList);

                //设置adapter的数据
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addAll(showList);
                    }
                });

                List<String> letterList = new ArrayList<>();
                letterList.add("热门");
                // Starts at 1 to skip the header. Example: A1, A2, B1 gives A→1 and B→3, with side
                // bar letters 热门, A, B.
                int position = 1;
                for (CityInfo info : cityList) {
                    if (!letters.containsKey(info.getGroupName())) {
                        letters.put(info.getGroupName(), position);
                        letterList.add(info.getGroupName());
                    }
                    position++;
                }

                //设置右侧SideBar的字母
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuickSideBarView.setLetters(letterList);
                    }
                });
                HashMap<String, String> tmpData = new HashMap<>();
                Calendar cal = Calendar.getInstance();
                // The saved stamp is one day ahead of now; initData reuses the database only until
                // then.
                cal.add(Calendar.DATE, 1);
                tmpData.put("cityImesTamp", cal.getTimeInMillis() + "");
                dataManager.saveTempData(tmpData);
            }
        });
    }

    /**
     * Missing fields become empty strings through optString, and name copies the area name. Any
     * element that is not a JSONObject throws, and the whole call returns null rather than a
     * partial list.
     */
    private List<CityInfo> getCityList(JSONArray remoteCityArr) {
        try {
            List<CityInfo> cityList = new ArrayList<>();
            for (int i = 0, len = remoteCityArr.length(); i < len; i++) {
                JSONObject cityObj = (JSONObject) remoteCityArr.get(i);
                CityInfo cityInfo = new CityInfo();
                cityInfo.setAreaname(cityObj.optString("area_name"));
                cityInfo.setTag(cityObj.optString("areaflag"));
                cityInfo.setAlias(cityObj.optString("alias"));
                cityInfo.setName(cityInfo.getAreaname());
                cityList.add(cityInfo);
            }
            return cityList;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onLetterChanged(String letter, int position) {
        mTipsView.setText(letter);
        // The hot section has no entry in letters, so it is mapped to the top row here. Letters
        // absent from the map leave the list where it is.
        if ("热门".equals(letter)) {
            mRecyclerView.scrollToPosition(0);
        } else if (letters.containsKey(letter)) {
            mRecyclerView.scrollToPosition(letters.get(letter));
        }
    }
    @Override
    public void onLetterTouching(boolean touching) {
        if (touching) {
            // Cancels a pending hide so a quick release and re-touch keeps the tip visible.
            mHandler.removeCallbacks(mTipsRunner);
            mTipsView.setVisibility(View.VISIBLE);
            HashMap<String,String> data = new HashMap<>();
            data.put("button_id","city_index_click");
        } else {
            // Leaves the tip on screen for one second after the finger lifts.
            mHandler.postDelayed(mTipsRunner, 1000);
        }
    }

    @Override
    public void onItemClick(CityInfo cityInfo) {
        KeyboardUtils.hideKeyboard(this);
        if (cityInfo == null) {
            return;
        }
        // Saves the city through CityUtil before finishing, then returns the area name under
        // CITYNAME and the tag under TAG with RESULT_OK. This handles taps from the main list and
        // from search results alike.
        CityUtil.saveCity(this, dataManager, cityInfo);
        Intent intent = new Intent();


        intent.putExtra("CITYNAME", cityInfo.getAreaname());
        intent.putExtra("TAG", cityInfo.getTag());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the hot list saved by parseResponse; returns null when nothing has been saved yet.
     */
    public List<CityInfo> getLastHotCityData() {
        String lastSaveInfo = dataManager.readTempData("SAVED_HOT_CITY");
        if (!TextUtils.isEmpty(lastSaveInfo)) {
            return JSON.parseArray(lastSaveInfo, CityInfo.class);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // In search mode, back restores the city list and keeps the activity open.
        if (isSearchView) {
            KeyboardUtils.hideKeyboard(this);
            isSearchView = false;
            mCityListLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each loader is built from the main adapter's current city list and the key field. This is
     * why searchLoader sets key before it restarts the loader.
     */
    private LoaderManager.LoaderCallbacks<List<CityInfo>> searchCallback =
            new LoaderManager.LoaderCallbacks<List<CityInfo>>() {
                @Override
                public Loader<List<CityInfo>> onCreateLoader(int id, Bundle args) {
                    SearchLoader loader = new SearchLoader(getActivity());
                    loader.setData(mAdapter.getCityList());
                    loader.setKeyword(key);
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<List<CityInfo>> loader,
                                           List<CityInfo> data) {
                    // An empty or null result shows the no-match view in place of the result list.
                    if (data == null || data.isEmpty()) {
                        mSearchEmpty.setVisibility(View.VISIBLE);
                        mSearchResultView.setVisibility(View.GONE);
                    } else {
                        mSearchEmpty.setVisibility(View.GONE);
                        mSearchResultView.setVisibility(View.VISIBLE);
                        mSearchResultAdapter.setData(data);
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<CityInfo>> loader) {
                }
            };

    private void initSearchView() {
        mSearchEmpty = findViewById(R.id.search_empty);
        mSearchKeyword = (ClearEditText) findViewById(R.id.search_keyword);
        // Switching to search clears the text and both result holders, so each search session
        // starts empty.
        findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> data = new HashMap<>();
                data.put("button_id","city_search_input");
                mCityListLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);

                mSearchKeyword.requestFocus();
                mSearchKeyword.setText("");
                KeyboardUtils.showKeyboard(CityListActivity.this, mSearchKeyword);
                isSearchView = true;
                result.clear();
                mSearchResultAdapter.clear();
            }
        });
        mSearchResultView = (RecyclerView) findViewById(R.id.search_result);
        mSearchResultView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultView.addItemDecoration(new DividerDecoration(this));
        mSearchResultAdapter = new CityListAdapter(this);
        mSearchResultAdapter.setOnItemClickListener(this);
        mSearchResultView.setAdapter(mSearchResultAdapter);

        mSearchKeyword.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                searchLoader(text);
            }
        });

        mSearchKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed so it adds no text; it only drops focus and hides the
                // keyboard.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mSearchKeyword.clearFocus();
                    KeyboardUtils.hideKeyboard(CityListActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Registers the loader once; at this point key is still the empty string.
        getLoaderManager().initLoader(searchLoaderId, null, searchCallback);
    }

    {
        new SearchComparator();
    }

    /**
     * Shared by initLoader, restartLoader and destroyLoader so all three refer to the same loader.
     */
    private int searchLoaderId = 123;

    /**
     * Read by onCreateLoader; only searchLoader sets it.
     */
    private String key = "";

    @Override
    protected void onDestroy() {
        // Releases the search loader before the activity goes away.
        getLoaderManager().destroyLoader(searchLoaderId);
        super.onDestroy();
    }

    private void searchLoader(String keyword) {
        // An empty keyword only restores the result view's visibility; no search runs and the
        // adapter keeps what it had.
        if (TextUtils.isEmpty(keyword)) {
            mSearchEmpty.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
        } else {
            List<CityInfo> data = mAdapter.getCityList();
            // Before the city list has loaded there is nothing to search, so the no-match view
            // shows at once.
            if (data == null || data.isEmpty()) {
                mSearchEmpty.setVisibility(View.VISIBLE);
                mSearchResultView.setVisibility(View.GONE);
            } else {
                key = keyword;
                // A restart builds a new loader, so it picks up the key just stored.
                getLoaderManager().restartLoader(searchLoaderId, null, searchCallback);
            }
        }
    }
}
