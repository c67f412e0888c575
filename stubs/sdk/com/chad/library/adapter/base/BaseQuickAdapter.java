// Small working replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base):
// only 3.x is served, and it needs RecyclerView 1.2 (ViewHolder.getBindingAdapterPosition), which
// the build's RecyclerView 1.1 lacks. A RecyclerView adapter of one item layout: convert binds an
// item into its holder; row taps and taps on the holder's child views (addOnClickListener) go to
// the listeners with the row's position.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private final List<T> data;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void replaceData(Collection<? extends T> items) {
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The view of the given id in the row shown at the position, or null when it isn't shown. */
    @Nullable
    public View getViewByPosition(int position, int viewId) {
        // Gives null while the adapter is not attached, whereas the 2.x library throws when no
        // RecyclerView is bound.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only sets the adapter, so recyclerView is filled later by onAttachedToRecyclerView; the
        // 2.x library stores the view itself and throws when it is bound twice.
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void onChildClick(View view, int position) {
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always builds a plain BaseViewHolder and casts it unchecked to K, whereas the 2.x
        // library instantiates the subclass that K names.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
