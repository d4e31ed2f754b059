/*
 * Starts a lookup of one file by id on the view model's coroutine scope.
 */
package com.ly.scan.safehappy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class YDCameraViewModelQueryFile(private val model: YDCameraViewModel, private val id: Int) {
    fun invokeSuspend() {
        // A new LiveData on each call, so observers of an earlier instance get no result from this
        // query.
        model.fileBean = MutableLiveData()
        model.viewModelScope.launch {
            YDCameraViewModelQueryFileBody(model,id).invokeSuspend()
        }
    }
}
