/*
 * Turns remote service calls into WYResultDataSup results for the repository layer. Each network
 * call builds a new WYRetrofitClient(1), takes its service and calls one endpoint, so no client
 * state is shared between calls. The recognition calls (business license, car, landmark, stretch
 * restore, red wine) wrap whatever the service returns in Success without checking it. The update,
 * feedback and translation calls first read the status code in the returned envelope. Update and
 * feedback each pair a public method that runs the request through safeApiCall with an inner
 * method that makes the actual call.
 */
package com.ly.scan.safehappy.repository.datasource

import com.ly.scan.safehappy.api.WYApiResult
import com.ly.scan.safehappy.api.WYRetrofitClient
import com.ly.scan.safehappy.bean.BusinessLicenseResponse
import com.ly.scan.safehappy.bean.CarIdentyResponse
import com.ly.scan.safehappy.bean.LandMarkReponse
import com.ly.scan.safehappy.bean.RedWineResponse
import com.ly.scan.safehappy.bean.TranslationResponse
import com.ly.scan.safehappy.bean.WYStretchRestoreResponse
import com.ly.scan.safehappy.bean.WYSupFeedbackBean
import com.ly.scan.safehappy.bean.WYSupUpdateBean
import com.ly.scan.safehappy.bean.WYSupUpdateRequest
import com.ly.scan.safehappy.bean.base.WYResultDataSup
import com.ly.scan.safehappy.util.YDObjectUtils
import com.ly.scan.safehappy.util.safeApiCall
import java.io.IOException
import java.util.HashMap
import translation.TranslationHeader
import translation.TranslationModels.TranslationBody

class RemoteDataSourceWY  {

    /**
     * Returns Success even when the service yields null, so callers must null-check the payload;
     * the four recognition methods below follow the same pattern.
     */
    suspend fun businessLicense(type: String, map: HashMap<String, String>): WYResultDataSup<BusinessLicenseResponse?> {
        val response: BusinessLicenseResponse? = WYRetrofitClient(1).getService().businessLicense(type, map)
        return WYResultDataSup.Success(response)
    }

    suspend fun carIdenty(type: String, map: HashMap<String, String>): WYResultDataSup<CarIdentyResponse?> {
        val response: CarIdentyResponse? = WYRetrofitClient(1).getService().carIdenty(type, map)
        return WYResultDataSup.Success(response)
    }

   suspend fun landmark(type: String, map: HashMap<String, String>): WYResultDataSup<LandMarkReponse?> {
        val response: LandMarkReponse? = WYRetrofitClient(1).getService().landmark(type, map)
        return WYResultDataSup.Success(response)
    }

    suspend fun stretchRestore(type: String, map: HashMap<String, String>): WYResultDataSup<WYStretchRestoreResponse?> {
        val response: WYStretchRestoreResponse? = WYRetrofitClient(1).getService().stretchRestore(type, map)
        return WYResultDataSup.Success(response)
    }

    suspend fun redWine(type: String, map: HashMap<String, String>): WYResultDataSup<RedWineResponse?> {
        val response: RedWineResponse? = WYRetrofitClient(1).getService().redWine(type, map)
        return WYResultDataSup.Success(response)
    }


    /**
     * Delegates to updateStatu inside safeApiCall, so callers wanting that wrapping should use
     * this method rather than updateStatu.
     */
    suspend fun getUpdateStatu(request: WYSupUpdateRequest?): WYResultDataSup<WYSupUpdateBean?> {
        return safeApiCall { updateStatu(request) }
    }

    suspend fun updateStatu(request: WYSupUpdateRequest?): WYResultDataSup<WYSupUpdateBean?> {
        val result: WYApiResult<WYSupUpdateBean?> = WYRetrofitClient(1).getService().getUpdate(request)
        // Only code 200 counts as success; any other code becomes an Error whose IOException
        // message is the prefix plus the server message, so a message of "busy" gives "Failed to
        // busy".
        return if (result.code == 200) {
            WYResultDataSup.Success(result.data)
        } else {
            WYResultDataSup.Error(IOException("Failed to " + result.message))
        }
    }

    /**
     * Same wrapper pattern as getUpdateStatu, here around requestFeedback.
     */
    suspend fun feedback(bean: WYSupFeedbackBean?): WYResultDataSup<String?> {
        return safeApiCall { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: WYSupFeedbackBean?): WYResultDataSup<String?> {
        val result: WYApiResult<String?> = WYRetrofitClient(1).getService().getFeedResult(bean)
        return if (result.code == 200) {
            WYResultDataSup.Success(result.data)
        } else {
            WYResultDataSup.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun getTranslation(appId: String, head:  HashMap<String, TranslationHeader>,body: TranslationBody):  WYResultDataSup<TranslationResponse?>{
        val result: WYApiResult<TranslationResponse?> = WYRetrofitClient(1).getService().getTranslation(appId, head,body)
        // Translation treats code 0 as success, unlike the 200 checked by the update and feedback
        // calls; a success code whose data YDObjectUtils.isEmpty reports as empty still yields
        // ErrorMessage.
        return if (result.code == 0) {
            if (YDObjectUtils.isEmpty(result.data)){
                WYResultDataSup.ErrorMessage("failed to translation")
            }else{
                WYResultDataSup.Success(result.data)
            }
        } else {
            // A non-zero code passes the server message through unchanged as an ErrorMessage, not
            // as an Error holding an exception.
            WYResultDataSup.ErrorMessage(result.message)
        }
    }


}
