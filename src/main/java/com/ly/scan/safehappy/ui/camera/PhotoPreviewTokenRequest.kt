package com.ly.scan.safehappy.ui.camera

import android.util.Base64
import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import com.ly.scan.safehappy.util.YDFileUtils
import com.ly.scan.safehappy.util.YDToastUtils
import java.io.File

/**
 * Shared by PhotoPreviewCallbackA and B: the compressed photo as base64 "image", a fresh token,
 * then the request. Any failure closes the progress dialog.
 */
internal fun PhotoPreviewLoadAction.requestWithToken(file: File, request: (token: String, body: HashMap<String, Any>) -> Unit) {
    val activity = parent.parent
    try {
        val bytes = YDFileUtils.readFileByBytes(file.absolutePath)
        val body = HashMap<String, Any>()
        // NO_WRAP keeps the Base64 on one line, without the line breaks the default flag inserts
        // every 76 characters.
        body["image"] = String(Base64.encode(bytes, Base64.NO_WRAP))
        OcrUtilSup.initOcr(activity, null, object : OcrUtilSup.TokenListener {
            override fun onResult(token: String?) {
                // A null or empty token ends the flow: no request is sent and the dialog closes.
                if (token.isNullOrEmpty()) {
                    activity.dialog?.dismiss()
                    YDToastUtils.showShort("识别失败，请检查网络")
                } else {
                    request(token, body)
                }
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
        activity.dialog?.dismiss()
    }
}
