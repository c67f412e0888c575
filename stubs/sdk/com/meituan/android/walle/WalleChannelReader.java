// Stand-in for Walle's channel reader (com.meituan.android.walle): no registry serves it. A build
// without a channel block in its APK signature gives no channel: the default, and no extra values.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }

    public static String get(Context context, String key) {
        return null;
    }
}
