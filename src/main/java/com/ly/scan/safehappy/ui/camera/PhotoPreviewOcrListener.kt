/*
 * Receives the OCR token, then sends the first photo as a Base64 string under the "image" key to
 * the view model's businessLicense request.
 */
package com.ly.scan.safehappy.ui.camera

import android.util.Base64
import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import com.ly.scan.safehappy.util.YDFileUtils
import com.ly.scan.safehappy.util.YDToastUtils

class PhotoPreviewOcrListener(val parent: PhotoPreviewUploadCallback) : OcrUtilSup.TokenListener {
    override fun onResult(token: String?) {
        try {
            val bytes = YDFileUtils.readFileByBytes(parent.parent.parent.parent.photos!!.paths!![0])
            // NO_WRAP keeps the encoding on one line, with no line breaks inside the form value.
            val base64 = Base64.encode(bytes, Base64.NO_WRAP)
            val bodys: HashMap<String, String> = HashMap()
            bodys["image"] = String(base64)
            if (!token.isNullOrEmpty()) {
                parent.parent.parent.parent.mViewModel.businessLicense(token, bodys)
            } else {
                parent.parent.parent.parent.dialog?.dismiss()
                YDToastUtils.showShort("识别失败，请检查网络")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A file read or encoding failure only closes the dialog, with no toast.
            parent.parent.parent.parent.dialog?.dismiss()
        }
    }

}
