/*
 * Runs camera recognition requests off the main thread and publishes their results as LiveData for
 * the screen to observe. Each request method launches in viewModelScope, calls the repository on
 * the IO dispatcher, and then sets the matching LiveData back on the main thread.
 */
package com.ly.scan.safehappy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ly.scan.safehappy.bean.BusinessLicenseResponse
import com.ly.scan.safehappy.bean.CarIdentyResponse
import com.ly.scan.safehappy.bean.RedWineResponse
import com.ly.scan.safehappy.bean.WYStretchRestoreResponse
import com.ly.scan.safehappy.bean.base.WYResultDataSup
import com.ly.scan.safehappy.repository.YDCameraRepository
import com.ly.scan.safehappy.repository.datasource.RemoteDataSourceWY
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YDCameraViewModel : ViewModel() {

    val cameraRepository = YDCameraRepository(RemoteDataSourceWY())

    /** A failed call posts null, so the screen can close its dialog. */
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse?>()
    val carIdentyData = MutableLiveData<CarIdentyResponse?>()
    val redWineData = MutableLiveData<RedWineResponse?>()
    val dSStretchRestoreData = MutableLiveData<WYStretchRestoreResponse?>()

    val fileList = MutableLiveData<List<String>>()
    var fileBean = MutableLiveData<String?>()

    fun businessLicense(token: String, body: HashMap<String, String>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { cameraRepository.businessLicense(token, body) }
            // Any result other than Success, or a Success with null data, sets null. setValue is
            // used here, which is allowed because viewModelScope resumes on the main dispatcher
            // after withContext returns.
            businessLicenseData.value = (result as? WYResultDataSup.Success)?.data
        }
    }

    fun carIdenty(token: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { cameraRepository.carIdenty(token, body) }
            carIdentyData.value = (result as? WYResultDataSup.Success)?.data
        }
    }
}
