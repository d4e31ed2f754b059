/*
 * Image repair request: runs the repository's stretchRestore on the IO dispatcher, then stores a
 * successful result's data in dSStretchRestoreData.
 */
package com.ly.scan.safehappy.vm

import com.ly.scan.safehappy.bean.base.WYResultDataSup
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图像修复
 */
internal suspend fun YDCameraViewModel.stretchRestore(accessToken: String, body: HashMap<String, Any>) {
    val result = withContext(Dispatchers.IO) {
        cameraRepository.stretchRestore(
            accessToken,
            body,
        )
    }
    when (result) {
        is WYResultDataSup.Success -> {
            // Assigned after withContext returns, so this runs on the caller's context, not the IO
            // dispatcher; non-Success results leave the value unchanged.
            dSStretchRestoreData.value = result.data
        }
    }
}
