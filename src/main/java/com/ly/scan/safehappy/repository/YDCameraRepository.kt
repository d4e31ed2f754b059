/*
 * Wraps each recognition call to RemoteDataSourceWY in safeApiCall, which returns the result as a
 * WYResultDataSup. It also reads saved picture paths from the templates list in SharedPreUtils.
 */
package com.ly.scan.safehappy.repository

import com.ly.scan.safehappy.bean.BusinessLicenseResponse
import com.ly.scan.safehappy.bean.CarIdentyResponse
import com.ly.scan.safehappy.bean.RedWineResponse
import com.ly.scan.safehappy.bean.WYStretchRestoreResponse
import com.ly.scan.safehappy.bean.base.WYResultDataSup
import com.ly.scan.safehappy.repository.datasource.RemoteDataSourceWY
import com.ly.scan.safehappy.util.SharedPreUtils
import com.ly.scan.safehappy.util.safeApiCall
import java.util.HashMap

/** The camera screens' data: recognitions through RemoteDataSourceWY, saved pictures from the "templates" list. */
class YDCameraRepository(private val remote: RemoteDataSourceWY) {

    suspend fun businessLicense(token: String, body: HashMap<String, String>): WYResultDataSup<BusinessLicenseResponse?> =
        safeApiCall { remote.businessLicense(token, body) }

    /**
     * The carIdenty, redWine and stretchRestore maps hold Any values and are converted by toForm.
     * businessLicense already takes strings and passes its map through unchanged.
     */
    suspend fun carIdenty(token: String, body: HashMap<String, Any>): WYResultDataSup<CarIdentyResponse?> =
        safeApiCall { remote.carIdenty(token, toForm(body)) }

    suspend fun redWine(token: String, body: HashMap<String, Any>): WYResultDataSup<RedWineResponse?> =
        safeApiCall { remote.redWine(token, toForm(body)) }

    suspend fun stretchRestore(token: String, body: HashMap<String, Any>): WYResultDataSup<WYStretchRestoreResponse?> =
        safeApiCall { remote.stretchRestore(token, toForm(body)) }

    /**
     * Reloads the whole list from SharedPreUtils on every call.
     */
    fun getFileList(): List<String> = SharedPreUtils.getInstance().getDataList<String>("templates")

    /**
     * getOrNull returns null for a negative or too-large id instead of throwing. For example, id 5
     * on a three-item list gives null.
     */
    fun queryFile(id: Int): String? = getFileList().getOrNull(id)

    /**
     * Builds a new map in which each value becomes its toString form, for example 1 becomes "1".
     * The caller's map is left unchanged.
     */
    private fun toForm(body: HashMap<String, Any>): HashMap<String, String> =
        HashMap(body.mapValues { it.value.toString() })
}
