/*
 * Builds a row of equal-width filter headers and keeps their look in step with a list of MenuItem
 * objects. The constructor inflates one view per type and tags each with its Integer position.
 * bindTypeFiter stores the list and paints each tagged view from its item. Clicks go through one
 * shared listener, which updates selection on the items, repaints through refreshView and then
 * notifies the OnItemClickListener. bindTypeFiter must run before clicks have any effect, and the
 * list may hold no more items than the number of views created.
 */
package com.quavavo.o2o.ui.imgs.tuku.weiget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeView {
    /**
     * Parent holding the inflated headers; views are looked up here by their Integer tag.
     */
    private final ViewGroup fiterViews;
    private OnItemClickListener itemClickListener;
    private List<MenuItem> menuItems;

    public interface OnItemClickListener {
        void onItemClck(MenuItem data, View popView, int position, boolean isSelected);
    }

    /**
     * 切换选中状态，其余项取消选中
     */
    private final View.OnClickListener lfilter = new View.OnClickListener() {
        public void onClick(View v) {
            if (menuItems == null) {
                return;
            }
            // The tag is the Integer set in the constructor, so it matches the item's list index.
            int index = (Integer) v.getTag();
            if (index >= 0 && index < menuItems.size()) {
                MenuItem item = menuItems.get(index);
                // For items A, B, C with A selected, a click on B sets B selected and clears A and
                // C; a second click on B clears B, leaving nothing selected.
                for (MenuItem childEntity : menuItems) {
                    if (childEntity == item && item != null) {
                        item.setSelected(!item.isSelected());
                    } else {
                        childEntity.setSelected(false);
                    }
                }
                // Repaint before notifying, so the listener sees headers that already match the
                // new state.
                TypeView.this.refreshView();
                if (itemClickListener != null) {
                    // The flag passed is the state after the toggle.
                    itemClickListener.onItemClck(menuItems.get(index), v, index, item.isSelected());
                }
            }
        }
    };

    public TypeView(Context context, ViewGroup viewGroup, int typeCount) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.fiterViews = viewGroup;
        // Zero width plus weight 1 splits the row evenly; every header shares this one params
        // object.
        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        parames.gravity = Gravity.CENTER;// android:layout_gravity="center"
        parames.weight = 1.0f;// android:layout_weight="1"
        for (int i = 0; i < typeCount; i++) {
            // Inflating with no parent drops the layout's own root params, which is why params are
            // set explicitly below.
            View filterView = layoutInflater.inflate(R.layout.gallery_mvp_fiter_one, null);
            filterView.setOnClickListener(lfilter);
            filterView.setLayoutParams(parames);
            filterView.setTag(Integer.valueOf(i));
            viewGroup.addView(filterView);
        }


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Clears every item, so a list must already be bound through bindTypeFiter.
     */
    public void cancelAlllSelect() {
        for (MenuItem childEntity : menuItems) {
            childEntity.setSelected(false);
        }
        refreshView();
    }

    public void refreshView() {
        bindTypeFiter(menuItems);
    }

    /**
     * Item i is drawn into the view tagged i; an item beyond the created views finds no view.
     */
    public void bindTypeFiter(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem one = menuItems.get(i);
            // The autoboxed i equals the Integer tag set in the constructor.
            View fview = fiterViews.findViewWithTag(i);
            TextView type_tv = (TextView) fview.findViewById(R.id.type_tv);
            ImageView type_iv = (ImageView) fview.findViewById(R.id.type_iv);

            boolean isSelect = one.isSelected();
            type_iv.setImageResource(isSelect ? R.drawable.arroe_30_pressed
                    : R.drawable.arrow_30_normal);

            type_tv.setText(MenuUtil.getTitle(one));
            // Opaque red when selected, grey otherwise.
            type_tv.setTextColor(isSelect ? 0xFFFF0000 : Color.parseColor("#878787"));

        }
    }

    /**
     * Returns null when no list is bound; otherwise, for each parent with a positive selIndex,
     * adds the title of the child at that index.
     */
    public List<String> getSelectString() {
        List<String> selectStrings = new ArrayList<String>(4);
        if (menuItems != null) {
            for (MenuItem parent : menuItems) {
                int selIndex = parent.getSelIndex();
                if (selIndex > 0) {//未选中时为-1
                    MenuItem child = parent.getChildes().get(selIndex);
                    if (child != null) {
                        selectStrings.add(child.getTitle());
                    }
                }
            }
            return selectStrings;
        }
        return null;
    }
}
