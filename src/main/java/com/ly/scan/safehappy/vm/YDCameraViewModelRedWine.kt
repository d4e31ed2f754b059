/*
 * Runs the repository's redWine call on the IO dispatcher, then stores only a successful result's
 * data in redWineData.
 */
package com.ly.scan.safehappy.vm

import com.ly.scan.safehappy.bean.base.WYResultDataSup
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun YDCameraViewModel.redWine(accessToken: String, body: HashMap<String, Any>) {
    val result = withContext(Dispatchers.IO) {
        cameraRepository.redWine(accessToken, body)
    }
    // Other results are ignored, so redWineData keeps its old value.
    when (result) {
        is WYResultDataSup.Success -> {
            redWineData.value = result.data
        }
    }
}
