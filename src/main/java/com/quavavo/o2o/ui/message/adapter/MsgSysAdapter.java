/*
 * Adapter for system push messages that picks a text-only or text-with-image row for each item and
 * styles each row by its read and expired state. getItemViewType chooses the layout, and
 * onBindViewHolder fills in the text, the image and the expiry styling. setViewIsRead lets a
 * caller restyle a bound row after a click. update either replaces the list or appends to it, and
 * sends a matching change notification.
 */
package com.quavavo.o2o.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.adapter.RecyclerViewHolder;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.ui.message.entity.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgSysAdapter extends RecyclerView.Adapter<RecyclerViewHolder<PushMessage>> {
    private List<PushMessage> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The field is public and can also be set through setOnItemClickListener; while it is null,
     * clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public MsgSysAdapter(Context context) {
        // The default list is a mutable ArrayList, which update needs for clear and addAll.
        this(context, new ArrayList<PushMessage>(7));
    }

    public MsgSysAdapter(Context context, List<PushMessage> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder<PushMessage> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // Any unknown view type falls through to the text-only layout.
            default:
            case 1:
                view = inflater.inflate(R.layout.item_sys_text, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_sys_text_img, parent, false);
                break;
        }
        final RecyclerViewHolder<PushMessage> viewHolder = new RecyclerViewHolder<>(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Forwards the index and entity bound to this holder in onBindViewHolder.
                    onItemClickListener.onItemClick(viewHolder.getIndex(), v, viewHolder.getEntity(), viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        PushMessage pushMessage = list.get(position);
        // A message with a non-empty image URL uses layout type 2; a null or empty URL gives type
        // 1.
        if (!TextUtils.isEmpty(pushMessage.getImage_url())) {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder<PushMessage> holder, int position) {
        PushMessage item = list.get(position);
        holder.bind(position, item);
        switch (getItemViewType(position)) {
            case 2:
                bindTextImg(holder);
                break;
            default:
            case 1:
                bindText(holder);
                break;
        }
        View viewById = holder.getView(R.id.layout_content);
        View expireFlag = holder.getView(R.id.iv_expire);
        // An expire flag of 0 uses the stored read state; any other value forces read styling, a
        // white background and the expired icon.
        if (item.getExpire_flag() == 0) {//未过期
            setViewIsRead(item.isRead(), holder);
            viewById.setBackgroundColor(Color.parseColor("#7ffaefff"));
            expireFlag.setVisibility(View.GONE);
        } else {//已过期
            setViewIsRead(true, holder);
            viewById.setBackgroundColor(Color.WHITE);
            expireFlag.setVisibility(View.VISIBLE);
        }

    }

    public void setViewIsRead(boolean isRead, RecyclerViewHolder<PushMessage> holder) {
        // The layout is looked up from the holder's bound index, so the holder must already be
        // bound.
        switch (getItemViewType(holder.getIndex())) {
            default:
            case 1:
                setTextViewRead(isRead, holder);
                break;
            case 2:
                setTextImgViewRead(isRead, holder);
                break;
        }
    }

    private void setTextImgViewRead(boolean isRead, RecyclerViewHolder<PushMessage> holder) {
        // Image rows reuse the text colouring and also fade the image to half opacity once read.
        setTextViewRead(isRead, holder);
        ImageView iv_img = holder.getView(R.id.iv_img);
        if (isRead) {
            iv_img.setAlpha(0.5f);
        } else {
            iv_img.setAlpha(1.0f);
        }
    }
    private void setTextViewRead(boolean isRead, RecyclerViewHolder<PushMessage> holder) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_details = holder.getView(R.id.tv_details);
            if (isRead) {
                tv_title.setTextColor(Color.parseColor("#cccccc"));
                tv_details.setTextColor(Color.parseColor("#cccccc"));
            } else {
                tv_title.setTextColor(Color.parseColor("#333333"));
                tv_details.setTextColor(Color.parseColor("#333333"));
            }
    }

    private void bindTextImg(RecyclerViewHolder<PushMessage> holder) {
        bindText(holder);
        PushMessage item = holder.getEntity();
        ImageView iv_img = holder.getView(R.id.iv_img);
        ImageLoader.loadImage(context, item.getImage_url(), iv_img,0,0);
    }

    private void bindText(RecyclerViewHolder<PushMessage> holder) {
        PushMessage item = holder.getEntity();
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_title = holder.getView(R.id.tv_title);
        // push_start is parsed as epoch milliseconds; a non-numeric or null value throws
        // NumberFormatException while the row is being bound.
        tv_time.setText(DateUtil.dateToString("MM-dd HH:mm", new Date(Long.parseLong(item.getPush_start()))));
        tv_title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public void update(List<PushMessage> data, boolean isClear) {
        // The size is captured before clearing so an append can report the inserted range, e.g. 5
        // existing and 5 new rows notify an insertion at positions 5 to 9.
        int listSize = this.list.size();
        if (isClear) {
            this.list.clear();
        }
        int newDataSize = data != null ? data.size() : 0;
        if (data != null) {
            this.list.addAll(data);
        }
        // Clearing always triggers a full redraw, and so does filling an empty list for the first
        // time; appending nothing sends no notification.
        if (!isClear && listSize > 0 && newDataSize > 0) {
            notifyItemRangeInserted(listSize, newDataSize);
        } else if (isClear || listSize == 0 && newDataSize > 0) {
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View view, PushMessage pushMessage, RecyclerViewHolder<PushMessage> viewHolder);
    }


}
