package com.selsavex.common.il

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the UTF-8 bytes; the disk cache names its files by it.
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    val buf = StringBuilder(digest.size * 2)
    digest.forEach { buf.append(String.format("%02x", it.toInt() and 0xff)) }
    return buf.toString()
}
