/*
 * Compresses the first selected photo and routes the result by the activity's contentType: 2 goes
 * to PhotoPreviewCallbackA, 4 to PhotoPreviewUploadCallback, and 7 or 8 to PhotoPreviewCallbackB.
 * Any other value does nothing. Each branch shows the progress dialog before compression starts,
 * so the compression callback can dismiss it.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.dialog.ProgressDialogYDWY
import top.zibin.luban.Luban

class PhotoPreviewLoadAction(val parent: PhotoPreviewClickListener) : () -> Unit {
    override fun invoke() {
        when (parent.parent.contentType) {
            2 -> {
                // The dialog lives on the activity and is created only on first use, so later
                // clicks and callbacks share one instance.
                if (parent.parent.dialog == null) {
                    parent.parent.dialog = ProgressDialogYDWY(parent.parent)
                }
                parent.parent.dialog!!.showDialog(parent.parent.supportFragmentManager)
                // Only paths[0] is compressed. Luban leaves files of 100 KB or less uncompressed
                // and reports to the listener asynchronously.
                Luban.with(parent.parent)
                    .load(parent.parent.photos!!.paths!![0]) //待压缩图片路径
                    .ignoreBy(100) // 设置忽略压缩大小
                    .setCompressListener(PhotoPreviewCallbackA(this))
                    .launch()
            }
            4 -> {
                if (parent.parent.dialog == null) {
                    parent.parent.dialog = ProgressDialogYDWY(parent.parent)
                }
                parent.parent.dialog!!.showDialog(parent.parent.supportFragmentManager)
                Luban.with(parent.parent)
                    .load(parent.parent.photos!!.paths!![0]) //待压缩图片路径
                    .ignoreBy(100) // 设置忽略压缩大小
                    .setCompressListener(PhotoPreviewUploadCallback(this))
                    .launch()
            }
            7, 8 -> {
                if (parent.parent.dialog == null) {
                    parent.parent.dialog = ProgressDialogYDWY(parent.parent)
                }
                parent.parent.dialog!!.showDialog(parent.parent.supportFragmentManager)
                Luban.with(parent.parent)
                    .load(parent.parent.photos!!.paths!![0]) //待压缩图片路径
                    .ignoreBy(100) // 设置忽略压缩大小
                    .setCompressListener(PhotoPreviewCallbackB(this))
                    .launch()
            }
        }
    }
}
