/*
 * Chains the filters over a bitmap, passing each output to the next filter.
 */
package com.selsavex.common.il

import android.graphics.Bitmap

fun Bitmap.applyFilters(filters: Array<out ILFilter>?, from: From): Bitmap {
    var old = this
    var res = old
    filters?.forEach {
        try {
            res = it.apply(old, from)
        } finally {
            // Recycles the input only when the filter returned a different bitmap, so a filter
            // that returns its input keeps it usable.
            if (old != res) {
                old.recycle()//recycle bitmap
            }
        }
        old = res
    }
    return res
}
