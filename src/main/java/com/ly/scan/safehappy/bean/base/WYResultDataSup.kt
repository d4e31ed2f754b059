package com.ly.scan.safehappy.bean.base

/** Open rather than sealed: callers match only the cases they handle. */
abstract class WYResultDataSup<out T> {
    data class Success<out T>(val data: T) : WYResultDataSup<T>()
    /**
     * Error keeps the thrown exception, whereas ErrorMessage keeps only a text, which may be null.
     */
    data class Error(val exception: Exception) : WYResultDataSup<Nothing>()
    data class ErrorMessage(val message: String?) : WYResultDataSup<Nothing>()
}
