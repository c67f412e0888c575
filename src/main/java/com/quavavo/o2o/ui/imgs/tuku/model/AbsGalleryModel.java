/*
 * Holds the paging logic shared by gallery models that search the signed bi/search service.
 * Callers set a keyword, then call reqNextPage or reqReLoad. Both set isReq and either advance or
 * keep the page. reqGalleryData builds the parameters and starts a thread that calls the service
 * synchronously. Subclasses add their own parameters and parse each response into the shared data
 * list, returning a GallerReqResult code. The listener is then called on the main thread, and the
 * page is rolled back, corrected or marked finished before isReq is cleared.
 */
package com.quavavo.o2o.ui.imgs.tuku.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsGalleryModel<T> implements IGalleryModel<T>{
    protected final String TAG = getClass().getSimpleName();
    /**
     * Holds the current page number. The value 10000 means there are no more pages, and
     * reqNextPage and reqReLoad return at once while it holds.
     */
    protected AtomicInteger page = new AtomicInteger(0);
    protected String keyWork = null;
    protected List<T> data = new ArrayList<>(100);
    protected ModelDataResultListener listener;
    /**
     * Set when a request starts and cleared at the end of syncRequest, so a second request is
     * dropped while one is still running.
     */
    protected AtomicBoolean isReq = new AtomicBoolean(false);
    private Handler handler = new Handler(Looper.getMainLooper());
    private ICollectModle iCollectModle;

    @Override
    public void setKeyWord(String keyWord) {
        // Null and empty keywords both read as "all", so changing from null to "" clears nothing.
        // A real change empties the data and resets the page to 0.
        if (!TextUtils.equals(trim(keyWord), trim(this.keyWork))) {
            keyWork = keyWord;
            page.set(0);
            setData(null,true);
        }
    }

    @Override
    public String getKeyWord() {
        return trim(keyWork);
    }

    private String trim(String value) {
        return TextUtils.isEmpty(value)?"all":value;
    }


    public void reqGalleryData(String next_page_token, int page, int pagesize) {
        Log.d("logd", "reqGalleryData() called with: key = [" + next_page_token + "], page = [" + page + "], pageSize = [" + pagesize + "]");
        // 10000 marks that there are no more pages
        if (page == 10000) {
            return;
        }
        // A token that differs from the current keyword clears the list and restarts at page 1,
        // overriding the page argument.
        if (!TextUtils.equals(this.getKeyWord(), next_page_token)) {
            setData(null, true, 1);
            page = 1;
        }
        final int finalPage = page;
        final Map<String, Object> map = new HashMap<>();
        // 基本参数
        map.put("key", next_page_token);
        map.put("page", page);
        map.put("pagesize", pagesize);
        map.put("source", "qopen");

        Map<String, Object> temp = getReqParm();
        if (temp == null) {
            throw new NullPointerException(TAG + ": MagetReqParm() return Null");
        }
        map.putAll(temp);
        // The service call blocks, so it runs on a new thread instead of the caller's.
        new Thread(){
            @Override
            public void run() {
                syncRequest(map, finalPage);
            }
        }.start();
    }

    private void syncRequest(Map<String, Object> map, int finalPage) {
        QOpenResult<JSONObject> openResult = QOPENService.callSignServiceSync("bi/search", map == null?"{}":JSON.toJSONString(map), JSONObject.class);
        int result;
        if (openResult.success() && !TextUtils.isEmpty(openResult.rawResponse)) {
            result = handlerGalleryResult(openResult, finalPage);
        } else {
            result = GallerReqResult.ERR;
        }
        if (listener != null) {
            int finalResultState = result;
            // Results are delivered on the main looper. The listener receives the live data list,
            // not a copy.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.modelDataResult(getData(), finalPage, getPageSize(), getType(), finalResultState);
                }
            });
        }
        // Example: a failed or empty request for page 3 moves the page back to 2, so the next
        // reqNextPage retries page 3. A failure on page 1 drops the page to 0, which the check
        // below raises to 1. END sets the page to 10000.
        if (result != GallerReqResult.DONE) {
            if (result == GallerReqResult.END) {
                this.page.set(10000);
            } else if (result == GallerReqResult.ERR || GallerReqResult.EMPTY == result) {
                this.page.getAndDecrement();
            }
            if (page.get() <= 0) {
                this.page.set(1);
            }
        }
        // Cleared only after the result is merged and the page is adjusted.
        isReq.set(false);
    }

    protected abstract Map<String, Object> getReqParm();

    protected abstract int handlerGalleryResult(QOpenResult<JSONObject> openResult, int pageInner);


    public void setData(List<T> response,boolean clean) {
        if (clean) {
            data.clear();
        }
        if (response != null && !response.isEmpty()) {
            data.addAll(response);
        }
    }


    @Override
    public void setData(List<T> response, boolean clean, int page) {
        this.setData(response, clean);
        this.page.set(page);
    }

    @Override
    public void reqNextPage() {
        if (page.get() == 10000) {
            return;
        }
        if (isReq.get()) {
            return;
        }
        isReq.set(true);
        page.getAndIncrement();
        reqGalleryData(getKeyWord(), page.get(), getPageSize());
    }


    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public List<T> getDetailsData() {
        // Returns the same list as getData.
        return data;
    }

    @Override
    public void setICollectModle(ICollectModle collectModle) {
        iCollectModle = collectModle;
    }

    @Override
    public int getPageSize() {
        return 100;
    }

    public ICollectModle getICollectModle() {
        return iCollectModle;
    }


    @Override
    public void setModelDataResultListener(ModelDataResultListener modelDataResultListener) {
        this.listener = modelDataResultListener;
    }


    @Override
    public void reqReLoad() {
        if (page.get() == 10000) {
            return;
        }
        if (isReq.get()) {
            return;
        }
        isReq.set(true);
        reqGalleryData(getKeyWord(), page.get(), getPageSize());
    }

    @Override
    public int getPage() {
        return page.get();
    }
}
