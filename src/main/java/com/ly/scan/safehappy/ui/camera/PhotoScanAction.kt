/*
 * Starts document text recognition. The preview activity's progress dialog is created once and
 * reused, then shown at progress 0. An OCR token is then requested for OcrInitListener, with a
 * counter starting at 0.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.dialog.ProgressDialogYDWY
import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import kotlin.jvm.internal.Ref

/**
 * 文字识别 (content type 0): fetches the token, then OcrInitListener recognises every photo.
 */
class PhotoScanAction(val parent: PhotoPreviewClickListener) : () -> Unit {
    override fun invoke() {
        if (parent.parent.dialog == null) {
            parent.parent.dialog = ProgressDialogYDWY(parent.parent)
        }
        parent.parent.dialog!!.showDialog(parent.parent.supportFragmentManager)
        parent.parent.updateProgress(0)
        OcrUtilSup.initOcr(parent.parent, OcrInitListener(this, Ref.IntRef()))
    }
}
