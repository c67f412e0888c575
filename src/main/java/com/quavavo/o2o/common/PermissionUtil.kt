/*
 * Reports whether the device runs API level 33 (TIRAMISU) or higher.
 */
package com.quavavo.o2o.common

import android.os.Build

class PermissionUtil {
    companion object {
        fun isSdkVersion33orMore(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}
