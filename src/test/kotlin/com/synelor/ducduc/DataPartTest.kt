package com.synelor.ducduc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.database.entity.CommunityPagination
import com.synelor.ducduc.database.entity.SearchHistory
import com.synelor.ducduc.utils.MmkvUtil
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The data part: Room database, MMKV store, COS upload and the QQ answer reach their callers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class DataPartTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun databaseKeepsSearchHistoryAndPagination() = runBlocking {
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "test_db").allowMainThreadQueries().build()
        val history = db.searchHistoryDao()
        history.insertSearchHistory(SearchHistory(query = "cat", timestamp = 1, userId = "u1"))
        history.insertSearchHistory(SearchHistory(query = "dog", timestamp = 2, userId = "u1"))
        history.insertSearchHistory(SearchHistory(query = "owl", timestamp = 3, userId = "u2"))
        assertEquals(listOf("dog", "cat"), history.getSearchHistory("u1").map { it.query })
        assertEquals(3, history.getHistoryCount(null))
        history.cleanOldHistory("u1", 1)
        assertEquals(listOf("dog"), history.getSearchHistoryFlow("u1").first().map { it.query })
        history.deleteByQuery("owl", null)
        assertEquals(1, history.getHistoryCount(null))
        db.communityPaginationDao().savePagination(CommunityPagination(deviceId = "d1"))
        assertEquals("d1", db.communityPaginationDao().getPagination()?.deviceId)
        db.close()
    }

    @Test
    fun mmkvKeepsValues() {
        MmkvUtil.init(context)
        MmkvUtil.putString("page", "k", "v")
        assertEquals("v", MmkvUtil.getString("page", "k", ""))
        assertEquals("d", MmkvUtil.getString("page", "missing", "d"))
    }

    @Test
    fun cosUploadPutsTheFileToTheEndpoint() {
        val received = arrayOfNulls<Any>(3)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received[0] = exchange.requestMethod + " " + exchange.requestURI.path
            received[1] = exchange.requestBody.readBytes()
            received[2] = exchange.requestHeaders.getFirst("x-cos-security-token")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            val file = File(context.cacheDir, "up.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val config = CosXmlServiceConfig.Builder().setRegion("ap-x").isHttps(true)
                .setHost(Uri.parse("http://127.0.0.1:${server.address.port}")).builder()
            val request = PutObjectRequest("bucket", "u/7/image.png", Uri.fromFile(file))
            request.setCredential(SessionQCloudCredentials("id", "key", "token", 0))
            val done = CountDownLatch(1)
            var ok = false
            TransferManager(CosXmlService(context, config), TransferConfig.Builder().build()).upload(request, null)
                .setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                        ok = true
                        done.countDown()
                    }

                    override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                        done.countDown()
                    }
                })
            assertTrue(done.await(10, TimeUnit.SECONDS))
            assertTrue(ok)
            assertEquals("PUT /u/7/image.png", received[0])
            assertArrayEquals(byteArrayOf(1, 2, 3), received[1] as ByteArray)
            assertEquals("token", received[2])
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun qqAnswerReachesTheListener() {
        var openId: String? = null
        val listener = object : IUiListener {
            override fun onComplete(response: Any?) {
                openId = (response as JSONObject).getString("openid")
            }

            override fun onError(error: UiError) {}

            override fun onCancel() {}

            override fun onWarning(code: Int) {}
        }
        val answer = Intent().putExtra("key_response", """{"openid":"o1","access_token":"t1"}""")
        assertTrue(Tencent.onActivityResultData(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer, listener))
        assertEquals("o1", openId)
    }
}
