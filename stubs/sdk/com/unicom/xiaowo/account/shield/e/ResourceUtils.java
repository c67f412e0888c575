// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Looks the host app's resources up by name (0 when absent or unnamed).
package com.unicom.xiaowo.account.shield.e;

import android.content.Context;
import android.text.TextUtils;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }

    private static int get(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
