/*
 * Fetches one file by id from the repository and publishes it to fileBean.
 */
package com.ly.scan.safehappy.vm

class YDCameraViewModelQueryFileBody(
    private val model: YDCameraViewModel,
    private val id: Int
) {
    suspend fun invokeSuspend() {
        model.fileBean.value = model.cameraRepository.queryFile(id)
    }
}
