/*
 * Transforms a decoded bitmap, given where it was loaded from.
 */
package com.selsavex.common.il

import android.graphics.Bitmap

interface ILFilter {

    val tag: String

    fun apply(b: Bitmap, f: From): Bitmap

}
