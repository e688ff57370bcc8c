/*
 * Uploads images to object storage with short-lived credentials fetched from the backend, picking
 * Amazon S3 or Tencent COS by the type field of the credential answer. Each upload method of the
 * class calls onStart, gets credentials (reused for 30 seconds), then passes a Uri to
 * uploadResource, which routes to the S3 or COS path. Base64 input is first decoded into a temp
 * file in the cache dir. Failures before routing show a toast on the main thread, then call onFail
 * and onComplete. The cached credentials and their expiry are mutable fields shared by every
 * upload.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.Toast
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.synelor.ducduc.R
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.model.Sts
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import software.amazon.awssdk.auth.credentials.AwsSessionCredentials
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient
import software.amazon.awssdk.regions.Region
import software.amazon.awssdk.services.s3.S3Client
import software.amazon.awssdk.services.s3.model.PutObjectRequest

class CosImageUploader(
    private val context: Context,
    private val resourceApi: ResourceApi,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Bound to the main looper so showToast can be called from IO dispatcher threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var cachedSts: Sts? = null
    /**
     * Epoch milliseconds after which cachedSts is fetched again; it is only read together with a
     * non-null cachedSts.
     */
    private var stsExpiryTime: Long = 0


    /**
     * Calls come in the order onStart, then onSuccess or onFail, then onComplete. None is posted
     * to the main thread, so they run on whichever thread finishes the work.
     */
    interface UploadCallback {
        fun onStart()
        fun onSuccess(remotePath: String, localUri: Uri)
        fun onFail(message: String)
        fun onComplete()
    }

    // Reuses the last STS credentials for 30 seconds after the request started
    private suspend fun getStsCredentials(): Sts {
        val current = System.currentTimeMillis()
        if (cachedSts != null && current < stsExpiryTime) {
            return cachedSts!!
        }

        val sts = resourceApi.sts()
        // A non-200 code or null data throws, and the caller's catch turns that into a toast,
        // onFail and onComplete. Example: a fetch starting at 1000 ms caches until 31000 ms.
        if (sts.code == 200 && sts.data != null) {
            val data = sts.data!!
            cachedSts = data
            stsExpiryTime = current + 30 * 1000
            return data
        } else {
            throw Exception("STS Failed：${sts.message}")
        }
    }


    /**
     * Runs in the caller's coroutine instead of launching one, but the COS path still finishes
     * later, through its listener.
     */
    suspend fun uploadImage(
        imageUri: Uri,
        callback: UploadCallback,
        name: String?
    ) {
        callback.onStart()
        try {
            val sts = getStsCredentials()
            uploadResource(imageUri, sts, callback, name, context.contentResolver.getType(imageUri))
        } catch (e: Exception) {
            showToast(R.string.upload_failed)
            callback.onFail(e.message ?: context.getString(R.string.unknown_error))
            callback.onComplete()
        }
    }

    private fun uploadResource(
        imageUri: Uri,
        data: Sts,
        callback: UploadCallback,
        name: String? = null,
        contentType: String? = null

    ) {
        // Lowercasing lets "S3" match. Any type other than s3 goes to COS, and COS is not given
        // the content type.
        when (data.type.lowercase()) {
            "s3" -> {
                uploadToS3(imageUri, data, callback, name, contentType)
            }
            "cos" -> {
                uploadToCos(imageUri, data, callback, name)
            }
            else -> {
                uploadToCos(imageUri, data, callback, name)
            }
        }
    }

    private fun uploadToS3(
        imageUri: Uri,
        data: Sts,
        callback: UploadCallback,
        name: String? = null,
        contentType: String? = null
    ) {
        try {
            val creds = AwsSessionCredentials.create(
                data.credentials.accessKeyId,
                data.credentials.secretAccessKey,
                data.credentials.sessionToken ?: ""
            )

            // The HTTP client and S3Client are built for each upload and closed in the inner
            // finally, even on an early return.
            val httpClient = UrlConnectionHttpClient.builder().build()
            val s3 = S3Client.builder()
                .region(Region.of(data.region))
                .credentialsProvider(StaticCredentialsProvider.create(creds))
                .httpClient(httpClient)
                .build()
            try {

            // No separator is added, so prefix "p" and name "x.png" give key "px.png". A null or
            // blank name gives prefix + "/image.png".
            val key = "${data.prefix}${name?.ifBlank { "/image.png" } ?: "/image.png"}"

            val input = context.contentResolver.openInputStream(imageUri)
            // The whole file is read into memory. A null stream from the resolver leads to onFail
            // below.
            val bytes = input?.readBytes()
            input?.close()

            if (bytes == null) {
                callback.onFail("S3 exception: no content file")
                return
            }

            // Uses the caller's type first, then the resolver's, then a generic binary type.
            val realContentType = contentType ?: context.contentResolver.getType(imageUri)
            ?: "application/octet-stream"

            val putReq = PutObjectRequest.builder()
                .bucket(data.bucket)
                .key(key)
                .contentType(realContentType)
                .build()

            val resp = s3.putObject(putReq, software.amazon.awssdk.core.sync.RequestBody.fromBytes(bytes))

            // A non-2xx status is reported with its code. On success the key, not a URL, is passed
            // as the remote path.
            if (!resp.sdkHttpResponse().isSuccessful) {
                callback.onFail("S3 upload exception: ${resp.sdkHttpResponse().statusCode()}")
            } else {
                callback.onSuccess(key, imageUri)
            }

            } finally {
                s3.close()
                httpClient.close()
            }
        } catch (e: Exception) {
            callback.onFail("S3 Exception: ${e.message}")
        } finally {
            // onComplete sits in the outer finally, so it follows success, onFail from an
            // exception and the early return alike.
            callback.onComplete()
        }
    }

    private fun uploadToCos(imageUri: Uri, data: Sts, callback: UploadCallback, name: String? = null) {
        // An endpoint in the STS answer replaces the region's COS host (scheme, host and port).
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(data.region)
            .isHttps(true)
            .apply { data.endpoint?.let { setHost(Uri.parse(it)) } }
            .builder()

        // These credentials get a fixed 15-minute expiry counted from now, whatever lifetime the
        // STS answer had.
        val creds = SessionQCloudCredentials(
            data.credentials.accessKeyId,
            data.credentials.secretAccessKey,
            data.credentials.sessionToken,
            System.currentTimeMillis() + 15 * 60 * 1000
        )

        val service = CosXmlService(context, serviceConfig)

        val key = "${data.prefix}${name?.ifBlank { "/image.png" } ?: "/image.png"}"

        val putReq = com.tencent.cos.xml.model.`object`.PutObjectRequest(data.bucket, key, imageUri)
        putReq.setCredential(creds)

        // Forces a single put request rather than a multipart upload.
        val transferConfig = TransferConfig.Builder().setForceSimpleUpload(true).build()
        val transferMgr = TransferManager(service, transferConfig)

        // Returns at once. onSuccess or onFail and then onComplete arrive later through the
        // listener.
        transferMgr.upload(putReq, null)
            .setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                    callback.onSuccess(key, imageUri)
                    callback.onComplete()
                }

                override fun onFail(
                    request: CosXmlRequest,
                    exception: CosXmlClientException?,
                    service: CosXmlServiceException?
                ) {
                    // Either exception may be null, and then its part of the message reads "null".
                    callback.onFail("clientException: ${exception?.message}, serviceException: ${service?.message}")
                    callback.onComplete()
                }
            })
    }



    private fun showToast(msgRes: Int) {
        handler.post { Toast.makeText(context, context.getString(msgRes), Toast.LENGTH_SHORT).show() }
    }

    /**
     * Returns right after onStart. The credential fetch, decoding and upload run on Dispatchers.IO
     * in the injected scope.
     */
    fun uploadBase64(
        base64String: String,
        callback: UploadCallback,
        name: String? = "image.png",
    ) {
        callback.onStart()
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val sts = getStsCredentials()
                val tempFile = createTempFileFromBase64(base64String)
                val uri = Uri.fromFile(tempFile)
                // The type taken from the data URI header is given to the S3 path, so it wins over
                // the resolver's guess for the temp file.
                val contentType = getContentTypeFromBase64(base64String)
                uploadResource(uri, sts, callback, name, contentType)
            } catch (e: Exception) {
                showToast(R.string.upload_failed)
                callback.onFail(e.message ?: context.getString(R.string.unknown_error))
                callback.onComplete()
            }
        }
    }

    fun uploadImageUri(
        imageUri: Uri,
        callback: UploadCallback,
        name: String? = "image.png",
    ) {
        callback.onStart()
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val sts = getStsCredentials()
                val realContentType = context.contentResolver.getType(imageUri)
                uploadResource(imageUri, sts, callback, name, realContentType)
            } catch (e: Exception) {
                showToast(R.string.upload_failed)
                callback.onFail(e.message ?: context.getString(R.string.unknown_error))
                callback.onComplete()
            }
        }
    }

    private fun createTempFileFromBase64(base64String: String): File {
        // Strip a data URI header such as "data:image/png;base64," if present
        val pureBase64 = if (base64String.contains(",")) {
            // Takes only the text between the first and second comma.
            base64String.split(",")[1]
        } else {
            base64String
        }

        // Invalid base64 throws IllegalArgumentException, which uploadBase64 catches and reports
        // as onFail.
        val decodedBytes = Base64.decode(pureBase64, Base64.DEFAULT)
        val mimeType = getContentTypeFromBase64(base64String)
        // "image/webp" gives ".webp" and "image/jpeg" gives ".jpeg". getContentTypeFromBase64
        // always returns a type with a slash, so the "png" fallback is not reached here.
        val extension = mimeType.split("/").getOrNull(1) ?: "png"

        val tempFile = File.createTempFile("upload_", ".$extension", context.cacheDir)
        val fos = FileOutputStream(tempFile)
        fos.write(decodedBytes)
        fos.close()

        return tempFile
    }

    /**
     * Matches the header by substring. Input with no comma, or with an unlisted type, is treated
     * as PNG.
     */
    private fun getContentTypeFromBase64(base64String: String): String {
        return if (base64String.contains(",")) {
            val prefix = base64String.split(",")[0]
            when {
                prefix.contains("image/jpeg") || prefix.contains("image/jpg") -> "image/jpeg"
                prefix.contains("image/png") -> "image/png"
                prefix.contains("image/gif") -> "image/gif"
                prefix.contains("image/webp") -> "image/webp"
                else -> "image/png"
            }
        } else {
            "image/png"
        }
    }

}

/**
 * True only when the payload decodes and the full input does not start with one of the listed URL
 * schemes or "ducduc" path prefixes. Example: for "data:image/png;base64,AAAA" only "AAAA" is
 * decoded.
 */
fun isBase64(input: String): Boolean {
    if (input.isEmpty()) return false

    val base64val = if (input.contains(",")) {
        input.split(",")[1]
    } else {
        input
    }

    return try {
        Base64.decode(base64val, Base64.DEFAULT)
        // The prefix test runs on the whole input, not on the part after the comma.
        !(input.startsWith("http://") ||
                input.startsWith("https://") ||
                input.startsWith("ftp://") ||
                input.startsWith("file://") ||
                input.startsWith("ducduc") ||
                input.startsWith("/ducduc"))
    } catch (e: Exception) {
        false
    }
}
