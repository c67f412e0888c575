/*
 * Shows NavItem rows in a RecyclerView from a SparseArray, one row per entry in ascending key
 * order. setArrays swaps in the whole data set and redraws. Each bound row passes a tap, with its
 * NavItem, to the listener.
 */
package com.quavavo.o2o.ui.me.nav;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.decoration.R;

/** The me tab's list, in the order of the array's keys; rows look like the WeChat page's (icon, title, subtitle). */
public class NavAdapter extends RecyclerView.Adapter<NavAdapter.Holder> {

    public interface OnItemClickedListener {
        void onItemClicked(NavItem item);
    }

    private final Context context;
    /**
     * Starts empty, so the list shows no rows until setArrays is called.
     */
    private SparseArray<NavItem> items = new SparseArray<>();
    private OnItemClickedListener listener;

    public NavAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public void setArrays(SparseArray<NavItem> items) {
        // The caller's array is kept, not copied, so later changes to it show only after another
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wexin_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // SparseArray keeps its keys sorted, so rows follow key order: keys 30, 10, 20 show as 10,
        // 20, 30.
        final NavItem item = items.valueAt(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps.
                // With no listener a tap does nothing.
                if (listener != null) {
                    listener.onItemClicked(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
