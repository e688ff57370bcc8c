/*
 * Shares web links, watermarked images and GIFs to WeChat chats or Moments and to QQ or Qzone
 * through the Tencent SDKs, and reports each attempt as a ShareResult. The public suspend methods
 * pick a WeChat scene or a QQ target and delegate to private workers. Each worker first checks the
 * shared wxApiInstance or simpleQQInstance client, then does any downloading and file work on
 * Dispatchers.IO and builds either a WXMediaMessage request or a QQ Bundle. QQ calls are switched
 * to the main thread with the caller's Activity. The methods that build requests catch any
 * exception, log it with Timber and return a Failure carrying the exception message or a fixed
 * fallback text.
 */
package com.synelor.ducduc.network.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import androidx.core.content.FileProvider
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.Tencent
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.config.simpleQQInstance
import com.synelor.ducduc.config.wxApiInstance
import com.synelor.ducduc.listeners.QQShareUiListener
import com.synelor.ducduc.utils.addWatermark
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Takes no constructor arguments, so the injector can build it directly; the SDK clients it uses
 * are the shared config instances, read again on every call.
 */
class ShareUtils @Inject constructor(

) {


    /**
     * Link share: the page URL, title and description travel in a WXWebpageObject, with an
     * optional thumbnail built from content.imageUrl. The scene decides chat versus Moments.
     */
    private suspend fun shareToWechat(
        content: ShareContent,
        shareScene: Int = SendMessageToWX.Req.WXSceneSession
    ): ShareResult {
        return try {
            val wxApi = wxApiInstance
            // A null client makes the safe call yield null, which also fails the != true test, so
            // both "no client" and "not installed" return the same Failure. Past this line the
            // compiler treats wxApi as non-null.
            if (wxApi?.isWXAppInstalled != true) {
                return ShareResult.Failure("未安装微信或无法注册应用")
            }

            val webpage = WXWebpageObject().apply {
                webpageUrl = content.url
            }

            // The thumbnail is optional: if content.imageUrl is null, or downloadAndProcessImage
            // returns null after any error, thumbData stays null and the link is still sent. The
            // image URL is passed as given, without urlPrefix.
            val msg = WXMediaMessage(webpage).apply {
                title = content.title
                description = content.description

                // 处理缩略图
                thumbData = content.imageUrl?.let { imageUrl ->
                    downloadAndProcessImage(imageUrl)
                }
            }

            val req = SendMessageToWX.Req().apply {
                // The transaction is a type tag plus the current millisecond, for example
                // "webpage1700000000000". Two requests made in the same millisecond get the same
                // value.
                transaction = "webpage${System.currentTimeMillis()}"
                message = msg
                scene = shareScene
            }

            // Success here only means sendReq accepted the request. What the user then does in
            // WeChat is not reflected in this result.
            if (wxApi.sendReq(req)) {
                ShareResult.Success("wechat")
            } else {
                ShareResult.Failure("微信分享请求发送失败")
            }
        } catch (e: Exception) {
            Timber.e(e)
            // Exceptions without a message, such as some NullPointerExceptions, fall back to the
            // fixed text.
            ShareResult.Failure(e.message ?: "分享到微信失败")
        }
    }

    /**
     * Image share: the order is download, then watermark with userName (an empty string when
     * null), then thumbnail. The watermarked bitmap is the full image, and a 120-pixel JPEG copy
     * of it goes in thumbData.
     */
    private suspend fun shareImageToWechat(
        context: Context,
        imageUrl: String,
        userName: String?,
        shareScene: Int = SendMessageToWX.Req.WXSceneSession
    ): ShareResult {
        return try {
            val wxApi = wxApiInstance
            if (wxApi?.isWXAppInstalled != true) {
                return ShareResult.Failure("未安装微信或无法注册应用")
            }

            // 下载图片
            val bitmap = downloadImage(imageUrl)
                ?: return ShareResult.Failure("图片下载失败")

            // 添加水印
            val watermarkedBitmap = addWatermark(context, bitmap, userName ?: "")

            // 压缩图片
            val thumbBmp = createThumbBitmap(watermarkedBitmap)
            val outputStream = ByteArrayOutputStream()
            // The thumbnail is JPEG at quality 85, unlike the PNG used by downloadAndProcessImage
            // for link thumbnails.
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
            val thumbData = outputStream.toByteArray()

            // 创建图片消息对象
            val imageObj = WXImageObject(watermarkedBitmap)
            // The full image goes in the WXImageObject built just above, and thumbData holds only
            // the small preview.
            val msg = WXMediaMessage(imageObj).apply {
                this.thumbData = thumbData
            }

            val req = SendMessageToWX.Req().apply {
                transaction = "image${System.currentTimeMillis()}"
                message = msg
                this.scene = shareScene
            }

            if (wxApi.sendReq(req)) {
                ShareResult.Success("wechat_image")
            } else {
                ShareResult.Failure("微信图片分享请求发送失败")
            }
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享图片到微信失败")
        }
    }

    /**
     * QQ image share: the image is downloaded and watermarked the same way as for WeChat, then
     * written to a local file, because QQ receives a file path rather than bitmap bytes.
     */
    private suspend fun shareImageToQQ(
        context: Context,
        imageUrl: String,
        userName: String?,
        activity: Activity
    ): ShareResult {
        return try {
            val tencent = simpleQQInstance
            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            // 下载图片
            val bitmap = downloadImage(imageUrl)
                ?: return ShareResult.Failure("图片下载失败")

            // 添加水印
            val watermarkedBitmap = addWatermark(context, bitmap, userName ?: "")

            // 保存临时图片
            val imageFile = withContext(Dispatchers.IO) {
                // The file is written on the IO dispatcher. Its absolutePath is the only thing
                // passed to QQ, so the file must still exist when QQ reads it.
                shareImageToQQTempFile(context, watermarkedBitmap)
            }

            val params = Bundle().apply {
                // The image type with IMAGE_LOCAL_URL sends a single local file. The app label is
                // read from the package manager and is null if the label cannot be loaded.
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageFile.absolutePath)
                putString(QQShare.SHARE_TO_QQ_APP_NAME, context.applicationInfo?.loadLabel(context.packageManager)?.toString())
            }

            val listener = QQShareUiListener(context ?: activity)

            // The SDK call runs on the main thread whatever dispatcher the caller uses. The user's
            // completion or cancel is delivered later to the listener, not to this method.
            withContext(Dispatchers.Main) {
                tencent.shareToQQ(activity, params, listener)
            }

            // Returned as soon as shareToQQ has been called, before QQ reports any outcome.
            ShareResult.Success("qq_image")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享图片到QQ失败")
        }
    }

    /**
     * Qzone variant of shareImageToQQ: it uses a separate temp-file helper and sends the path in a
     * one-element list under IMAGE_URL instead of IMAGE_LOCAL_URL.
     */
    private suspend fun shareImageToQQZone(
        context: Context,
        imageUrl: String,
        userName: String?,
        activity: Activity
    ): ShareResult {
        return try {
            val tencent = simpleQQInstance
            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            // 下载图片
            val bitmap = downloadImage(imageUrl)
                ?: return ShareResult.Failure("图片下载失败")

            // 添加水印
            val watermarkedBitmap = addWatermark(context, bitmap, userName ?: "")

            // 保存临时图片
            val imageFile = withContext(Dispatchers.IO) {
                shareImageToQQZoneTempFile(context, watermarkedBitmap)
            }

            val params = Bundle().apply {
                // Uses the same literal key type as shareGifDirectToQQZone.
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 3)
                // QQ空间需要使用本地文件路径数组
                val imagePaths = ArrayList<String>().apply {
                    add(imageFile.absolutePath)
                }
                putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imagePaths)
                putString(QQShare.SHARE_TO_QQ_APP_NAME, context.applicationInfo?.loadLabel(context.packageManager)?.toString())
            }

            val listener = QQShareUiListener(context ?: activity)

            withContext(Dispatchers.Main) {
                tencent.shareToQzone(activity, params, listener)
            }

            ShareResult.Success("qqzone_image")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享图片到QQ空间失败")
        }
    }

    /**
     * These public wrappers fix the target: Session means a WeChat chat and Timeline means
     * Moments. The QQ wrappers pass their arguments through unchanged.
     */
    suspend fun shareToWechatSession(content: ShareContent): ShareResult {
        return shareToWechat(content, SendMessageToWX.Req.WXSceneSession)
    }

    suspend fun shareToWechatTimeline(content: ShareContent): ShareResult {
        return shareToWechat(content, SendMessageToWX.Req.WXSceneTimeline)
    }

    suspend fun shareImageToWechatSession(context: Context, imageUrl: String, userName: String?): ShareResult {
        return shareImageToWechat(context, imageUrl, userName, SendMessageToWX.Req.WXSceneSession)
    }

    suspend fun shareImageToWechatTimeline(context: Context, imageUrl: String, userName: String?): ShareResult {
        return shareImageToWechat(context, imageUrl, userName, SendMessageToWX.Req.WXSceneTimeline)
    }

    suspend fun shareImageDirectToQQ(context: Context, imageUrl: String, userName: String?, activity: Activity): ShareResult {
        return shareImageToQQ(context, imageUrl, userName, activity)
    }

    suspend fun shareImageDirectToQQZone(context: Context, imageUrl: String, userName: String?, activity: Activity): ShareResult {
        return shareImageToQQZone(context, imageUrl, userName, activity)
    }

    /**
     * Builds the optional link thumbnail: download, scale so the longer side is 120 pixels, then
     * encode as PNG. Both a failed download and any exception give null instead of an error.
     */
    private suspend fun downloadAndProcessImage(imageUrl: String): ByteArray? {
        return withContext(Dispatchers.IO) {
            try {
                // A null bitmap from downloadImage skips the scaling, so the whole expression
                // becomes null.
                val thumbBmp = downloadImage(imageUrl)?.let { createThumbBitmap(it) }
                thumbBmp?.let { bitmap ->
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream)
                    outputStream.toByteArray()
                }
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
    }

    /**
     * Moves the download into the IO dispatcher; the result is whatever imageDownloadBody returns,
     * with null meaning the download failed.
     */
    private suspend fun downloadImage(imageUrl: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            imageDownloadBody(imageUrl)
        }
    }
    /**
     * Scales the bitmap so its longer side becomes 120 pixels and keeps the aspect ratio, with
     * filtering on. For example, a 1000x2000 bitmap gives 120/2000 = 0.06, so the result is
     * 60x120. Smaller images are scaled up: 60x40 gives 2.0, so the result is 120x80.
     */
    private fun createThumbBitmap(bitmap: Bitmap): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val targetSize = 120 // 目标缩略图大小

        // The longer side sets the scale, so the result always fits within a 120x120 box.
        val scale = targetSize.toFloat() / maxOf(originalWidth, originalHeight)
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        return Bitmap.createBitmap(
            bitmap, 0, 0,
            originalWidth, originalHeight,
            matrix, true
        )
    }


    /**
     * 分享到QQ好友
     */
    suspend fun shareToQQ(
        content: ShareContent,
        context: Context,
        activity: Activity
    ): ShareResult {
        // Link share to a QQ friend. Unlike the image variants, it adjusts SDK state before the
        // install check, so these two calls run even when the method then returns Failure.
        return try {
            val tencent = simpleQQInstance

            // 添加 permission 请求
            Tencent.setIsPermissionGranted(true, Build.MODEL)
            Tencent.resetTargetAppInfoCache()

            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            // Default type with title, summary and target URL makes QQ render a link card. The
            // image is sent as a remote URL built by prefixing urlPrefix to content.imageUrl, and
            // is omitted when that URL is null.
            val params = Bundle().apply {
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                putString(QQShare.SHARE_TO_QQ_TITLE, content.title)
                putString(QQShare.SHARE_TO_QQ_SUMMARY, content.description)
                putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.url)

                // 图片 URL 拼接为完整 URL
                content.imageUrl?.let { imageUrl ->
                    putString(QQShare.SHARE_TO_QQ_IMAGE_URL, urlPrefix + imageUrl)
                }

                putString(QQShare.SHARE_TO_QQ_APP_NAME, context.applicationInfo?.loadLabel(context.packageManager)?.toString())
                putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
            }

            val listener = QQShareUiListener(context ?: activity)

            withContext(Dispatchers.Main) {
                tencent.shareToQQ(activity, params, listener)
            }

            ShareResult.Success("qq")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享到QQ失败")
        }
    }

    /**
     * 分享到QQ空间
     */
    suspend fun shareToQQZone(
        content: ShareContent,
        context: Context,
        activity: Activity
    ): ShareResult {
        // Same as shareToQQ except for the image: Qzone takes the prefixed URL as a one-element
        // string list instead of a single string.
        return try {
            val tencent = simpleQQInstance

            // 添加 permission 请求
            Tencent.setIsPermissionGranted(true, Build.MODEL)
            Tencent.resetTargetAppInfoCache()

            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            val params = Bundle().apply {
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                putString(QQShare.SHARE_TO_QQ_TITLE, content.title)
                putString(QQShare.SHARE_TO_QQ_SUMMARY, content.description)

                putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.url)

                // 使用字符串列表传递图片
                content.imageUrl?.let { imageUrl ->
                    val imageUrls = ArrayList<String>().apply {
                        add(urlPrefix+imageUrl)
                    }
                    // Nothing is put under IMAGE_URL when content.imageUrl is null, so Qzone gets
                    // a link without an image.
                    putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls)
                }

                putString(QQShare.SHARE_TO_QQ_APP_NAME, context.applicationInfo?.loadLabel(context.packageManager)?.toString())
                putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
            }

            val listener = QQShareUiListener(context ?: activity)

            withContext(Dispatchers.Main) {
                tencent.shareToQzone(activity, params, listener)
            }

            ShareResult.Success("qqzone")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享到QQ失败")
        }
    }

    /**
     * 分享到小红书
     */
    suspend fun shareToRedbook(content: ShareContent): ShareResult {
        return try {
            ShareResult.Success("redbook")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享到小红书失败")
        }
    }

    suspend fun shareImageToRedbook(imageUrl: String): ShareResult {
        return try {
            ShareResult.Success("redbook_image")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享图片到小红书失败")
        }
    }
    /**
     * gifDownloadBody gets the context, unlike imageDownloadBody, so the GIF lands as a file the app can
     * reach.
     */
    private suspend fun downloadGifFile(imageUrl: String,context: Context): File? {
        // Runs gifDownloadBody on the IO dispatcher; a null result is turned into the GIF download
        // Failure by the callers.
        return withContext(Dispatchers.IO) {
            gifDownloadBody(imageUrl, context)
        }
    }

    /**
     * Shares a GIF as a WeChat emoji. The file is downloaded first, its first decodable frame
     * becomes the thumbnail, and the file itself is referenced by path or content URI rather than
     * sent as bytes.
     */
    private suspend fun shareGifToWechat(
        imageUrl: String,
        shareScene: Int = SendMessageToWX.Req.WXSceneSession,
        context: Context
    ): ShareResult {
        return try {
            val wxApi = wxApiInstance
            if (wxApi?.isWXAppInstalled != true) {
                return ShareResult.Failure("未安装微信或无法注册应用")
            }

            // 下载GIF文件
            val gifFile = downloadGifFile(imageUrl,context)
                ?: return ShareResult.Failure("GIF下载失败")

            // 创建缩略图数据
            val originalBitmap = BitmapFactory.decodeFile(gifFile.absolutePath)
            // decodeFile returns null for a file it cannot decode. The !! then throws, and the
            // outer catch turns that into a Failure.
            val thumbBmp = createThumbBitmap(originalBitmap!!)
            val outputStream = ByteArrayOutputStream()
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
            val thumbData = outputStream.toByteArray()

            val emojiObj = WXEmojiObject()
            // On Android 11 and later, WeChat is given a FileProvider content URI under this app's
            // authority. The file must sit in a directory that provider exposes, or getUriForFile
            // throws and the share fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 及以上使用 FileProvider
                val gifUri = FileProvider.getUriForFile(
                    context,
                    "com.synelor.ducduc.fileprovider",
                    gifFile
                )

                // 授予临时读取权限给微信
                try {
                    // Grants read access on the URI to the package com.tencent.mm. If the grant
                    // fails, the error is only logged and the request is still sent with the URI.
                    context.grantUriPermission(
                        "com.tencent.mm",
                        gifUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    Timber.e(e,"c")
                }

                emojiObj.emojiPath = gifUri.toString()
            } else {
                // Android 11 以下使用文件路径
                emojiObj.emojiPath = gifFile.absolutePath
            }

            // The emoji object is passed both to the constructor and to mediaObject, and the JPEG
            // first-frame thumbnail goes in thumbData.
            val msg = WXMediaMessage(emojiObj).apply {
                mediaObject = emojiObj
                this.thumbData = thumbData
            }

            val req = SendMessageToWX.Req().apply {
                transaction = "gif${System.currentTimeMillis()}"
                message = msg
                this.scene = shareScene
            }

            if (wxApi.sendReq(req)) {
                ShareResult.Success("wechat_gif")
            } else {
                ShareResult.Failure("微信GIF分享请求发送失败")
            }
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享GIF到微信失败")
        }
    }
    // 分享到微信好友
    suspend fun shareGifToWechatSession(imageUrl: String,context: Context): ShareResult {
        // Builds a GIF request for a WeChat chat, through the emoji-based worker above.
        return shareGifToWechat(imageUrl, SendMessageToWX.Req.WXSceneSession,context)
    }

    // 分享到微信朋友圈
    suspend fun shareGifToWechatTimeline(imageUrl: String,context: Context): ShareResult {
        // This resolves to the private three-argument overload below, not to itself, because of
        // the extra Int argument. It passes the Moments scene explicitly.
        return shareGifToWechatTimeline(imageUrl, SendMessageToWX.Req.WXSceneTimeline,context)
    }

    /**
     * Same steps as shareGifToWechat, but the GIF is wrapped in a WXImageObject through imagePath.
     * The default scene is Session, so callers must pass Timeline themselves, as the public
     * overload does.
     */
    private suspend fun shareGifToWechatTimeline(
        imageUrl: String,
        shareScene: Int = SendMessageToWX.Req.WXSceneSession,
        context: Context
    ): ShareResult {
        return try {
            val wxApi = wxApiInstance
            if (wxApi?.isWXAppInstalled != true) {
                return ShareResult.Failure("未安装微信或无法注册应用")
            }

            // 下载GIF文件
            val gifFile = downloadGifFile(imageUrl,context)
                ?: return ShareResult.Failure("GIF下载失败")

            // 创建缩略图数据
            val originalBitmap = BitmapFactory.decodeFile(gifFile.absolutePath)
            val thumbBmp = createThumbBitmap(originalBitmap!!)
            val outputStream = ByteArrayOutputStream()
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
            val thumbData = outputStream.toByteArray()

            // The same path-or-URI choice and read grant as the emoji variant apply here, but the
            // result is stored in imagePath.
            val emojiObj = WXImageObject()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 及以上使用 FileProvider
                val gifUri = FileProvider.getUriForFile(
                    context,
                    "com.synelor.ducduc.fileprovider",
                    gifFile
                )

                // 授予临时读取权限给微信
                try {
                    context.grantUriPermission(
                        "com.tencent.mm",
                        gifUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    Timber.e(e,"c")
                }

                emojiObj.imagePath = gifUri.toString()
            } else {
                // Android 11 以下使用文件路径
                emojiObj.imagePath = gifFile.absolutePath
            }

            val msg = WXMediaMessage(emojiObj).apply {
                mediaObject = emojiObj
                this.thumbData = thumbData
            }

            val req = SendMessageToWX.Req().apply {
                transaction = "gif${System.currentTimeMillis()}"
                message = msg
                this.scene = shareScene
            }

            if (wxApi.sendReq(req)) {
                ShareResult.Success("wechat_gif")
            } else {
                ShareResult.Failure("微信GIF分享请求发送失败")
            }
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享GIF到微信失败")
        }
    }

    /**
     * Sends the downloaded GIF file to QQ as an image from a local path. There is no watermark and
     * no thumbnail, unlike the still-image flow. Once the checks pass, tencent is non-null for the
     * rest of the method.
     */
    suspend fun shareGifDirectToQQ(imageUrl: String,context: Context,activity: Activity): ShareResult {
        return try {
            val tencent = simpleQQInstance
            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            // 下载GIF文件
            val gifFile = downloadGifFile(imageUrl,context)
                ?: return ShareResult.Failure("GIF下载失败")

            // Unlike shareImageToQQ, no app name is set, and the same EXT_INT flag used by the
            // link shares is added.
            val params = Bundle().apply {
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, gifFile.absolutePath)
                putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
            }

            // The actual SDK call is made inside shareGifDirectToQQBody, on the main thread, with
            // the client, activity, params and context built here.
            withContext(Dispatchers.Main) {
                shareGifDirectToQQBody(tencent,activity,params,context)
            }
            // Success is returned once shareGifDirectToQQBody has been called on the main thread.
            ShareResult.Success("qq_gif")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享GIF到QQ失败")
        }
    }

    // QQ空间 GIF分享
    suspend fun shareGifDirectToQQZone(imageUrl: String,context: Context,activity: Activity): ShareResult {
        // Qzone counterpart of shareGifDirectToQQ: the downloaded GIF path goes in a one-element
        // list, and the call is made through shareGifDirectToQQZoneBody on the main thread.
        return try {
            val tencent = simpleQQInstance
            if (tencent == null || !tencent.isQQInstalled(context)) {
                return ShareResult.Failure("未安装QQ或无法注册应用")
            }

            // 下载GIF文件
            val gifFile = downloadGifFile(imageUrl,context)
                ?: return ShareResult.Failure("GIF下载失败")

            // QQ空间需要使用本地文件路径数组
            val imagePaths = ArrayList<String>().apply {
                add(gifFile.absolutePath)
            }

            val params = Bundle().apply {
                // Uses the same literal key type and IMAGE_URL list layout as shareImageToQQZone,
                // without the app name.
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 3)
                putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imagePaths)
            }

            withContext(Dispatchers.Main) {
                shareGifDirectToQQZoneBody(tencent,activity,params,context)
            }
            ShareResult.Success("qqzone_gif")
        } catch (e: Exception) {
            Timber.e(e)
            ShareResult.Failure(e.message ?: "分享GIF到QQ空间失败")
        }
    }
}
