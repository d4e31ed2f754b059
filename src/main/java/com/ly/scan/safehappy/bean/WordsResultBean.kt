package com.ly.scan.safehappy.bean

/**
 * The recognised text of one photo.
 */
class WordsResultBean(var words: String? = null)
