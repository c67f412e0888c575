/*
 * Runs a search screen in one of two modes, chosen by whether the launching intent carries a
 * keyword. Without one, it lists hot keywords (fetched from a service and cached for a day in
 * Settings) followed by the locally stored search history, and searches from it start a new
 * instance of this screen with the keyword attached. With one, it hosts a web view that loads the
 * search results page and reloads it for later searches. In both modes, typing fetches suggestion
 * words into a three-column list, and the etEditTrans flag keeps text changes made by the code
 * itself from triggering that fetch.
 */
package com.quavavo.o2o.index.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.simple.SimpleTextWatcher;
import com.quavavo.o2o.ui.common.webview.QJWebChromeClient;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.common.webview.QJWebViewClient;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.widget.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import info.zenrovik.android.uiutils.LayoutViewHelper;
import info.zenrovik.android.uiutils.annotation.LayoutView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends HeadActivity implements View.OnClickListener {
    /**
     * Shared day-level format: the hot-word cache stamp and each hot keyword's expiry field are
     * both written and compared in this form, so setupHotKeywords refetches at most once per
     * calendar day.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_main_search);
        historyProvider = new HistoryProvider();
        // The KEYWORD extra decides the mode in initView; an empty or missing value gives the hot
        // keyword and history list.
        initView(getIntent().getStringExtra(KEYWORD));
    }

    private void initView(String keyWord) {
        LayoutViewHelper.initLayout(this);

        // The default search is read from a JSON string extra first, and from a parcelable extra
        // only when that gives nothing; any failure is logged and leaves defSearch as it was.
        try {
            String str_def_search = getIntent().getStringExtra("default");
            if (!TextUtils.isEmpty(str_def_search)) {
                defSearch = JSON.parseObject(str_def_search, Advertising.class);
            }
            if (defSearch == null) {
                defSearch = getIntent().getParcelableExtra("defSearch");
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // check
        if (defSearch != null && (defSearch.getLink() == null || defSearch.getStrings() == null || defSearch.getStrings().size() < 1)) {
            defSearch = null;
        }
        if (defSearch != null) {
            et_input.setHint(defSearch.getStrings().get(0));
        }

        back.setOnClickListener(this);
        bt_hei.setOnClickListener(this);

        mRelateAdapter = new RelateAdapter();
        mRelateView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRelateView.setAdapter(mRelateAdapter);

        //主键盘的搜索键监听
        et_input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both listeners call doSearch only on the down action, so one press searches
                // once; returning true consumes the event.
                if ((actionId == KeyEvent.KEYCODE_ENTER || actionId == KeyEvent.KEYCODE_SEARCH) &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        //虚拟键盘的搜索键监听
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        et_input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while etEditTrans is set, which happens only around setText calls made
                // by this class, so filling the box with a keyword does not pop up suggestions.
                if (!etEditTrans.get()) {
                    if (TextUtils.isEmpty(s)) {
                        hideListHint();
                    } else {
                        reqSearchHint(s.toString());
                    }
                }
            }
        });
        // Keyword mode inserts the web view at child index 0 so the container's other children
        // stay drawn above it. searchAdapter stays null here, which makes setupHistory do nothing
        // in this mode.
        if (!TextUtils.isEmpty(keyWord)) {
            mode = 1;
            hotSearch.setVisibility(View.GONE);
            webView = new QJWebView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(webView, 0, lp);
            setupWebView(keyWord);
        } else {
            // List mode puts hot keywords and history in one adapter; setupHotKeywords fills the
            // groups and onResume fills the history.
            mode = 0;
            hotSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            hotSearch.setAdapter(searchAdapter = new HotSearchAdapter());
            setupHotKeywords();
        }
        if (TextUtils.isEmpty(keyWord)) {
            KeyboardUtils.showKeyboard(this, et_input);
        } else {
            // The flag brackets setText so the text watcher ignores this change.
            etEditTrans.set(true);
            et_input.setText(keyWord);
            etEditTrans.set(false);
        }
    }

    /**
     * Empty input follows the default search link when one exists and otherwise only focuses the
     * box; non-empty input is recorded in history, the history rows are refreshed, and the keyword
     * is searched.
     */
    private void doSearch() {
        String keyWord = et_input.getText().toString().trim();
        //当输入为空时，点击搜索，按默认app配置的keywords跳转
        if (TextUtils.isEmpty(keyWord)) {
            if (defSearch != null) {
                handUri(defSearch.getLink());
                return;
            }
        }
        //非空才进行搜索，无关键字时直接获取焦点
        if (!TextUtils.isEmpty(keyWord)) {
            KeyboardUtils.hideKeyboard(getActivity());
            hideListHint();
            // This exact input still hides the keyboard and suggestions, but it is neither stored
            // nor searched.
            if (!"*#*#012345#*#*".equals(keyWord)) {
                historyProvider.putSearchKey(keyWord);
                setupHistory();
                searchByKeyWord(keyWord);
            }

        } else {
            et_input.requestFocus();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setupHistory() {
        if (searchAdapter != null) {
            List<String> history = historyProvider.loadHistory();
            searchAdapter.updateHistory(history);
        }
    }

    private void setupHotKeywords() {
        // Cached words are shown at once. The request is skipped only when a cache exists and its
        // stamp equals today's formatted date; for example, a stamp from the previous day triggers
        // a refetch while the cached list stays on screen until the reply arrives.
        String hotWords = Settings.read("HOT_WORDS", "");
        if (!TextUtils.isEmpty(hotWords)) {
            parseHotKeywords(hotWords, false);
            String last = Settings.read("HW_LAST_UPDATE", "");
            if (sdf.format(new Date()).equals(last)) {
                return;
            }
        }
        String url = UrlProvider.canonicalScheme("http://appservice.homeapp.example/app/proxy/searchrecommend");
        QPIManager.callStringService(this, url, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                if (result.success()) {
                    try {
                        // The response string is turned back into its ISO-8859-1 bytes and decoded
                        // again with the platform default charset before parsing.
                        String data = new String(result.rawResponse.getBytes("ISO-8859-1"));
                        parseHotKeywords(data, true);
                    } catch (UnsupportedEncodingException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            }
        }, false);
    }

    /**
     * An unparsable or missing date gives Integer.MAX_VALUE milliseconds after the epoch, roughly
     * 24.8 days into it. That is before the current time, so parseHotKeywords drops such entries.
     */
    private Date parseDate(String dateString) {
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            return new Date(Integer.MAX_VALUE);
        }
    }

    /**
     * Builds at most two groups from a JSON array: type "1" goes to the first and type "2" to the
     * second. Non-object elements, a missing word or type, any other type, and expired entries are
     * skipped, and empty groups are left out. The cache is written only when save is true and the
     * whole array parsed; a JSONException leaves both the adapter and the cache unchanged.
     */
    private void parseHotKeywords(String hotWords, boolean save) {
        try {
            HotSearchGroup planning = new HotSearchGroup("准备装修", R.drawable.tobedo, 0xfffea526);
            HotSearchGroup ongoing = new HotSearchGroup("正在装修", R.drawable.doing, 0xffe94834);
            JSONArray array = new JSONArray(hotWords);
            for (int i = 0; i < array.length(); i++) {
                JSONObject word = array.optJSONObject(i);
                if (word == null) {
                    continue;
                }
                Recommendation rec = new Recommendation();
                rec.word = word.optString("recommendation");
                rec.type = word.optString("type");
                if (TextUtils.isEmpty(rec.word) || TextUtils.isEmpty(rec.type)) {
                    continue;
                }
                rec.loseTime = parseDate(word.optString("loseTime"));
                // With day precision, a loseTime of today parses to midnight, which is already
                // before now, so such an entry is dropped as well.
                if (rec.loseTime.before(new Date())) {
                    continue;
                }
                word.optString("statistics");
                rec.url = word.optString("url");
                if ("1".equals(rec.type)) {
                    planning.words.add(rec);
                } else if ("2".equals(rec.type)) {
                    ongoing.words.add(rec);
                }
            }
            ArrayList<HotSearchGroup> groups = new ArrayList<>();
            if (planning.words.size() > 0) {
                groups.add(planning);
            }
            if (ongoing.words.size() > 0) {
                groups.add(ongoing);
            }
            searchAdapter.updateHotKeywords(groups);
            if (save) {
                Settings.save("HOT_WORDS", hotWords);
                Settings.save("HW_LAST_UPDATE", sdf.format(new Date()));
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Keyword mode reloads the existing web view with the encoded keyword. List mode starts a new
     * SearchActivity, whose KEYWORD extra puts it in keyword mode.
     */
    private void searchByKeyWord(String keyWord) {
        if (mode != 0 && webView != null) {
            String url = "http://search.homeapp.example/Search/index?city=@city&key=" + urlEncode(keyWord);
            webView.loadUrl(url);
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra(KEYWORD, keyWord);
        startActivity(intent);
    }

    /**
     * Unlike doSearch, this writes history without refreshing the rows; in list mode onResume
     * refreshes them when the user returns from the started screen.
     */
    private void onRelateItemClicked(String key) {
        hideListHint();
        KeyboardUtils.hideKeyboard(getActivity());
        historyProvider.putSearchKey(key);
        etEditTrans.set(true);
        et_input.setText(key);
        etEditTrans.set(false);
        searchByKeyWord(key);
    }

    private static final String KEYWORD = "KEYWORD";
    private int mode = 0;// 0 -> default search ; 1 -> search by keyword
    @LayoutView(R.id.et_input)
    private ClearEditText et_input;
    @LayoutView(R.id.iv_loading)
    private View iv_loading;
    @LayoutView(R.id.back)
    private View back;
    @LayoutView(R.id.bt_hei)
    private View bt_hei;
    @LayoutView(R.id.content_container)
    private FrameLayout contentLayout;
    @LayoutView(R.id.hotSearch)
    private RecyclerView hotSearch;
    /**
     * True only while this class sets the input text itself; the text watcher checks it to avoid
     * requesting suggestions.
     */
    private AtomicBoolean etEditTrans = new AtomicBoolean(false);
    @LayoutView(R.id.relateLayout)
    private View mRelateLayout;
    @LayoutView(R.id.relate)
    private RecyclerView mRelateView;
    private RelateAdapter mRelateAdapter;

    private QJWebView webView;
    private HistoryProvider historyProvider;
    private HotSearchAdapter searchAdapter;

    // 搜索提示信息
    private long timestamp = 0;// 时间戳
    // default search
    private Advertising defSearch;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String keyWord) {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new QJWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that HandleUtil takes are handled there and all others load in this same
                // view; returning true stops the WebView from loading the link on its own.
                if (!handUri(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        webView.setWebChromeClient(new QJWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The spinner is hidden from 92 percent progress instead of waiting for
                // onPageFinished, which hides it again with no further effect.
                if (i >= 92) {
                    hideLoading();
                }
            }
        });

        searchByKeyWord(keyWord);
    }

    protected boolean handUri(String uri) {
        return HandleUtil.handUri(this, uri);
    }

    /**
     * Lifecycle calls are forwarded to the web view when it exists. History is reloaded on each
     * resume, so entries added by other instances of this screen appear here.
     */
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        setupHistory();
    }

    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(getActivity());
        super.onBackPressed();
    }

    /**
     * The back view goes through onBackPressed, which hides the keyboard first; bt_hei finishes
     * the screen directly.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();


        } else if (i == R.id.bt_hei) {
            finish();

        }
    }

    private void showListHint(List<String> list) {
        mRelateAdapter.updateData(list);
        mRelateLayout.setVisibility(View.VISIBLE);
    }

    private void hideListHint() {
        Log.i("info", "隐藏窗口");
        // Passing null leaves the adapter with an empty list, as updateData shows.
        mRelateAdapter.updateData(null);
        mRelateLayout.setVisibility(View.GONE);
    }

    /**
     * Sends one request per text change. Replies are filtered by their time field against
     * timestamp; failures, missing JSON, empty lists and any exception thrown while handling the
     * reply all hide the panel.
     */
    private void reqSearchHint(final String text) {
        if (TextUtils.isEmpty(text)) {
            hideListHint();
            return;
        }
        String url = "http://search.homeapp.example/Search/hots?keyword=" + urlEncode(text);

        QPIManager.callNormalService(this, url, null, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                try {
                    if (!result.success()) {
                        hideListHint();
                        return;
                    }

                    JSONObject jsonObject = result.rawJsonObject;
                    if (jsonObject == null) {
                        hideListHint();
                        return;
                    }

                    long time = jsonObject.optLong("time", 0);
                    // An equal time is accepted. A reply without a time reads as 0 and is accepted
                    // only while timestamp is still 0.
                    if (time < timestamp) {
                        // 时间戳不对，丢弃
                        return;
                    }

                    timestamp = time;

                    List<String> list = new ArrayList<>();
                    JSONArray optJSONArray = jsonObject.optJSONArray("list");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            String s = optJSONArray.optString(i);
                            if (!TextUtils.isEmpty(s)) {
                                list.add(s);
                            }
                        }
                    }

                    if (list.isEmpty()) {
                        hideListHint();
                        return;
                    }

                    showListHint(list);
                } catch (Throwable e) {
                    hideListHint();
                }
            }
        }, false);
    }

    /**
     * Backs the three-column suggestion grid; clicking an item hands its text to
     * onRelateItemClicked.
     */
    class RelateAdapter extends RecyclerView.Adapter<RelateAdapter.ViewHolder> {
        private List<String> data = new ArrayList<>();

        public RelateAdapter() {

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView relateView;
            /**
             * Text bound to this holder, kept so that the click listener, created once in the
             * constructor, uses the current item after the holder is recycled.
             */
            private String item;

            public ViewHolder(TextView view) {
                super(view);
                relateView = view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRelateItemClicked(item);
                    }
                });
            }

            public void onBindData(String item, int i) {
                this.item = item;
                relateView.setText(item);
            }
        }

        /**
         * The current list is cleared in place, then replaced by reference when the argument is
         * non-empty. The list passed in therefore becomes the adapter's storage and is emptied by
         * the next call. Null or empty input leaves an empty list.
         */
        public void updateData(List<String> list) {
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (list != null && !list.isEmpty()) {
                data = list;
            }
            notifyDataSetChanged();
        }


        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_search_relate, parent, false);

            return new ViewHolder(textView);
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBindData(data.get(position), position);
        }

        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Keeps search history in one Settings string, most recent first. The list field is the
     * in-memory copy, which loadHistory rebuilds from storage on every call.
     */
    class HistoryProvider {

        private ArrayList<String> list = new ArrayList<>();

        // each entry is stored as one char holding its length, followed by the text
        private List<String> loadHistory() {
            list.clear();
            String history = Settings.read("SEARCH_HISTORY", "");
            if (!TextUtils.isEmpty(history)) {
                int len = 0;
                for (int i = 0; i < history.length(); i = i + len + 1) {
                    len = history.charAt(i);
                    list.add(history.substring(i + 1, i + 1 + len));
                }
            }
            return list;
        }

        private void clearSearchHistory() {
            list.clear();
            Settings.remove("SEARCH_HISTORY");
        }
        /**
         * Reloads first so the list matches storage, then removes an earlier copy of the keyword
         * and inserts it at the front, so a repeated search moves to the top instead of appearing
         * twice.
         */
        private void putSearchKey(String keyWord) {
            loadHistory();
            list.remove(keyWord);
            list.add(0, keyWord);
            saveHistory();
        }

        /**
         * Writes the inverse of loadHistory's format: each entry's length cast to a char, followed
         * by the entry text.
         */
        private void saveHistory() {
            StringBuilder stringBuilder = new StringBuilder();
            for (String i : list) {
                stringBuilder.append((char) i.length()).append(i);
            }
            Settings.save("SEARCH_HISTORY", stringBuilder.toString());
        }

    }


    /**
     * Lays out one flat list: hot groups first, a separator only when both groups and history
     * exist, then the history entries, then a clear button whenever there is history.
     */
    class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.AVH> {

        class AVH<T> extends RecyclerView.ViewHolder {

            public AVH(View itemView) {
                super(itemView);
            }

            /**
             * The default bind does nothing, which lets the separator row use this base holder
             * unchanged.
             */
            public void setData(T data) {
            }
        }

        private ArrayList<HotSearchGroup> groups = new ArrayList<>();
        private ArrayList<String> history = new ArrayList<>();

        public void updateHotKeywords(List<HotSearchGroup> list) {
            groups.clear();
            if (list != null) {
                groups.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void updateHistory(List<String> his) {
            history.clear();
            if (his != null) {
                history.addAll(his);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 groups and 3 history entries: the count is 2+1+3+1=7. Positions 0-1
            // are groups (type 0), 2 is the separator (1), 3-5 are history (2) and 6 is the clear
            // button (3). With no groups, the separator branch never matches and history starts at
            // position 0.
            if (position < groups.size()) {
                return 0;
            } else if (position == groups.size() && groups.size() > 0) {
                return 1;
            } else if (position < getItemCount() - 1) {
                return 2;
            } else {
                return 3;
            }
        }

        /**
         * Maps an adapter position to an index in groups or history, or to -1 for the separator
         * and clear rows, which bind nothing. In the example above, position 3 maps to history
         * index 3-2-1=0.
         */
        private int realPos(int position) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    return position;
                case 2:
                    if (groups.size() > 0) {
                        return position - groups.size() - 1;
                    }
                    return position;
                default:
                    return -1;
            }
        }

        @Override
        public AVH onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new HotVH(getLayoutInflater().inflate(R.layout.hot_search_item, parent, false));
                case 1:
                    return new AVH(getLayoutInflater().inflate(R.layout.separator_main, parent, false));
                case 2:
                    return new HistoryVH(getLayoutInflater().inflate(R.layout.history_search_item, parent, false));
                case 3:
                    return new ClearVH(getLayoutInflater().inflate(R.layout.clear_btn_search_item, parent, false));
                default:
                    throw new RuntimeException("wtf");
            }
        }

        @Override
        public void onBindViewHolder(AVH holder, int position) {
            int pos = realPos(position);
            if (pos > -1) {
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        holder.setData(groups.get(pos));
                        break;
                    case 2:
                        holder.setData(history.get(pos));
                        break;
                }
            }
        }

        /**
         * Must stay consistent with getItemViewType and realPos, since all three derive row
         * positions from the same group and history sizes.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            // groups
            size += groups.size();
            if (groups.size() > 0 && history.size() > 0) {
                size++;// space
            }
            size += history.size();
            if (history.size() > 0) {
                size++;// clear
            }
            return size;
        }

        class HotVH extends AVH<HotSearchGroup> implements TagFlowLayout.OnTagClickListener {
            private ImageView iconView;
            private TextView titleText;
            private TagFlowLayout flowLayout;

            public HotVH(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iconView);
                titleText = (TextView) view.findViewById(R.id.titleText);
                flowLayout = (TagFlowLayout) view.findViewById(R.id.tagsFlow);

                flowLayout.setOnTagClickListener(this);
            }

            /**
             * A new TagAdapter is created on every bind, so a recycled holder shows the words of
             * the group it is bound to now.
             */
            @Override
            public void setData(HotSearchGroup hotSearchGroup) {
                iconView.setImageResource(hotSearchGroup.iconId);
                titleText.setText(hotSearchGroup.title);
                titleText.setTextColor(hotSearchGroup.titleColor);

                flowLayout.setAdapter(new TagAdapter<Recommendation>(hotSearchGroup.words) {
                    @Override
                    public View getView(FlowLayout parent, int position, Recommendation info) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.hot_search_item_flow_item, parent, false);
                        textView.setText(info.word);
                        return textView;
                    }
                });
            }

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A word with a url opens it through handUri; any other word is searched as a
                // keyword without being added to history.
                Recommendation rec = (Recommendation) flowLayout.getAdapter().getItem(position);

                if (!TextUtils.isEmpty(rec.url)) {
                    handUri(rec.url);
                } else {
                    searchByKeyWord(rec.word);
                }
                return true;
            }
        }

        class HistoryVH extends AVH<String> implements View.OnClickListener {
            private TextView textView;

            public HistoryVH(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.textView);
                view.setOnClickListener(this);
            }

            @Override
            public void setData(String data) {
                textView.setText(data);
                text = data;
            }

            private String text;

            @Override
            public void onClick(View view) {
                searchByKeyWord(text);
            }
        }

        /**
         * Clears stored and in-memory history, then rebuilds the rows, which removes the history,
         * separator and clear rows.
         */
        class ClearVH extends AVH implements View.OnClickListener {
            public ClearVH(View view) {
                super(view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                historyProvider.clearSearchHistory();
                setupHistory();
            }
        }

    }

    /**
     * One titled block of hot keywords with an icon and a title color; parseHotKeywords fills its
     * words.
     */
    class HotSearchGroup {
        final String title;
        final int iconId;
        final int titleColor;
        final ArrayList<Recommendation> words;

        public HotSearchGroup(String title, int resId, int titleColor) {
            this.title = title;
            this.iconId = resId;
            this.titleColor = titleColor;
            words = new ArrayList<>();
        }
    }

    /**
     * A parsed hot keyword: word is shown and searched, url (if present) is opened instead, type
     * picks the group, and loseTime is its expiry.
     */
    class Recommendation {
        public Date loseTime;
        public String type;
        public String word;
        public String url;
    }

    public void showLoading() {
        iv_loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        iv_loading.setVisibility(View.GONE);
    }

    /**
     * The web view is destroyed and dropped with the screen; the null checks in onResume, onPause
     * and searchByKeyWord cover list mode, where it never exists.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Encodes as UTF-8 for query parameters; if that charset were unsupported, the raw text is
     * returned unencoded.
     */
    private String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

}
