/*
 * Base RecyclerView adapter that keeps its own list of items and reports its size as the item
 * count. ViewHolder caches child views by resource id so each lookup walks the layout only once.
 * It also holds the entity and index that binding code sets for the current row.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleRecyclerAdapter<E> extends RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder<E>> {
    protected Context context;
    protected List<E> data;

    public SimpleRecyclerAdapter(Context context, List<E> data) {
        // The caller's list is copied into a new list, so later changes to it do not reach the
        // adapter; a null argument gives an empty list.
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void replaceAll(List<E> elem) {
        data.clear();
        if (elem != null && elem.size() > 0) {
            this.data.addAll(elem);
        }
        // This refreshes the whole list without diffing, even when the new list is null or empty
        // and the adapter simply becomes empty.
        notifyDataSetChanged();
    }


    public static class ViewHolder<E> extends RecyclerView.ViewHolder {
        private View rootView;
        private SparseArray<View> views;
        private E entity;
        private int index;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.views = new SparseArray<View>();
        }

        public <T extends View> T getView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                // A missing id stores null, so the next call does not find a cached view and
                // searches the layout again.
                v = rootView.findViewById(resId);
                views.put(resId, v);
            }
            // The cast is unchecked: asking for the wrong view type fails with ClassCastException
            // where the caller uses the result.
            return (T) v;
        }

        public <T extends View> T getRootView() {
            return (T) rootView;
        }


        public E getEntity() {
            return entity;
        }

        public void setEntity(E entity) {
            this.entity = entity;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
