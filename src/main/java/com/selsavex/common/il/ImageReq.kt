/*
 * Request settings for one URL, where only timeoutMs can change, starting at 2000.
 */
package com.selsavex.common.il

class ImageReq(val url: String) {
    var timeoutMs = 2000
    val body: ByteArray? = null
    val bodyContentType = "application/octet-stream"
    val method = Method.AUTO
    val headers: Map<String, String>? = null
}
