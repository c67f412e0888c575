/*
 * Plain data holder for a toolbar entry: a title, a target url, and an icon given either as a url
 * or a Drawable. Every constructor chains to the no-arg one, which takes the next value from a
 * shared counter, so each instance gets its own itemId.
 */
package com.quavavo.o2o.widget.toolbar.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * toolBar 的数据对象
 */

public class ToolBarItemEntity  {
    /**
     * Thread-safe counter shared by all instances: the first entity gets 1000, the next 1001.
     */
    private static AtomicInteger integer = new AtomicInteger(1000);
    public final int itemId;
    public String title;
    public String iconUrl;
    public String url;
    public Drawable drawable;

    public ToolBarItemEntity() {
        this.itemId = integer.getAndIncrement();
    }

    public ToolBarItemEntity(String title, String url, String iconUrl, Drawable icon) {
        this();
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        drawable = icon;
    }

    public ToolBarItemEntity(final String title, final String url, final String iconUrl) {
        this(title, url, iconUrl, (Drawable) null);
    }

    public ToolBarItemEntity(final String title, final String url, final Drawable icon) {
        this(title, url, null, icon);
    }

    public ToolBarItemEntity(final String title, final String url, final Bitmap icon) {
        // A Bitmap is wrapped in a BitmapDrawable; null stays null.
        this(title, url, icon == null ? null : new BitmapDrawable(icon));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ToolBarItemEntity)) return false;

        ToolBarItemEntity entity = (ToolBarItemEntity) o;

        // Ids come from the counter, so two entities built separately with identical fields still
        // compare unequal.
        if (itemId != entity.itemId) return false;
        if (title != null ? !title.equals(entity.title) : entity.title != null) return false;

        if (url != null ? !url.equals(entity.url) : entity.url != null) return false;
        if (iconUrl != null ? !iconUrl.equals(entity.iconUrl) : entity.iconUrl != null) return false;
        return drawable != null ? drawable.equals(entity.drawable) : entity.drawable == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, keeping the two consistent. With itemId 1000
        // and all fields null, the result goes 31000, 31000, 961000, 29791000, 923521000.
        int result = itemId * 31;
        result = result + (title != null ? title.hashCode() : 0);
        result = result  * 31 + (url != null ? url.hashCode() : 0);
        result = result  * 31 + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = result  * 31 + (drawable != null ? drawable.hashCode() : 0);
        return result;
    }
}
