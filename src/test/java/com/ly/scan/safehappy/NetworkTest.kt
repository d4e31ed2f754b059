package com.ly.scan.safehappy

import com.ly.scan.safehappy.bean.WYSupFeedbackBean
import com.ly.scan.safehappy.bean.WYSupUpdateRequest
import com.ly.scan.safehappy.bean.base.WYResultDataSup
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.repository.datasource.RemoteDataSourceWY
import java.awt.Color
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translation.TranslationHeader
import translation.TranslationModels.TranslationBody

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val remote = RemoteDataSourceWY()
    private lateinit var server: standin.StandInServer

    @Before
    fun setUp() {
        // A server is started before every test, and the handle is kept.
        server = StandInHost.start()
    }

    /**
     * Builds the body the recognition calls take: one "image" key holding a base64 PNG of the
     * given size, with optional drawn text.
     */
    private fun image(width: Int, height: Int, text: String? = null) =
        hashMapOf("image" to TestImages.base64(TestImages.png(width, height, Color.WHITE, text)))

    @Test
    fun recognitionsWrapWhatTheServerComputedFromTheImage() = runBlocking {
        val car = remote.carIdenty("token", image(40, 30)) as WYResultDataSup.Success
        // The server echoes the image size, so a 40x30 image yields the name "40x30 car".
        assertEquals("40x30 car", car.data!!.result!![0].name)
        val wine = remote.redWine("token", image(50, 20)) as WYResultDataSup.Success
        assertEquals("50x20", wine.data!!.result!!.wineNameCn)
        val landmark = remote.landmark("token", image(60, 20)) as WYResultDataSup.Success
        assertTrue(landmark.data!!.result!!.landmark!!.endsWith("60x20"))
        val restored = remote.stretchRestore("token", image(20, 6)) as WYResultDataSup.Success
        assertTrue(restored.data!!.image!!.isNotEmpty())
        // The business licence text is read from the image and keyed by field "1".
        val licence = remote.businessLicense("token", image(420, 120, "SCAN 2024")) as WYResultDataSup.Success
        assertEquals("SCAN 2024", licence.data!!.words_result!!["1"]!!.words)
        // No token: the body carries the server's error and is still wrapped in Success.
        val refused = remote.carIdenty("", image(10, 10)) as WYResultDataSup.Success
        assertEquals(null, refused.data!!.result)
    }

    @Test
    fun updateMapsCode200ToSuccessAndOtherCodesToError() = runBlocking {
        val ok = remote.getUpdateStatu(WYSupUpdateRequest().apply { configKey = "version_message_info" })
        // A configKey the server knows returns code 200 and becomes Success with status 1.
        assertEquals(1, (ok as WYResultDataSup.Success).data!!.status)
        val missing = remote.getUpdateStatu(WYSupUpdateRequest().apply { configKey = "nothing" })
        // Other codes become Error wrapping an IOException. Its message is the fixed prefix
        // followed directly by the server's text, with no separator.
        assertEquals("Failed to no config for nothing", ((missing as WYResultDataSup.Error).exception as IOException).message)
    }

    @Test
    fun feedbackNeedsContentAndNetworkFailuresBecomeErrors() = runBlocking {
        val sent = remote.feedback(WYSupFeedbackBean("wysm", "official", "很好用", ""))
        assertEquals("received 3 chars", (sent as WYResultDataSup.Success).data)
        val empty = remote.feedback(WYSupFeedbackBean("wysm", "official", "", ""))
        // Feedback follows the same pattern: the prefix and the server message run together.
        assertEquals("Failed to get feedbackcontent is empty", (empty as WYResultDataSup.Error).exception.message)
        // Port 1 on localhost refuses the connection. The failure is returned as Error rather than
        // thrown.
        WYAppConfig.baseUrl1 = "http://127.0.0.1:1/"
        assertTrue(remote.feedback(WYSupFeedbackBean(content = "x")) is WYResultDataSup.Error)
    }

    @Test
    fun translationNeedsCodeZeroAndData() = runBlocking {
        val head = hashMapOf("X-Client" to TranslationHeader("safehappy"))
        val done = remote.getTranslation("app", head, TranslationBody("hello", "en", "zh"))
        assertEquals("[zh] hello", (done as WYResultDataSup.Success).data!!.dst)
        val empty = remote.getTranslation("app", head, TranslationBody("", "en", "zh"))
        // Translation uses the ErrorMessage variant, which carries the text of the refusal. Empty
        // source text and a missing appId give different messages.
        assertEquals("failed to translation", (empty as WYResultDataSup.ErrorMessage).message)
        val noApp = remote.getTranslation("", head, TranslationBody("hello", "en", "zh"))
        assertEquals("appId missing", (noApp as WYResultDataSup.ErrorMessage).message)
    }
}
