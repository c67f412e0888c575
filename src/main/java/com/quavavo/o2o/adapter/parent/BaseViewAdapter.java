/*
 * Base for ListView adapters over a list that the adapter shares with its caller. getView inflates
 * a row only when none is recycled, then hands every row to setText, so subclasses fill both new
 * and reused rows the same way. ViewHolder.get caches each child view lookup in the row's tag.
 */
package com.quavavo.o2o.adapter.parent;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A ListView adapter: subclasses name the row layout and fill a row. */
public abstract class BaseViewAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;

    public BaseViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Layout resource inflated for a new row.
     */
    public abstract int setLayoutXml();

    /**
     * Must set every view in the row, because a recycled row still shows the values of its
     * previous item.
     */
    public abstract void setText(View v, int position);

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = View.inflate(context, setLayoutXml(), null);
        }
        setText(convertView, position);
        return convertView;
    }

    /** Finds a row's views once and keeps them on the row. */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <V extends View> V get(View row, int id) {
            // The row's tag must hold nothing else, or this cast fails.
            SparseArray<View> held = (SparseArray<View>) row.getTag();
            if (held == null) {
                held = new SparseArray<>();
                row.setTag(held);
            }
            View v = held.get(id);
            // For example, the first get(row, R.id.title) runs findViewById and stores the result,
            // and later calls return the stored view; an id the row lacks is searched again on
            // every call.
            if (v == null) {
                v = row.findViewById(id);
                held.put(id, v);
            }
            return (V) v;
        }
    }
}
