/*
 * Caches child views of one list item by id and holds the entity and position last bound to it, so
 * adapter code can read both from the holder.
 */
package com.quavavo.o2o.common.adapter;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder<E> extends RecyclerView.ViewHolder {
    private SparseArrayCompat<View> viewHolder = new SparseArrayCompat<>(3);
    private E entity;
    private int index;

    public RecyclerViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * Checks the cache first and only calls findViewById on a miss; the cast is unchecked, so the
     * caller picks V.
     */
    public <V extends View> V getView(int viewRes) {
        View v = viewHolder.get(viewRes);
        if(v == null) {
            v = itemView.findViewById(viewRes);
            viewHolder.put(viewRes, v);
        }
        return (V)v;
    }

    public View getItemView() {
        return itemView;
    }

    public E getEntity() {
        return entity;
    }

    public int getIndex() {
        return index;
    }

    public void bind(int index, E entity) {
        this.index = index;
        this.entity = entity;
    }

}
