/*
 * Closes a Closeable and swallows any Exception that close throws.
 */
package com.selsavex.common.il

import java.io.Closeable

fun Closeable.safeClose() {
    try {
        close()
    } catch (e: Exception) {
    }
}
