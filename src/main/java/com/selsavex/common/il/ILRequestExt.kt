package com.selsavex.common.il

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File

/**
 * Returns null when the file at localPath is missing or unreadable, or when decoding fails.
 */
fun ILRequest.parse(): Bitmap? {
    val f = File(localPath)
    if (f.exists() && f.canRead()) {
        var bitmap: Bitmap?
        if (maxWidth == 0 && maxHeight == 0) {
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inPreferredConfig = decodeConfig
            bitmap = BitmapFactory.decodeFile(localPath, decodeOptions)
        } else {
            // If we have to resize this image, first get the natural bounds.
            val decodeOptions = BitmapFactory.Options()
            // A bounds-only pass allocates no pixels and just fills outWidth and outHeight.
            decodeOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(localPath, decodeOptions)
            val actualWidth = decodeOptions.outWidth
            val actualHeight = decodeOptions.outHeight

            // Then compute the dimensions we would ideally like to decode to.
            val desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType)
            // Arguments are swapped so the height follows the same rule as the width.
            val desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType)

            // Decode with the best sample size for the desired bounds.
            decodeOptions.inJustDecodeBounds = false
            // Sampling alone may leave the bitmap larger than desired, so the exact scale below is
            // still needed.
            decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight)
            val tempBitmap = BitmapFactory.decodeFile(localPath, decodeOptions)

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.width > desiredWidth || tempBitmap.height > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true)
                tempBitmap.recycle()
            } else {
                bitmap = tempBitmap
            }
        }
        return bitmap
    }
    return null
}
