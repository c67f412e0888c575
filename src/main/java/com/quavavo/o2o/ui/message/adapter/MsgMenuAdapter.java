/*
 * Adapter for menu rows, each showing an icon, title, subtitle and an optional new-message marker
 * taken from an MsgMenuEntity. update fills or replaces the backing list and redraws every row.
 * Clicks go to a single OnItemClickListener, using the index and entity bound to the row's holder.
 */
package com.quavavo.o2o.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.adapter.RecyclerViewHolder;
import com.quavavo.o2o.ui.message.entity.MsgMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MsgMenuAdapter extends RecyclerView.Adapter<RecyclerViewHolder<MsgMenuEntity>> {
    private List<MsgMenuEntity> data = new ArrayList<>(7);
    private SparseArrayCompat<MsgMenuEntity> compatData = new SparseArrayCompat<>();
    private Context context;
    private OnItemClickListener itemClickListener;


    public MsgMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerViewHolder<MsgMenuEntity> onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_msg_menu, null, false);
        final RecyclerViewHolder<MsgMenuEntity> viewHolder = new RecyclerViewHolder<>(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The index and entity come from holder.bind in onBindViewHolder, so they
                    // describe whichever item is currently bound to this view.
                    itemClickListener.onItemClick(viewHolder.getIndex(), viewHolder.getEntity(), viewHolder.getItemView());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder<MsgMenuEntity> holder, int position) {
        final MsgMenuEntity msgEntity = data.get(position);
        holder.bind(position, msgEntity);
        ImageView left_img = holder.getView(R.id.left_img);
        TextView item_title = holder.getView(R.id.item_title);
        TextView item_subtitle = holder.getView(R.id.item_subtitle);
        TextView msg_new = holder.getView(R.id.msg_new);
        left_img.setImageResource(msgEntity.icoRes);
        item_title.setText(msgEntity.title);
        item_subtitle.setText(msgEntity.subtitle);
        // The marker shows no text; only its visibility, driven by isRed, signals new messages.
        msg_new.setText(null);
        msg_new.setVisibility(msgEntity.isRed ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends data, after optionally clearing the existing rows. data must not be null because its
     * size is read directly, and every call redraws all rows even when nothing was added.
     */
    public void update(List<MsgMenuEntity> data, boolean isClear) {
        if (isClear) {
            this.data.clear();
            this.compatData.clear();
        }
        if (data.size() > 0) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(int index, MsgMenuEntity msgMenuEntity, View view);
    }
}
