package com.ly.scan.safehappy.util

import java.io.File

object YDFileUtils {

    /** The whole file as bytes; throws when the file can't be read. */
    @JvmStatic
    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()
}
