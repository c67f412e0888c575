/*
 * Turns gallery links whose path starts with /tuku/ into an Intent for the caller to start.
 * handUrl tests the path for keywords in a fixed order. From the match it picks a gallery type and
 * a target, which is either an action or GalleryBrowseActivity, and pulls a numeric menu type or
 * item id out of the path. The result is marked handed, and carries the Intent, only when a
 * keyword matched.
 */
package com.quavavo.o2o.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.view.impl.GalleryBrowseActivity;

/**
 * gallery容器，处理以 /tuku/ 开头的链接
 */
public class GalleryHandler implements IUriHandler {

    @Override
    public IUHResult handUrl(Context context, Uri uri, Bundle extra) {
        IUHResult r = new IUHResult();
        // The whole path must match, so /tuku without a trailing slash is rejected, and a null
        // context or uri returns the result as constructed.
        if (context != null && uri != null && uri.getPath() != null && uri.getPath().matches("^/tuku/.*$")) {
            Log.d("PATH", uri.getPath());
            Intent intent = new Intent();
            r.handed = true;
            String path = uri.getPath();
            // Order matters: tags is tested before tag because any path containing tags also
            // contains tag.
            if (uri.getPath().contains("gongzhuang")) {

                intent.putExtra("GalleryType", IGalleryModel.GalleryType.GZT);
                intent.setAction("com.selsavex.decoration.action.quavavo_gallery");
                if (path.contains("-") && (path.lastIndexOf("-") + 1 < path.length())) {
                    String[] split = uri.getPath().replaceAll("/", "").split("-");
                    String type = split[split.length - 1];
                    intent.putExtra("MENU_TYPE", TextUtils.isEmpty(type) ? type : type.replaceAll("[a-zA-Z]", ""));
                }

            } else if (uri.getPath().contains("tags")) {

                intent.setAction("com.selsavex.decoration.action.quavavo_gallery");
                intent.putExtra("GalleryType", IGalleryModel.GalleryType.MT);
                // Example: /tuku/tags-k24 loses its slashes to become tukutags-k24 and splits on
                // the dash. The last piece, k24, stripped of letters, gives MENU_TYPE 24.
                if (path.contains("-") && (path.lastIndexOf("-") + 1 < path.length())) {
                    String[] split = uri.getPath().replaceAll("/", "").split("-");
                    String type = split[split.length - 1];
                    intent.putExtra("MENU_TYPE", TextUtils.isEmpty(type) ? type : type.replaceAll("[a-zA-Z]", ""));
                }

            } else if (uri.getPath().contains("tag")) {
                intent.setAction("com.selsavex.decoration.action.quavavo_gallery");
                intent.putExtra("GalleryType", IGalleryModel.GalleryType.TT);
                if (path.contains("-") && (path.lastIndexOf("-") + 1 < path.length())) {
                    String[] split = uri.getPath().replaceAll("/", "").split("-");
                    String type = split[split.length - 1];
                    intent.putExtra("MENU_TYPE", TextUtils.isEmpty(type) ? type : type.replaceAll("[a-zA-Z]", ""));
                }

            } else if (uri.getPath().contains("html")) {
                if (path.contains("photo/picid")) {
                    intent.setClass(context, GalleryBrowseActivity.class);
                    // 12 is the length of photo/picid-, so /tuku/photo/picid-8812.html yields the
                    // id 8812.html, extension included.
                    String id = path.substring(path.indexOf("photo/picid-") + 12, path.length());
                    intent.putExtra("GalleryType", IGalleryModel.GalleryType.MT);
                    intent.putExtra("noNext", true);
                    intent.putExtra("id", id);
                } else {

                    intent.setClass(context, GalleryBrowseActivity.class);//corridor-19.html
                    // A path ending in a slash has no trailing segment, so the Intent carries only
                    // the target class and no id.
                    if ((path.lastIndexOf("/") + 1 < path.length())) {
                        String id = path.substring(path.lastIndexOf("/") + 1, path.length());
                        // Only letters and dots are removed: /tuku/corridor-19.html gives the
                        // segment corridor-19.html and the id -19.
                        id = TextUtils.isEmpty(id) ? id : id.replaceAll("[a-zA-Z.]", "");
                        intent.putExtra("GalleryType", IGalleryModel.GalleryType.TT);
                        intent.putExtra("id", id);
                        intent.putExtra("noNext", true);

                    }
                }
            } else {
                // A /tuku/ path with none of the keywords is reported as not handled and gets no
                // Intent.
                r.handed = false;
            }
            if (r.handed) {
                r.intent = intent;
            }
        }
        return r;
    }
}
