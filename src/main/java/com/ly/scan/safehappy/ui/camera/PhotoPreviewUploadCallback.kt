package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import java.io.File
import top.zibin.luban.OnCompressListener

class PhotoPreviewUploadCallback(val parent: PhotoPreviewLoadAction) : OnCompressListener {
    override fun onStart() {
    }

    /**
     * The compressed file is ignored; compression only gates when the token fetch starts.
     */
    override fun onSuccess(file: File) {
        OcrUtilSup.initOcr(
            parent.parent.parent,
            null,
            PhotoPreviewOcrListener(this)
        )
    }

    /**
     * Compression failure leaves the progress dialog open, since nothing dismisses it.
     */
    override fun onError(e: Throwable) {

    }
}
