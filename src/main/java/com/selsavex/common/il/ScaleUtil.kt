/*
 * Computes target decode sizes that respect a bounding box and scale type, plus a sample size for
 * BitmapFactory.
 */
package com.selsavex.common.il

import android.widget.ImageView

fun getResizedDimension(maxPrimary: Int, maxSecondary: Int, actualPrimary: Int, actualSecondary: Int, scaleType: ImageView.ScaleType): Int {
    if (maxPrimary == 0 && maxSecondary == 0) {
        return actualPrimary
    }
    if (scaleType == ImageView.ScaleType.FIT_XY) {
        if (maxPrimary == 0) {
            return actualPrimary
        }
        return maxPrimary
    }
    if (maxPrimary == 0) {
        val ratio = maxSecondary.toDouble() / actualSecondary
        return (actualPrimary * ratio).toInt()
    }

    if (maxSecondary == 0) {
        return maxPrimary
    }

    // For a 200 by 100 bound and a 400 by 400 image the ratio is 1.0. The fit path shrinks 200 to
    // 100, while CENTER_CROP keeps 200 so the box stays covered.
    val ratio = actualSecondary.toDouble() / actualPrimary
    var resized = maxPrimary
    if (scaleType == ImageView.ScaleType.CENTER_CROP) {
        if (resized * ratio < maxSecondary) {
            resized = (maxSecondary / ratio).toInt()
        }
        return resized
    }


    if (resized * ratio > maxSecondary) {
        resized = (maxSecondary / ratio).toInt()
    }
    return resized
}

fun findBestSampleSize(actualWidth: Int, actualHeight: Int, desiredWidth: Int, desiredHeight: Int): Int {
    val wr = actualWidth.toDouble() / desiredWidth
    val hr = actualHeight.toDouble() / desiredHeight
    val ratio = Math.min(wr, hr)
    var n = 1.0f
    // n grows by 1.5 each step, so for a ratio of 3 it goes 1, 1.5, 2.25 and the method returns 2.
    while (n * 2 <= ratio) {
        n *= 1.5f
    }
    return n.toInt()
}
