/*
 * Loads a bitmap only from the directory set by initLoader, finding the file by the Base64Util
 * encoding of its URL, and never fetches over the network.
 */
package com.quavavo.o2o.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavavo.o2o.common.util.Base64Util;

import java.io.File;

public class SmartLoader {

    private static File diskCache;

    public static void initLoader(File saver) {
        diskCache = saver;
    }

    public static Bitmap syncLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String fileName = Base64Util.encode(url); // 只从磁盘缓存读取对应的图片
        File diskFile = new File(diskCache, fileName);

        // A missing file, an undecodable file or any thrown error all give null.
        if (diskFile.exists()) {
            try {
                return BitmapFactory.decodeFile(diskFile.getPath());
            } catch (Throwable e) {
                ;
            }
        }

        return null;
    }
}
