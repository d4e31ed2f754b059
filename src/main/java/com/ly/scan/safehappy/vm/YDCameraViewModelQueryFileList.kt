/*
 * Runs the file-list query in viewModelScope, which cancels it when the view model is cleared.
 */
package com.ly.scan.safehappy.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class YDCameraViewModelQueryFileList(private val model: YDCameraViewModel) {
    fun invokeSuspend() {
        model.viewModelScope.launch {
            YDCameraViewModelQueryFileListBody(model).invokeSuspend()
        }
    }
}
