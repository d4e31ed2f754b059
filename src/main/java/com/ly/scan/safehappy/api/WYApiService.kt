/*
 * Declares Retrofit endpoints as suspend functions for two hosts. Form-encoded image and OCR calls
 * take a field map, and most of them also take an access token. JSON-body calls to the app's
 * backend return WYApiResult. The paths are relative, so the host a call reaches is the base URL
 * of the client that created the service.
 */
package com.ly.scan.safehappy.api

import com.ly.scan.safehappy.bean.BusinessLicenseResponse
import com.ly.scan.safehappy.bean.CarIdentyResponse
import com.ly.scan.safehappy.bean.DocAnalysisBean
import com.ly.scan.safehappy.bean.LandMarkReponse
import com.ly.scan.safehappy.bean.RedWineResponse
import com.ly.scan.safehappy.bean.TranslationResponse
import com.ly.scan.safehappy.bean.WYComicBean
import com.ly.scan.safehappy.bean.WYStretchRestoreResponse
import com.ly.scan.safehappy.bean.WYSupFeedbackBean
import com.ly.scan.safehappy.bean.WYSupUpdateBean
import com.ly.scan.safehappy.bean.WYSupUpdateRequest
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import translation.TranslationHeader
import translation.TranslationModels.TranslationBody

interface WYApiService {

    /**
     * Each map entry is sent as one form field, and the token goes into the URL query as
     * access_token. The other token-taking calls below follow the same pattern.
     */
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): BusinessLicenseResponse?

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/car")
    suspend fun carIdenty(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): CarIdentyResponse?

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v2/landmark")
    suspend fun landmark(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): LandMarkReponse?

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): WYStretchRestoreResponse?

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): RedWineResponse?

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/doc_analysis")
    suspend fun docAnalysis(@Query("access_token") token: String, @FieldMap map: HashMap<String, String>): DocAnalysisBean?

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap map: MutableMap<String, Any>): WYComicBean

    /**
     * Like getSelfieAnime, this and getDehaze have no token parameter, so the caller must put any
     * token in the map. Retrofit sends each Any value as its toString form.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap map: MutableMap<String, Any>): WYComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap map: MutableMap<String, Any>): WYComicBean

    /**
     * Backend calls send the argument as a JSON body through the Gson converter. data is nullable,
     * so a reply may carry only a code and message.
     */
    @POST("api/config/get")
    suspend fun getUpdate(@Body request: WYSupUpdateRequest?): WYApiResult<WYSupUpdateBean?>

    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: WYSupFeedbackBean?): WYApiResult<String?>

    /**
     * appId goes into the query, and every head entry becomes a request header. Retrofit sends
     * header values as their toString form, so TranslationHeader's string form is what the server
     * receives.
     */
    @POST("api/translation")
    suspend fun getTranslation(
        @Query("appId") appId: String,
        @HeaderMap head: HashMap<String, TranslationHeader>,
        @Body body: TranslationBody
    ): WYApiResult<TranslationResponse?>
}
