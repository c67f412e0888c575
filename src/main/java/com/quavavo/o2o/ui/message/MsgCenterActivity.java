/*
 * Shows the message center: a list of message categories built from resource arrays, a dismissible
 * hint, and links to the settings screen. initView must run first, because initData attaches the
 * adapter to the RecyclerView it sets up. onResume runs after onCreate and refreshes each
 * category's red marker from MsgReadHelper before redrawing.
 */
package com.quavavo.o2o.ui.message;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.ui.message.adapter.MsgMenuAdapter;
import com.quavavo.o2o.ui.message.entity.MsgMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends HeadActivity implements View.OnClickListener, MsgMenuAdapter.OnItemClickListener {

    private RecyclerView msgMenuRecycler;
    private MsgMenuAdapter adapter;
    private List<MsgMenuEntity> list = new ArrayList<>();
    /**
     * The closed hint is remembered only in this field, so it stays hidden for this activity
     * instance and shows again on a new one.
     */
    private boolean msgHintIsClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.ll_msg_open_hint).setVisibility(msgHintIsClose ? View.GONE : View.VISIBLE);
        for (MsgMenuEntity entity : list) {
            // The marker is recomputed on every resume, so returning from a detail screen can
            // clear it.
            entity.setRed(MsgReadHelper.isNewMsg(entity.getType()));
        }
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        String[] titles = getResources().getStringArray(R.array.msg_menu_title);
        int[] type = getResources().getIntArray(R.array.msg_menu_type);
        String[] msgSubTitles = getResources().getStringArray(R.array.msg_menu_subtitle);
        // Icon resource ids are copied out first so the TypedArray can be recycled; an entry that
        // is not a resource gives -1.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.msg_menu_ico);
        int[] icons = new int[typedArray.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();

        // The four arrays are parallel and indexed by titles, so each of the others needs at least
        // as many entries.
        for (int i = 0; i < titles.length; i++) {
            MsgMenuEntity entity = new MsgMenuEntity(titles[i], msgSubTitles[i], icons[i]);
            entity.setType(type[i]);
            list.add(entity);
        }
        adapter = new MsgMenuAdapter(activity);
        msgMenuRecycler.setAdapter(adapter);
        adapter.update(list, true);
        adapter.setItemClickListener(this);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_msg_setting).setOnClickListener(this);
        msgMenuRecycler = (RecyclerView) findViewById(R.id.rv_msg_menu);
        msgMenuRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.close_msg_open_hint).setOnClickListener(this);
        findViewById(R.id.start_msg_seting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.close_msg_open_hint:
                findViewById(R.id.ll_msg_open_hint).setVisibility(View.GONE);
                msgHintIsClose = true;
                break;
            case R.id.start_msg_seting:
            // The hint's button and the settings icon both open HomeMsgSetting.
            case R.id.iv_msg_setting:
                startActivity(new Intent(activity, HomeMsgSetting.class));
                break;
        }
    }

    @Override
    public void onItemClick(int position, MsgMenuEntity entity, View itemIcon) {
        // Every item opens the same screen; the position and entity are not used.
        startActivity(new Intent(activity, MsgSysInfoActivity.class));
    }
}
