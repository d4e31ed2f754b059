/*
 * Compression listener for car recognition: a compressed photo goes with a fresh token to the view
 * model's carIdenty, while a compression error closes the progress dialog and shows a toast.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.util.YDToastUtils
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * 车型识别 (content type 2) once the photo is compressed.
 */
class PhotoPreviewCallbackA(val parent: PhotoPreviewLoadAction) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        parent.requestWithToken(file) { token, body ->
            parent.parent.parent.mViewModel.carIdenty(token, body)
        }
    }

    override fun onError(e: Throwable) {
        parent.parent.parent.dialog?.dismiss()
        YDToastUtils.showShort("图片压缩失败")
    }
}
