/*
 * Holds share data: title, content, url and image, plus optional channel and private platform,
 * both defaulting to empty.
 */
package com.dalderix.view.webview

data class ShareEntity(val title: String,
                       val content: String,
                       val url: String,
                       val img: String,
                       val channel: String? = "",
                       private val platform: String? = "")
