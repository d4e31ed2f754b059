/*
 * On click, runs PhotoScanAction when contentType is 0 and PhotoPreviewLoadAction otherwise,
 * through the activity's loadGGIn extension.
 */
package com.ly.scan.safehappy.ui.camera

import com.ly.scan.safehappy.ext.loadGGIn
import com.ly.scan.safehappy.util.YDRxUtils

class PhotoPreviewClickListener(val parent: WYPhotoPreviewActivity) : YDRxUtils.OnEvent {
    override fun onEventClick() {
        parent.loadGGIn(if (parent.contentType == 0) PhotoScanAction(this) else PhotoPreviewLoadAction(this))
    }
}
