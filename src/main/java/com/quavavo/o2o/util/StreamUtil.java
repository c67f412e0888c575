/*
 * copy moves bytes from an input stream to an output stream in 8 KB chunks. Reading a whole stream
 * and closing streams are handed on to IoUtil.
 */
package com.quavavo.o2o.util;

import com.quavavo.o2o.common.util.IoUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers (reading and closing are IoUtil's). */
public class StreamUtil {

    public static void copy(InputStream is, OutputStream os, boolean close) throws IOException {
        try {
            byte[] buff = new byte[8192];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();
        } finally {
            // Closing happens in finally, so with close true both streams are closed even when a
            // read or write throws. With close false the caller keeps ownership of both.
            if (close) {
                IoUtil.safeClose(is, os);
            }
        }
    }

    public static byte[] readAll(InputStream is) {
        return IoUtil.readAll(is);
    }

    public static void safeClose(Closeable... closeables) {
        IoUtil.safeClose(closeables);
    }
}
