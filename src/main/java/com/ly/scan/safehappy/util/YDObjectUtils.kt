package com.ly.scan.safehappy.util

object YDObjectUtils {

    /** Null, an empty string, collection, map or array count as empty. */
    @JvmStatic
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
