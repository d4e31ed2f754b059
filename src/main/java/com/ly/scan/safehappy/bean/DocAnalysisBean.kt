package com.ly.scan.safehappy.bean

/**
 * 文档分析结果 (doc_analysis): one DocResult per recognised line.
 */
class DocAnalysisBean(
    var results: List<DocResult>? = null,
    var results_num: Int = 0,
    var log_id: Long = 0
)

/**
 * Everything is nullable here: results, words and word may each be missing.
 */
class DocResult(var words: DocWords? = null)

class DocWords(var word: String? = null)
