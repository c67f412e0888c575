/*
 * Shows system push messages as a paged list, with pull-to-refresh and more pages loaded as the
 * user scrolls. onRefresh goes back to page 1, and reqSysMsg fetches five messages per page
 * through MsgHttpHandler and passes them to MsgSysAdapter. The page and isReq fields are shared by
 * the refresh path, the scroll listener and the network callback: isReq blocks overlapping
 * requests, and only the response for the current page is applied. Tapping a message marks it read
 * and hands it to MsgClickHandlerService.
 */
package com.quavavo.o2o.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.adapter.RecyclerViewHolder;
import com.quavavo.o2o.service.MsgClickHandlerService;
import com.quavavo.o2o.ui.message.adapter.MsgSysAdapter;
import com.quavavo.o2o.ui.message.entity.PushMessage;
import com.quavavo.o2o.widget.EmptyRecyclerView;

import java.util.List;

public class MsgSysInfoActivity extends HeadActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private EmptyRecyclerView sysInfoRecycler;


    private MsgSysAdapter adapter;
    private View empty_view;
    private boolean isReq;
    private SwipeRefreshLayout sr_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_sys_info);
        initView();
        initData();
        MsgReadHelper.setNewMsg(1, -1000);
    }

    private void initData() {
        onRefresh();
    }

    /**
     * Number of the page most recently requested; the scroll listener increments it before calling
     * reqSysMsg, and responses for any other page are ignored.
     */
    private int page = 1;

    private void reqSysMsg(final int pageNum) {
        // The caller has already done ++page, so a refused request rolls the counter back, never
        // below 1, and the same page can be asked for again later.
        if (isReq) {
            page--;
            if (page < 1) {
                page = 1;
            }
            return;
        }
        isReq = true;
        Log.d(TAG, "reqSysMsg: pageNum - " + pageNum);
        MsgHttpHandler.reqMsgList(pageNum, 5, new ApiResultListener<String>() {

            @Override
            public void onResult(QOpenResult<String> result) {
                Log.d(TAG, "reqSysMsg - result: pageNum - " + pageNum);
                try {
                    isReq = false;
                    if (sr_refresh.isRefreshing()) {
                        sr_refresh.setRefreshing(false);
                    }
                    // Pull-up loading stays off after each response until the scroll listener gets
                    // near the end of the list again.
                    sr_refresh.setCanLoading(false);//不可以加载
                    // Drops stale replies, e.g. a reply for page 3 that arrives after onRefresh
                    // has reset page to 1.
                    if (pageNum == page) {
                        if (result.success()) {
                            try {
                                List<PushMessage> tSysMsgList;
                                tSysMsgList = JSON.parseArray(result.result, PushMessage.class);
                                for (int i = 0; tSysMsgList != null && i < tSysMsgList.size(); i++) {
                                    PushMessage pushMessage = tSysMsgList.get(i);
                                    // Only the first ten messages of page 1 keep a stored read
                                    // state; all others are shown as read, matching the index < 10
                                    // check in the click handler.
                                    if (pageNum == 1 && i < 10) {
                                        pushMessage.setRead(MsgReadHelper.isRead(1, pushMessage.getId()));
                                    } else {
                                        pushMessage.setRead(true);
                                    }
                                }
                                // Page 1 replaces the list; later pages are appended to it.
                                adapter.update(tSysMsgList, pageNum == 1 ? true : false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pageNum > 1) {
                            page--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Attaches the empty view once, at the first response after which the list is
                    // empty.
                    if (empty_view == null && adapter.getItemCount() == 0) {
                        empty_view = findViewById(R.id.empty_msg_layout);
                        sysInfoRecycler.setEmptyView(empty_view);
                    }
                }
            }
        });
    }

    private void initView() {
        sr_refresh = (SwipeRefreshLayout) findViewById(R.id.sr_refresh);
        sr_refresh.setOnRefreshListener(this);
        sr_refresh.setPullEnable(true);
        sr_refresh.setCanLoading(true);//可以上拉加载
        findViewById(R.id.back).setOnClickListener(this);
        sysInfoRecycler = (EmptyRecyclerView) this.findViewById(R.id.sys_info_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        sysInfoRecycler.setLayoutManager(layoutManager);
        adapter = new MsgSysAdapter(activity);
        sysInfoRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new MsgSysAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View view, PushMessage pushMessage, RecyclerViewHolder<PushMessage> viewHolder) {
                // Read state is saved only for unread items in the first ten rows, the same range
                // whose state is restored for page 1.
                if (index < 10 && !pushMessage.isRead()) {
                    pushMessage.setRead(!pushMessage.isRead());
                    adapter.setViewIsRead(true, viewHolder);
                    MsgReadHelper.saveRead(1, pushMessage.getId());
                }
                // An expired message is still marked read above, but a tap only shows a toast.
                if (pushMessage.getExpire_flag() == 1) {
                    Toaster.show("消息已过期，无法查看");
                    return;
                }

                Intent intent = new Intent(activity, MsgClickHandlerService.class);
                // The cast needs PushMessage to implement Parcelable, or a ClassCastException is
                // thrown here.
                intent.putExtra("pushMsg", (Parcelable) pushMessage);
                intent.putExtra("TAG", TAG);
                startService(intent);
            }

        });
        sysInfoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int oldPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int tPos = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // While fewer than ten rows are loaded, scrolling requests no further pages.
                if (itemCount < 10) {
                    return;
                }
                // Rows left below the last visible one, e.g. 15 rows with last visible position 5
                // gives 10.
                int i = itemCount - tPos;
                // The next page is requested only when the last visible position has moved down
                // since the previous state change, no request is running, and exactly 10, 7, 3 or
                // 1 rows remain; at 3 and 1 pull-up loading is also switched back on.
                if (tPos - oldPosition > 0) { //向下滑动
                    if (!isReq) {
                        switch (i) {
                            case 10://倒数第10条时
                                reqSysMsg(++page);
                                break;
                            case 7:
                                reqSysMsg(++page);
                                break;
                            case 3:
                                sr_refresh.setCanLoading(true);//可以上拉加载
                                reqSysMsg(++page);
                                break;
                            case 1:
                                sr_refresh.setCanLoading(true);//可以上拉加载
                                reqSysMsg(++page);
                                break;
                        }
                    }
                }
                oldPosition = tPos;
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isReq first lets a refresh start even while another request is pending; that
        // older reply is then dropped by the page check in the callback.
        isReq = false;
        page = 1;
        reqSysMsg(page);
    }
}
