/*
 * Loads the repository's file list and publishes it through the fileList LiveData.
 */
package com.ly.scan.safehappy.vm

class YDCameraViewModelQueryFileListBody(
    private val model: YDCameraViewModel
) {
    suspend fun invokeSuspend() {
        model.fileList.value = model.cameraRepository.getFileList()
    }
}
