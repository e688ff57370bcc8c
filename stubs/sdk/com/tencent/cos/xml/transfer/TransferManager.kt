// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven. It does
// the upload for real: one plain HTTP PUT of the content to the object's URL (see
// CosXmlServiceConfig), with the Content-Type of the content and the STS token in
// x-cos-security-token (the request is not signed), on its own thread.
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class TransferManager(private val service: CosXmlService, private val config: TransferConfig) {

    fun upload(request: PutObjectRequest, uploadId: String?): COSXMLUploadTask {
        val task = COSXMLUploadTask(request)
        thread(name = "cos-upload") { task.finish(put(request)) }
        return task
    }

    private fun put(request: PutObjectRequest): Outcome {
        val url = service.config.objectUrl(request.bucket, request.cosPath)
        val resolver = service.context.contentResolver
        return try {
            val bytes = resolver.openInputStream(request.uri)?.use { it.readBytes() }
                ?: return Outcome.Failed(CosXmlClientException(-1, "no content at ${request.uri}"), null)
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "PUT"
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.setRequestProperty("Content-Type", resolver.getType(request.uri) ?: "application/octet-stream")
                request.credentials?.token?.let { connection.setRequestProperty("x-cos-security-token", it) }
                connection.outputStream.use { it.write(bytes) }
                val code = connection.responseCode
                if (code in 200..299) {
                    Outcome.Done(CosXmlResult(code, connection.responseMessage, url))
                } else {
                    Outcome.Failed(null, CosXmlServiceException(code, "HTTP $code ${connection.responseMessage} for $url"))
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Outcome.Failed(CosXmlClientException(-1, e.message, e), null)
        }
    }

    internal sealed class Outcome {
        class Done(val result: CosXmlResult) : Outcome()
        class Failed(val client: CosXmlClientException?, val service: CosXmlServiceException?) : Outcome()
    }
}

/**
 * A running upload. The listener hears the outcome whether it is set before or after the upload
 * ends.
 */
class COSXMLUploadTask internal constructor(private val request: PutObjectRequest) {
    private var listener: CosXmlResultListener? = null
    private var outcome: TransferManager.Outcome? = null

    fun setCosXmlResultListener(listener: CosXmlResultListener) {
        val done = synchronized(this) {
            this.listener = listener
            outcome
        }
        done?.let { deliver(listener, it) }
    }

    internal fun finish(outcome: TransferManager.Outcome) {
        val target = synchronized(this) {
            this.outcome = outcome
            listener
        }
        target?.let { deliver(it, outcome) }
    }

    private fun deliver(listener: CosXmlResultListener, outcome: TransferManager.Outcome) {
        when (outcome) {
            is TransferManager.Outcome.Done -> listener.onSuccess(request, outcome.result)
            is TransferManager.Outcome.Failed -> listener.onFail(request, outcome.client, outcome.service)
        }
    }
}
