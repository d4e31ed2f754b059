/*
 * Handles compression of the first photo. On success it initializes OCR with
 * PhotoPreviewOcrListener to fetch a token. On failure it dismisses the progress dialog and shows
 * a toast.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import com.ly.scan.safehappy.util.YDToastUtils
import java.io.File
import top.zibin.luban.OnCompressListener

class PhotoPreviewUploadCallback(val parent: PhotoPreviewLoadAction) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        OcrUtilSup.initOcr(
            parent.parent.parent,
            null,
            PhotoPreviewOcrListener(this)
        )
    }

    override fun onError(e: Throwable) {
        parent.parent.parent.dialog?.dismiss()
        YDToastUtils.showShort("图片压缩失败")
    }
}
