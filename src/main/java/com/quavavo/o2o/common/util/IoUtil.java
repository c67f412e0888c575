/*
 * Stream helpers: readAll collects a stream's bytes, and safeClose closes resources quietly;
 * readAll never closes its stream, so the caller must.
 */
package com.quavavo.o2o.common.util;

import com.quavavo.o2o.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {
    public static byte[] readAll(InputStream is) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        byte[] buff = new byte[8096];
        try {
            // Copies chunks of up to 8096 bytes until read returns -1; an IOException discards
            // what was read and yields null.
            while ((len = is.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            Log.e("IoUtil", e.getMessage(), e);
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A null array and null entries are skipped, and each close failure is swallowed so the rest
     * still get closed.
     */
    public static void safeClose(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
