/*
 * Stream helpers that close what they are given. Closing swallows every exception, and both the
 * copy and the read-to-string methods close input and output even when reading fails.
 */
package com.selsavex.common.qopenengine;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    /**
     * Skips null entries and keeps closing the rest if one close throws.
     */
    public static void safeClose(Closeable... closeable) {
        if (closeable != null && closeable.length > 0) {
            for (Closeable closeableItem : closeable) {
                if (closeableItem != null) {
                    try {
                        closeableItem.close();
                    } catch (Exception ignored) {

                    }

                }
            }
        }

    }

    public static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[5120];

            int length;
            // Copies until read returns -1 at end of stream. An IOException is printed, and
            // whatever was already written stays in the output.
            while ((length = input.read(buffer)) >= 0) {
                output.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(input, output);
        }

    }

    public static String asString(InputStream input, String charsetName) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[1024 * 5];

            int length;
            while ((length = input.read(buffer)) >= 0) {
                output.write(buffer, 0, length);
            }

            // Returns null on any IOException, including an unknown charset name, because
            // toString(String) throws UnsupportedEncodingException.
            return output.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.safeClose(input, output);
        }
    }


}
