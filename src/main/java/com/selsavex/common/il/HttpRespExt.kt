/*
 * Copies a response body into a file at the given path. It returns false if the parent directory
 * does not exist and true once the copy finishes, and it closes the entity and the file stream on
 * every exit.
 */
package com.selsavex.common.il

import java.io.File
import java.io.FileOutputStream

fun HttpResponse.saveAs(filePath: String): Boolean {
    var fos: FileOutputStream? = null
    try {
        val file = File(filePath)
        if (!file.parentFile.exists()) {
            return false
        }
        // A response with no body counts as success, and no file is written.
        if (entity == null || entity!!.content == null) {
            return true
        }
        val buff = ByteArray(8096)
        fos = FileOutputStream(file)
        var len = entity!!.content!!.read(buff)
        while (len != -1) {
            fos.write(buff, 0, len)
            len = entity!!.content!!.read(buff)
        }
    } finally {
        entity?.close()
        fos?.safeClose()
    }

    return true
}
