package com.ly.scan.safehappy.ui.camera

import androidx.lifecycle.viewModelScope
import com.ly.scan.safehappy.util.YDToastUtils
import com.ly.scan.safehappy.vm.redWine
import com.ly.scan.safehappy.vm.stretchRestore
import java.io.File
import kotlinx.coroutines.launch
import top.zibin.luban.OnCompressListener

/**
 * 红酒识别 (content type 7) and 图像修复 (content type 8) once the photo is compressed.
 */
class PhotoPreviewCallbackB(val parent: PhotoPreviewLoadAction) : OnCompressListener {
    override fun onStart() {
    }

    /**
     * Only content types 7 and 8 start a request; any other type launches nothing here.
     */
    override fun onSuccess(file: File) {
        parent.requestWithToken(file) { token, body ->
            val activity = parent.parent.parent
            val mViewModel = activity.mViewModel
            // A success has already been shown by the time the call returns; a failure sets no
            // data, so the dialog is closed here either way.
            when (activity.contentType) {
                // The dismiss follows the call inside the same coroutine, so it runs only after
                // the call has returned.
                7 -> mViewModel.viewModelScope.launch {
                    mViewModel.redWine(token, body)
                    activity.dialog?.dismiss()
                }
                8 -> mViewModel.viewModelScope.launch {
                    mViewModel.stretchRestore(token, body)
                    activity.dialog?.dismiss()
                }
            }
        }
    }

    /**
     * Compression failed, so no request was sent, and the dialog has to be closed here.
     */
    override fun onError(e: Throwable) {
        parent.parent.parent.dialog?.dismiss()
        YDToastUtils.showShort("图片压缩失败")
    }
}
