/*
 * Shows the child items of one MenuItem as selectable text or image cells in a RecyclerView. The
 * parent item is kept alongside them so callers can read it back, and replaceData swaps both the
 * parent and the displayed children. A tap on a cell rebinds that row and passes the holder, whose
 * entity and index were set during binding, to the click listener.
 */
package com.quavavo.o2o.ui.imgs.tuku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.adapter.SimpleRecyclerAdapter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;

public class TypesAdapter extends SimpleRecyclerAdapter<MenuItem> {
    private final LayoutInflater from;
    private OnItemClickListener listener;
    private MenuItem menusTotal;

    public TypesAdapter(Context context, MenuItem data) {
        // A null menu gives the base adapter a null child list.
        super(context, data == null ? null : data.getChildes());
        this.from = LayoutInflater.from(context);
        this.menusTotal = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = from.inflate(R.layout.item_types_text, parent, false);
        final ViewHolder<MenuItem> viewHolder = new ViewHolder<MenuItem>(view);
        viewHolder.getView(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebind runs on the next layout pass, so selection changes the listener makes
                // during this click are shown in the cell.
                notifyItemChanged(viewHolder.getIndex());
                if (listener != null) {
                    listener.onItemClick(v, viewHolder);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder<MenuItem> holder, int position) {
        CheckedTextView checkedTextView = holder.getView(R.id.text);
        MenuItem menuItem = data.get(position);

        holder.setEntity(menuItem);
        holder.setIndex(position);
        // Type 0 is a text card whose checked state follows isSelected; type 1 has no text and
        // shows the pressed resource when selected and the normal one otherwise; other types are
        // left as recycled.
        switch (menuItem.getType()) {
            case 0:
                checkedTextView.setBackgroundResource(R.drawable.bg_item_card);
                checkedTextView.setText(menuItem.getTitle());
                checkedTextView.setChecked(menuItem.isSelected());
                break;
            case 1:
                checkedTextView.setText(null);
                checkedTextView.setBackgroundResource(menuItem.getPressResId());
                checkedTextView.setBackgroundResource(menuItem.isSelected() ? menuItem.getPressResId() : menuItem.getResId());
                break;
            default:
                break;
        }
    }

    /**
     * The data argument must not be null; its children replace the shown items through replaceAll.
     */
    public void replaceData(MenuItem data) {
        this.menusTotal = data;
        replaceAll(data.getChildes());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MenuItem getMenusTotal() {
        return menusTotal;
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, ViewHolder<MenuItem> holder);
    }
}
