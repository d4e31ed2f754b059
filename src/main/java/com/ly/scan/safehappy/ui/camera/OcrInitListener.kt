/*
 * Starts one document recognition per selected photo once OCR initialization reports back. Each
 * request gets a RecognizeResultListener that shares this listener's counter.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import com.ly.scan.safehappy.ui.zsscan.XTRecognizeService
import kotlin.jvm.internal.Ref

class OcrInitListener(val parent: PhotoScanAction, val index: Ref.IntRef) :
    OcrUtilSup.InitListener {
    override fun onResult(happy: Boolean?) {
        // Reset before the success check, so text from an earlier run never carries over, even
        // when initialization fails.
        parent.parent.parent.identifyText = ArrayList()
        if (happy!!) {
            repeat(parent.parent.parent.photos!!.paths!!.size) {
                XTRecognizeService.recExampleDoc(
                    parent.parent.parent,
                    parent.parent.parent.photos!!.paths!![it],
                    RecognizeResultListener(this)
                )
            }
        }
    }
}
