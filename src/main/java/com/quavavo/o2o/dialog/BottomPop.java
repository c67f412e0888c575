/*
 * Shows a full-screen popup at the bottom of a parent view with one tappable row per string in the
 * given map. Tapping a row dismisses the popup and then hands that row's string to the listener;
 * tapping the backdrop only dismisses it. All setup happens in the constructor, so creating the
 * object also shows it.
 */
package com.quavavo.o2o.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.listener.ShowDialogListener;

public class BottomPop extends PopupWindow {

    public BottomPop(Context context, View parentView, SparseArray<String> map, final ShowDialogListener listener) {
        // A null or empty map makes the constructor return before any setup, so no content is set
        // and nothing is shown.
        if (map == null || map.size() <= 0) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_pw, null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        contentView.startAnimation(animation);
        // A tap on the backdrop around the rows closes the popup without calling the listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout layout = contentView.findViewById(R.id.layout);
        layout.setBackgroundColor(Color.rgb(255, 255, 255));
        // push_bottom_in_2 为自定义的动画效果
        Animation a = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        layout.startAnimation(a);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty background drawable is set together with focusable and outside-touchable, so
        // that PopupWindow can handle touches outside the content.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // The window is shown before the rows are added; the rows still appear because they are
        // added to a child of the content view that is already on screen.
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        this.update();

        // Rows are read with get(i) for i from 0 to size-1, so keys must be the indices 0, 1, 2 in
        // order; with keys 1, 2, 3, get(0) returns null and key 3 is never read.
        for (int i = 0; i < map.size(); i++) {
            // Captured as final so each click handler reports its own row's string.
            final String item = map.get(i);
            View pItemView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_pw_item, null);
            ((TextView) pItemView.findViewById(R.id.item_title)).setText(map.get(i));
            pItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.setPositiveAction(item);
                    }
                }
            });
            layout.addView(pItemView);
        }
    }
}
