/*
 * Parses one photo's recognition reply into text and appends it to the activity's identifyText. It
 * then counts the reply on the UI thread. When the shared counter reaches the photo count, it
 * dismisses the progress dialog and shows the text dialog.
 */
package com.ly.scan.safehappy.ui.camera

import com.google.gson.Gson
import com.ly.scan.safehappy.bean.DocAnalysisBean
import com.ly.scan.safehappy.bean.WordsResultBean
import com.ly.scan.safehappy.ui.zsscan.XTRecognizeService
import com.ly.scan.safehappy.util.YDToastUtils

class RecognizeResultListener(private val parent: OcrInitListener) :
    XTRecognizeService.ServiceListener {
    override fun onResult(result: String?) {
        try {
            val type = DocAnalysisBeanType().type
            val docAnalysisBean = Gson().fromJson<DocAnalysisBean>(result, type)
            if (!docAnalysisBean.results.isNullOrEmpty()) {
                val buffer = StringBuffer()
                for (i in 0 until docAnalysisBean.results!!.size) {
                    // Each word is followed by a space and a newline, so words A and B give "A \nB
                    // \n".
                    buffer.append(docAnalysisBean.results!![i].words?.word + " \n")
                }
                parent.parent.parent.parent.identifyText!!.add(WordsResultBean(buffer.toString()))
            } else {
                // An empty entry is still added, as in the catch below, so every reply contributes
                // exactly one item.
                parent.parent.parent.parent.identifyText!!.add(WordsResultBean(""))
            }
        } catch (e: Exception) {
            parent.parent.parent.parent.identifyText!!.add(WordsResultBean(""))
        }
        parent.parent.parent.parent.runOnUiThread {
            // The pre-increment counts this reply before comparing. With three photos, the third
            // reply sets the counter to 3 and ends the run.
            parent.parent.parent.parent.updateProgress(++parent.index.element)
            if (parent.index.element == parent.parent.parent.parent.photos!!.paths!!.size) {
                parent.parent.parent.parent.dialog?.dismiss()
                if (parent.parent.parent.parent.identifyText != null && parent.parent.parent.parent.identifyText!!.size > 0) {
                    parent.parent.parent.parent.showIdentifyTextDialog(4)
                } else {
                    YDToastUtils.showShort("无识别结果")
                }
            }
        }
    }
}
