/*
 * Adapts a DynamicMenu into list rows that each hold a single TextView. The constructor filters
 * menu.items in place by minimum version, and getCount, getItem and getView then read that same
 * list. Each row's colors come from the menu's color strings, with fixed fallbacks. A row switches
 * to the checked colors when an attached ListMenuHandler reports it as selected for this adapter's
 * id, and the last row gets rounded bottom corners.
 */
package com.quavavo.o2o.ui.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuItem;

import java.util.Iterator;
import java.util.List;

public class DynamicListMenuAdapter extends BaseAdapter {
    private Context context;
    private DynamicMenu menu;
    /**
     * Category key passed to ListMenuHandler.getSelection, so several menus can share one handler.
     */
    private int id = 0;

    public DynamicListMenuAdapter(Context context, int id, DynamicMenu menu) {
        this.menu = menu;
        List<DynamicMenuItem> itemList = menu.items;
        Version current = Version.parse("5.0.9");
        // 移除要求更高版本的菜单项
        for (Iterator<DynamicMenuItem> iterator = itemList == null ? null : itemList.iterator(); iterator != null && iterator.hasNext(); ) {
            DynamicMenuItem item = iterator.next();
            // An item stays when compare reports 5.0.9 as equal to or above its minVersion.
            if (current.compare(Version.parse(item.minVersion)) < 0) {
                iterator.remove();
            }
        }
        this.context = context;
        this.id = id;
    }

    @Override
    public int getCount() {
        List<DynamicMenuItem> itemList = menu.items;
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public DynamicMenuItem getItem(int position) {
        // Unlike getCount, this assumes items is non-null; only positions below getCount are
        // valid.
        return menu.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: a view is inflated only when none is passed in, and its TextView is
        // cached in a Holder tag so reused views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tuangou_head_filter_item
                    , parent
                    , false);
            holder = new Holder();
            holder.textView = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Without a handler, no row is drawn as selected.
        if (listMenuHandler != null && listMenuHandler.getSelection(id) == position) {
            setBackgroundColor(Color.parseColor(TextUtils.isEmpty(menu.checkedBackgroud) ? "red" : menu.checkedBackgroud)
                    , holder.textView
                    , position);
            holder.textView.setTextColor(Color.parseColor(TextUtils.isEmpty(menu.checkedColor) ? "white" : menu.checkedColor));
        } else {
            // The fallback "#00000000" is a fully transparent ARGB color; Color.parseColor throws
            // if a menu color string can't be parsed.
            setBackgroundColor(Color.parseColor(TextUtils.isEmpty(menu.backgroudColor) ? "#00000000" : menu.backgroudColor)
                    , holder.textView
            , position);
            holder.textView.setTextColor(Color.parseColor(TextUtils.isEmpty(menu.textColor) ? "black" : menu.textColor));
        }
        holder.textView.setText(getItem(position).title);
        return convertView;
    }

    private void setBackgroundColor(int color, View view, int position) {
        // Only the last row is rounded: with 5 items, position 4 gives 4+1 == 5.
        if (position +1 == getCount()) {
            float radius = DipUtil.dipToPixels(context, 6.5f);
            // Radii come in corner pairs starting top-left and going clockwise, so the zeros keep
            // the top square and the last four round bottom-right and bottom-left by 6.5dp
            // converted to pixels.
            RoundRectShape rectShape = new RoundRectShape(new float[]{0, 0, 0, 0, radius, radius, radius, radius},null,null);
            ShapeDrawable drawable = new ShapeDrawable(rectShape);
            drawable.getPaint().setColor(color);
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackgroundColor(color);
        }
    }

    class Holder {
        public TextView textView;
    }

    /**
     * Supplies the selected position for a category id; getView compares it against each row
     * position.
     */
    public interface ListMenuHandler {
        int getSelection(int category);
    }

    private ListMenuHandler listMenuHandler;

    public void setListMenuHandler(ListMenuHandler handler) {
        this.listMenuHandler = handler;
    }
}
