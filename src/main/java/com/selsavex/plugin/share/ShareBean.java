package com.selsavex.plugin.share;

import android.graphics.Bitmap;

/**
 * What one share sends: texts, the link (target) and the picture, tried as bitmap, diskPath,
 * image (a URL) and then resId.
 */
public class ShareBean {
    public String title;
    public String description;
    public String target;
    public String image;
    public String diskPath;
    public Bitmap bitmap;
    public int resId;
}
