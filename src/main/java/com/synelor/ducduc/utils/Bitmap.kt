/*
 * Converts between Android bitmaps, Compose ImageBitmaps, Base64 strings and files, and edits the
 * pixels. Loading goes through getBitmapFromSource or getBitmapFromUri, which try Base64 decoding,
 * the content resolver, Coil, and a private-storage copy in a fixed order, returning the first
 * bitmap they get. Watermarking composes in layers: addWatermarkAll and addWatermarkAllWithQuality
 * call the text step and then the image step. Each step copies its receiver and draws on the copy,
 * so the caller's bitmap is never changed. Blurring picks a GPU RenderEffect path on Android S and
 * later and the CPU stack blur in fastBlur below that.
 */
package com.synelor.ducduc.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.HardwareRenderer
import android.graphics.ImageDecoder
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.components.board.asAndroidBitmap

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 创建透明背景的涂鸦图片（Bitmap）
 */
fun getEmptyGraffityBitmap(width: Int, height: Int): Bitmap {
    // The result is a width × height ARGB_8888 bitmap whose every pixel has alpha 0. createBitmap
    // throws if either size is zero or negative.
    val scrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color = Color.argb(0, 255, 255, 255) // 完全透明背景
    }
    val canvas = Canvas(scrBitmap)
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    return scrBitmap
}

/**
 * Maps a "width-height" key to its encoded PNG. Entries are never removed, so each distinct size
 * costs one encode for the life of the process.
 */
private val graffitiCache = HashMap<String, String>()

/**
 * 创建透明白色背景图片的 Base64 字符串
 */
fun createTransparentWhiteImageBase64(width: Int, height: Int): String {
    // A 512 × 512 request uses the key "512-512". A second call with the same size returns the
    // stored string without drawing or compressing anything.
    val key = "$width-$height"
    graffitiCache[key]?.let { return it }

    val bitmap = getEmptyGraffityBitmap(width, height)
    val base64 = bitmapToBase64String(bitmap)
    graffitiCache[key] = base64
    return base64
}

/**
 * 将 Bitmap 转为 Base64 字符串
 */
fun bitmapToBase64String(
    bitmap: Bitmap,
    compressType: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): String {
    // The initial capacity is half the raw ARGB byte count. For 100 × 100 that is 100·100·4/8 =
    // 5000 bytes, and the stream grows if the compressed output is larger. NO_WRAP keeps the
    // Base64 result on one line.
    val bos = ByteArrayOutputStream(bitmap.width * bitmap.height * 4 / 8)
    bos.use { stream ->
        bitmap.compress(compressType, quality, stream)
        val imgBytes = stream.toByteArray()
        return Base64.encodeToString(imgBytes, Base64.NO_WRAP)
    }
}

/**
 * 从图片资源获取 ImageBitmap（支持 base64 和 url）
 */
suspend fun getBitmapFromSource(context: Context, source: Any): ImageBitmap? =
    withContext(Dispatchers.IO) {
        // The whole lookup runs on the IO dispatcher. A source that isBase64 accepts is decoded in
        // memory; anything else is treated as a path relative to urlPrefix.
        if (isBase64(source.toString())) {
            getBitmapFromBase64(source.toString())
        } else {
            // The source's toString is appended straight after urlPrefix with no separator. A
            // source of "a/b.png" therefore loads urlPrefix + "a/b.png" through Coil.
            val uri = Uri.parse("${urlPrefix}$source")
            (getBitmapFromRemoteUri(context, uri))?.asImageBitmap()
        }
    }

/**
 * 从 Base64 字符串获取 ImageBitmap
 */
suspend fun getBitmapFromBase64(image: String): ImageBitmap? = withContext(Dispatchers.IO) {
    // A data URI such as "data:image/png;base64,AAAA" keeps only the text after its first comma. A
    // bare Base64 string is used unchanged.
    val encodeImage = if (image.contains(",")) image.split(",")[1] else image
    try {
        val imageByteArray = Base64.decode(encodeImage, Base64.DEFAULT)
        println("new capture bitmap")
        // decodeByteArray yields null for bytes it can't decode. The following asImageBitmap then
        // throws, and the catch turns that failure, like a Base64 format error, into a null
        // result.
        val androidBitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
        androidBitmap.asImageBitmap()
    } catch (_: Exception) {
        null
    }
}

/**
 * 获取远程 Uri 的 Bitmap（使用 Coil）
 */
suspend fun getBitmapFromRemoteUri(context: Context, uri: Uri): Bitmap? {
    return try {
        // A new ImageLoader is built on each call, so its caches are not shared between calls. Any
        // failure, and any result that is not a SuccessResult, gives null.
        val imageLoader = ImageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(uri)
            .allowHardware(false) // 使用软件位图，便于后续读写像素
            .build()

        val result = imageLoader.execute(request)
        (result as? SuccessResult)?.drawable?.toBitmap()
    } catch (e: Exception) {
        null
    }
}

/**
 * 通过 ContentResolver 获取 Bitmap（本地或远程 Uri）
 */
suspend fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
    // 方案1：尝试直接通过ContentResolver读取（适用于本地文件）
    val localBitmap = try {
        // From API 28, ImageDecoder is told to use a software allocator and to return a mutable
        // bitmap, so callers can read pixels and draw into the result. Older versions use the
        // MediaStore helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                // 使用软件位图并要求可修改
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                decoder.isMutableRequired = true
            }
        } else {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    // A successful local decode ends the search before any network work starts. Each later
    // strategy runs only after every earlier one has produced null.
    if (localBitmap != null) {
        return localBitmap
    }

    // 方案2：如果是远程URI，使用Coil加载
    val remoteBitmap = getBitmapFromRemoteUri(context, uri)
    if (remoteBitmap != null) {
        return remoteBitmap
    }

    // 方案3：如果直接读取失败，尝试复制到应用私有目录再读取（适用于SAF等特殊URI）
    return withContext(Dispatchers.IO) {
        // The third strategy copies the stream into filesDir first and then decodes that file with
        // the same options. A null copy ends the whole call with null.
        try {
            // 复制到应用私有目录
            val copiedUri = copyUriToAppStorage(context, uri) ?: return@withContext null

            // 从应用私有目录读取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, copiedUri)
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                    decoder.isMutableRequired = true
                }
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.getBitmap(context.contentResolver, copiedUri)
            }
        } catch (e: Exception) {
            // If decoding the copy throws, Coil is tried once more on the original URI, so the
            // call's final result is whatever that attempt returns.
            e.printStackTrace()
            // 最后的备选方案：再次尝试用Coil
            getBitmapFromRemoteUri(context, uri)
        }
    }
}

/**
 * 将 Bitmap 保存到临时文件
 */
fun saveBitmapToTempFile(context: Context, bitmap: Bitmap): Uri? {
    return try {
        // The current millisecond is part of the name, so each call makes a separate PNG in
        // cacheDir. The returned Uri has the file scheme; any exception yields null.
        val tempFile = File(context.cacheDir, "temp_avatar_${System.currentTimeMillis()}.png")
        tempFile.outputStream().use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        Uri.fromFile(tempFile)
    } catch (e: Exception) {
        null
    }
}

/**
 * 将图片保存到相册
 */
fun saveBitmapToGallery(context: Context, bitmap: Bitmap, title: String): String? {
    // From API 29 the image goes into MediaStore under Pictures/DucDuc. Below that it is written
    // straight to the public Pictures folder. Both branches return a String that is either a file
    // path, a URI string, or a message beginning with "保存失败".
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$title.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/DucDuc"
            )
        }

        val contentResolver = context.contentResolver
        val uri = contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )

        uri?.let {
            contentResolver.openOutputStream(it)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            // After writing, the DATA column is read back so the caller gets a filesystem path. If
            // the query returns no row or no cursor, the content URI string is returned instead.
            contentResolver.query(it, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        cursor.getString(columnIndex)
                    } else {
                        uri.toString()
                    }
                } ?: uri.toString()
        } ?: "保存失败"
    } else {
        // The pre-Q branch creates Pictures/DucDuc when it is missing. It overwrites any existing
        // "$title.png" in that folder.
        @Suppress("DEPRECATION")
        val directory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "DucDuc"
        )
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = File(directory, "$title.png")
        try {
            file.outputStream().use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
            // The media-scanner broadcast makes the new file visible to gallery apps. The absolute
            // path is returned only after the write and the broadcast both succeed.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            "保存失败: ${e.message}"
        }
    }
}

/**
 * 将 Uri 指向的内容复制到应用私有目录，返回新文件的 Uri
 */
suspend fun copyUriToAppStorage(context: Context, uri: Uri): Uri? {
    return withContext(Dispatchers.IO) {
        try {
            // 尝试打开输入流
            val inputStream = try {
                // On a SecurityException, the call asks to keep a persistable read grant and opens
                // the stream again. If no such grant was offered, takePersistableUriPermission
                // throws, and the outer catch returns null.
                context.contentResolver.openInputStream(uri)
            } catch (e: SecurityException) {
                // 如果没有权限，尝试获取持久化读取权限后重试
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                context.contentResolver.openInputStream(uri)
            } ?: return@withContext null

            // 创建目标文件
            val destFile = File(context.filesDir, "image_${System.currentTimeMillis()}.jpg")

            // 复制内容
            inputStream.use { input ->
                destFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            // 返回应用内部存储的Uri
            return@withContext Uri.fromFile(destFile)

        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }
    }
}


/**
 * 为图片添加 logo 和用户名水印
 */
fun addWatermark(context: Context, source: Bitmap, user: String = "", isOversea: Boolean = false): Bitmap {
    // The source comes back unchanged when its config is null or when the logo resource can't be
    // decoded. isOversea chooses between the two logo drawables.
    if (source.config == null) return source
    val logoBitmap = BitmapFactory.decodeResource(
        context.resources,
        if (isOversea) R.drawable.watermark_en else R.drawable.water_mark
    ) ?: return source

    // Each watermark step works on a copy, so source stays intact and a new bitmap is returned.
    return source.addWatermarkAll(logoBitmap, user) ?: source
}

/**
 * 为图片添加右下角 logo 和左下角用户名水印
 */
fun addWatermark2(context: Context, source: Bitmap, user: String = ""): Bitmap {
    val config = source.config ?: return source
    // The logo is scaled to 10% of the source width, keeping its aspect ratio. A 200 × 80 logo on
    // a 1080-wide image becomes 108 × 43.2, which truncates to 108 × 43.
    val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo)

    // 缩放logo到合适大小（例如宽度的10%）
    val scaledLogoWidth = source.width * 0.1f
    val scaleRatio = scaledLogoWidth / logoBitmap.width
    val scaledLogoHeight = logoBitmap.height * scaleRatio
    val scaledLogo = Bitmap.createScaledBitmap(
        logoBitmap,
        scaledLogoWidth.toInt(), scaledLogoHeight.toInt(),
        true
    )

    // 创建一个新的位图，与原始位图大小相同
    val watermarkedBitmap = Bitmap.createBitmap(source.width, source.height, source.config ?: config)

    // 创建画布
    val canvas = Canvas(watermarkedBitmap)

    // 绘制原始图片
    canvas.drawBitmap(source, 0f, 0f, null)

    // 计算logo位置（右下角）
    val logoX = source.width - scaledLogo.width - (source.width * 0.03f) // 3%边距
    // Both offsets use 3% of the width, so the horizontal and vertical gaps are equal in pixels.
    // For a 1080 × 1920 image the gap is 32.4 px.
    val logoY = source.height - scaledLogo.height - (source.width * 0.03f) // 3%边距

    // 绘制logo
    canvas.drawBitmap(scaledLogo, logoX, logoY, null)

    val textMargin = source.width * 0.03f // 3%边距
    val textX = textMargin
    val textY = source.height - textMargin // 底部往上偏移

    // 添加文字水印
    val watermarkText = "@$user"
    // 52 is only the size used for measuring. The final size is rescaled so the drawn text is
    // exactly 10% of the image width.
    val textSize = 52f

    // 创建文字画笔
    val textPaint = Paint().apply {
        color = Color.argb(0.2f, 128 / 255f, 128 / 255f, 128 / 255f) // 灰色，20%不透明度
        this.textSize = textSize
        isAntiAlias = true
    }

    // 计算文字最大宽度为图片宽度的10%
    val maxTextWidth = source.width * 0.1f

    // 按最大宽度缩放字体大小
    val actualTextSize = textSize * (maxTextWidth / textPaint.measureText(watermarkText))
    // Font size scales linearly with text width. If "@abc" measures 104 px at 52 and the target is
    // 100 px, the size becomes 52·100/104 = 50.
    textPaint.textSize = actualTextSize

    // 绘制文字水印
    canvas.drawText(watermarkText, textX, textY, textPaint)

    // 回收缩放的logo
    scaledLogo.recycle()
    // Both temporary logo bitmaps are recycled after drawing. watermarkedBitmap owns its own
    // pixels, so it is unaffected.
    logoBitmap.recycle()
    return watermarkedBitmap
}


/**
 * 合并两个图片
 */
fun compositeBitmaps(bitmap1: ImageBitmap?, bitmap2: ImageBitmap?): ImageBitmap? {
    // When either input is null, the other one is returned as is. Both null gives null.
    if(bitmap1 == null || bitmap2 == null){
        return bitmap1 ?: bitmap2
    }
    val baseBitmap = bitmap1.asAndroidBitmap()
    val overlayBitmap = bitmap2.asAndroidBitmap()
    val width = baseBitmap.width
    val height = baseBitmap.height

    // 创建一个新的位图，与原始位图大小相同
    val composedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    // 创建画布
    val canvas = Canvas(composedBitmap)

    // 绘制原始图片
    canvas.drawBitmap(baseBitmap, 0f, 0f, null)

    // 计算scale比例
    val wScale = width / overlayBitmap.width.toFloat()
    // The overlay is stretched on each axis separately to fill the base. A 540 × 960 overlay on a
    // 1080 × 1920 base gets wScale = hScale = 2. Mismatched aspect ratios distort it.
    val hScale = height / overlayBitmap.height.toFloat()
    val matrix = android.graphics.Matrix()
    // 将第二张图片缩放到画布尺寸
    matrix.setScale(wScale, hScale)
    // 叠加图片
    canvas.drawBitmap(overlayBitmap, matrix, null)
    return composedBitmap.asImageBitmap()
}


fun createBitmapFromPicture(picture: Picture): Bitmap {
    // The output takes its size from picture.width and picture.height. The white fill makes
    // transparent areas of the recording come out white instead of clear.
    val bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    canvas.drawPicture(picture)
    return bitmap
}

/**
 * The view is switched to a software layer while drawing, and the finally block always sets it to
 * LAYER_TYPE_NONE afterwards, whatever type it had before. A view with zero width or height makes
 * createBitmap throw, so the call returns null.
 */
fun captureViewSafely(view: View): Bitmap? {
    return try {
        // 确保视图使用软件渲染
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The canvas below draws into this bitmap, which requires it to be mutable.
        var bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )

        // 如果创建的 Bitmap 是硬件配置，转换为可修改的
        if (bitmap.config == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        val canvas = Canvas(bitmap)
        // draw renders the view and its children at the view's own size onto the canvas, with the
        // view's top-left corner at the bitmap's origin.
        view.draw(canvas)
        bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}

/**
 * 为图片添加文字水印
 *
 * @param text 水印文字
 * @param textColor 文字颜色，默认白色
 * @param baseFontSize 基础字体大小（以宽度1000像素为基准缩放），默认24
 * @param textAlpha 文字透明度 0.0-1.0，默认0.7f
 * @param marginRatio 边距比例 0.0-1.0，默认0.03f（3%）
 * @param strokeWidth 边框线宽度，默认3f
 * @param strokeColor 边框线颜色，默认白色（75%不透明度）
 * @return 添加水印后的新Bitmap
 */
fun Bitmap.addTextWatermark(
    text: String,
    @ColorInt textColor: Int = Color.WHITE,
    baseFontSize: Float = 24f,
    textAlpha: Float = 0.7f,
    marginRatio: Float = 0.03f,
    strokeWidth: Float = 3f,
    @ColorInt strokeColor: Int = Color.argb(191, 255, 255, 255) // 白色带75%不透明度
): Bitmap {
    // 创建可编辑的副本
    val watermarkedBitmap = copy(config ?: Bitmap.Config.ARGB_8888, true)
    // The copy keeps the receiver's config, or uses ARGB_8888 when it has none. Font size scales
    // with width: base 32 on a 2000-px-wide image gives 32·2000/1000 = 64.
    val canvas = Canvas(watermarkedBitmap)

    // 根据图片尺寸计算字体大小
    val fontSize = baseFontSize * (width / 1000f)

    // 绘制文字（填充色）
    val textPaint = Paint().apply {
        isAntiAlias = true
        color = textColor
        // Setting alpha after color replaces the colour's own alpha. 0.7 gives (255·0.7).toInt() =
        // 178.
        alpha = (255 * textAlpha).toInt()
        this.textSize = fontSize
        style = Paint.Style.FILL
    }

    // 文字内容
    val watermarkText = text

    // 计算位置
    val margin = width * marginRatio
    val x = margin
    // y is the text baseline, so descenders such as in "g" extend below it into the margin. With
    // width 1080, height 1920 and ratio 0.015, margin = 16.2 and the baseline sits at 1903.8.
    val y = height - margin // 底部往上偏移

    val bounds = Rect()
    textPaint.getTextBounds(watermarkText, 0, watermarkText.length, bounds)

    val textWidth = textPaint.measureText(watermarkText)
    val textHeight = bounds.height()

    // The text is drawn left-aligned, starting at x and running rightward.
    canvas.drawText(watermarkText, x, y, textPaint)
    return watermarkedBitmap
}


/**
 * 为图片添加图片水印
 *
 * @param watermark 水印图片Bitmap
 * @param position 水印位置，默认右下角
 * @param sizeRatio 水印大小相对于原图宽度的比例 0.0-1.0，默认0.2f
 * @param marginRatio 边距比例（水平按原图宽度、垂直按原图高度计算），默认0.03f（3%）
 * @param alpha 水印透明度 0.0-1.0，默认0.8f
 * @return 添加水印后的新Bitmap
 */
fun Bitmap.addImageWatermark(
    watermark: Bitmap,
    position: WatermarkPosition = WatermarkPosition.BOTTOM_RIGHT,
    sizeRatio: Float = 0.2f,
    marginRatio: Float = 0.03f,
    alpha: Float = 0.8f
): Bitmap {
    // 创建可编辑的副本
    val watermarkedBitmap = copy(config ?: Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(watermarkedBitmap)

    // 计算水印大小
    val targetWidth = width * sizeRatio
    // The watermark keeps its aspect ratio at sizeRatio of the base width. At 0.12 on 1080 px, a
    // 400 × 100 logo scales by 0.324 to 129.6 × 32.4, which truncates to 129 × 32.
    val scaleRatio = targetWidth / watermark.width
    val targetHeight = watermark.height * scaleRatio

    // 缩放水印
    val scaledWatermark = Bitmap.createScaledBitmap(watermark, targetWidth.toInt(), targetHeight.toInt(), true)

    // 计算水印位置
    var left = 0f
    var top = 0f
    val margin = width * marginRatio
    // The vertical margin uses the height with 0.0075 subtracted from the ratio. For ratio 0.015
    // on a height of 1920, that is 0.0075·1920 = 14.4 px, while the horizontal margin on a width
    // of 1080 is 16.2 px.
    val verticalMargin = height * (marginRatio - 0.0075f)

    // left and top are the watermark's top-left corner. Right- and bottom-aligned cases subtract
    // the scaled watermark size so its far edge sits one margin in from the border.
    when (position) {
        WatermarkPosition.TOP_LEFT -> {
            left = margin
            top = verticalMargin
        }
        WatermarkPosition.TOP_RIGHT -> {
            left = width - scaledWatermark.width - margin
            top = verticalMargin
        }
        WatermarkPosition.BOTTOM_LEFT -> {
            left = margin
            top = height - scaledWatermark.height - verticalMargin
        }
        WatermarkPosition.BOTTOM_RIGHT -> {
            // With the numbers above, left = 1080 − 129 − 16.2 = 934.8 and top = 1920 − 32 − 14.4
            // = 1873.6.
            left = width - scaledWatermark.width - margin
            top = height - scaledWatermark.height - verticalMargin
        }
        WatermarkPosition.CENTER -> {
            left = (width - scaledWatermark.width) / 2f
            top = (height - scaledWatermark.height) / 2f
        }
    }

    // 创建透明度画笔
    val alphaPaint = Paint().apply {
        // Only the paint's alpha is set, so the watermark's own per-pixel alpha is further
        // multiplied by this factor when drawn.
        this.alpha = (255 * alpha).toInt()
    }

    // 添加水印
    canvas.drawBitmap(scaledWatermark, left, top, alphaPaint)

    // The scaled watermark is released here. The caller's watermark bitmap is left untouched and
    // can be reused.
    scaledWatermark.recycle()
    return watermarkedBitmap
}

/**
 * 同时添加文字和图片水印
 */
fun Bitmap.addWatermarkAll(
    watermark: Bitmap,
    username: String,
): Bitmap {
    // The text is drawn first and the logo on top of it. Both use 1.5% margins, so the name sits
    // bottom-left and the logo bottom-right.
    return addTextWatermark(
        text = "@${username}",
        textColor = Color.parseColor("#B4B4B4"), // 浅灰色
        baseFontSize = 32f, // 基础字体大小
        textAlpha = 0.7f, // 70%透明度
        marginRatio = 0.015f, // 1.5%边距
    ).addImageWatermark(
        watermark = watermark,
        position = WatermarkPosition.BOTTOM_RIGHT,
        sizeRatio = 0.12f,
        marginRatio = 0.015f,
        alpha = 0.9f
    )
}

/**
 * 增强的水印添加函数，专门处理高分辨率视频
 */
fun Bitmap.addWatermarkAllWithQuality(
    watermark: Bitmap,
    username: String,
    videoWidth: Int,
    videoHeight: Int
): Bitmap {
    // 根据视频分辨率调整水印参数
    val minDimension = minOf(videoWidth, videoHeight)

    // The tiers key on the smaller video side. For 720 × 1280 the minimum is 720, which falls in
    // the middle tier: font 36, size ratio 0.14, margin 0.02 and minimum logo 60. The font size is
    // then still scaled by this bitmap's width inside addTextWatermark.
    val fontSize = when {
        minDimension < 400 -> 48f  // 低分辨率用更大字体
        minDimension < 800 -> 36f  // 中等分辨率
        else -> 32f                // 高分辨率
    }

    val watermarkSize = when {
        minDimension < 400 -> 0.16f  // 低分辨率用更大水印
        minDimension < 800 -> 0.14f  // 中等分辨率
        else -> 0.12f                
    }

    val marginRatio = when {
        minDimension < 400 -> 0.025f  // 低分辨率用更大边距
        minDimension < 800 -> 0.02f   // 中等分辨率
        else -> 0.015f                
    }

    // The chain is the same as in addWatermarkAll, but the logo step uses the variant that
    // enforces a minimum logo width.
    return addTextWatermark(
        text = "@${username}",
        textColor = Color.parseColor("#B4B4B4"),
        baseFontSize = fontSize,
        textAlpha = 0.7f,
        marginRatio = marginRatio
    ).addImageWatermarkHighQuality(
        watermark = watermark,
        position = WatermarkPosition.BOTTOM_RIGHT,
        sizeRatio = watermarkSize,
        marginRatio = marginRatio,
        alpha = 0.9f,
        // 最小水印尺寸，确保低分辨率下也清晰可见
        minLogoSize = when {
            // For a minimum side below 400 the logo is never narrower than 80 px, even when
            // sizeRatio of the width comes out smaller.
            minDimension < 400 -> 80
            minDimension < 800 -> 60
            else -> 40
        }
    )
}

/**
 * 高质量图片水印函数，带抗锯齿和最小尺寸保护
 */
fun Bitmap.addImageWatermarkHighQuality(
    watermark: Bitmap,
    position: WatermarkPosition = WatermarkPosition.BOTTOM_RIGHT,
    sizeRatio: Float = 0.2f,
    marginRatio: Float = 0.03f,
    alpha: Float = 0.8f,
    minLogoSize: Int = 60
): Bitmap {
    val watermarkedBitmap = copy(config ?: Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(watermarkedBitmap)

    // 计算目标尺寸，确保不低于最小尺寸
    val calculatedWidth = (width * sizeRatio).toInt()
    // On a 360-px-wide frame at ratio 0.16, the computed width is (57.6).toInt() = 57, so the
    // 80-px minimum wins.
    val targetWidth = maxOf(calculatedWidth, minLogoSize)
    // One uniform factor keeps the aspect ratio. A 400 × 100 logo scaled to 80 wide uses 0.2 and
    // becomes 80 × 20.
    val scaleRatio = targetWidth.toFloat() / watermark.width
    val targetHeight = (watermark.height * scaleRatio).toInt()

    // 使用更高质量的缩放
    val scaledWatermark = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
    val scaledCanvas = Canvas(scaledWatermark)
    val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    val matrix = Matrix().apply {
        setScale(scaleRatio, scaleRatio)
    }
    // Drawing through a matrix with filtering and dithering replaces createScaledBitmap. The
    // target bitmap already has the truncated size, so any fractional edge is clipped.
    scaledCanvas.drawBitmap(watermark, matrix, paint)

    // 计算位置
    var left = 0f
    var top = 0f
    val margin = width * marginRatio
    // Positioning uses the same margin formula and cases as addImageWatermark, so both functions
    // place the logo identically for equal sizes.
    val verticalMargin = height * (marginRatio - 0.0075f)

    when (position) {
        WatermarkPosition.TOP_LEFT -> {
            left = margin
            top = verticalMargin
        }
        WatermarkPosition.TOP_RIGHT -> {
            left = width - scaledWatermark.width - margin
            top = verticalMargin
        }
        WatermarkPosition.BOTTOM_LEFT -> {
            left = margin
            top = height - scaledWatermark.height - verticalMargin
        }
        WatermarkPosition.BOTTOM_RIGHT -> {
            left = width - scaledWatermark.width - margin
            top = height - scaledWatermark.height - verticalMargin
        }
        WatermarkPosition.CENTER -> {
            left = (width - scaledWatermark.width) / 2f
            top = (height - scaledWatermark.height) / 2f
        }
    }

    // 创建透明度画笔，启用抗锯齿
    val alphaPaint = Paint().apply {
        this.alpha = (255 * alpha).toInt()
        isAntiAlias = true
        isFilterBitmap = true
    }

    // The paint's filter flag smooths the bitmap if the canvas has a transform. At these
    // integer-free float offsets it is sampled at sub-pixel positions.
    canvas.drawBitmap(scaledWatermark, left, top, alphaPaint)
    scaledWatermark.recycle()
    return watermarkedBitmap
}

// 快速模糊（Stack Blur，用于不支持 RenderEffect 的低版本）
private fun fastBlur(sentBitmap: Bitmap, radius: Int): Bitmap {
    // The blur works on a mutable copy, so the input is not modified. A null config makes the !!
    // throw. A radius below 1 returns the plain copy.
    val bitmap = sentBitmap.copy(sentBitmap.config!!, true)
    if (radius < 1) return bitmap
    val w = bitmap.width
    val h = bitmap.height
    val pix = IntArray(w * h)
    bitmap.getPixels(pix, 0, w, 0, 0, w, h)
    val wm = w - 1
    val hm = h - 1
    val wh = w * h
    // div is the window length. Radius 2 gives a window of 5 pixels, weighted 1, 2, 3, 2, 1.
    val div = radius + radius + 1
    val r = IntArray(wh)
    val g = IntArray(wh)
    val b = IntArray(wh)
    var rsum: Int
    var gsum: Int
    var bsum: Int
    var x: Int
    var y: Int
    var p: Int
    var yp: Int
    var yi = 0
    var yw = 0
    val vmin = IntArray(max(w, h))
    // divsum is ((div+1)/2)², which equals the sum of those weights. Radius 2 gives 3² = 9 =
    // 1+2+3+2+1.
    var divsum = (div + 1) shr 1
    divsum *= divsum
    val dv = IntArray(256 * divsum)
    // dv is a lookup table for dividing a weighted sum by divsum. The largest sum is 255·divsum,
    // which stays within the 256·divsum entries.
    for (j in 0..255 * divsum) {
        dv[j] = j / divsum
    }
    // The stack is a ring buffer of div RGB entries holding the pixels currently inside the
    // window. The in and out sums track the halves of the window that gain or lose weight as it
    // slides.
    val stack = Array(div) { IntArray(3) }
    var stackpointer: Int
    var stackstart: Int
    var rbs: Int
    var r1 = radius + 1
    var routsum: Int
    var goutsum: Int
    var boutsum: Int
    var rinsum: Int
    var ginsum: Int
    var binsum: Int
    y = 0
    // The horizontal pass blurs each row into the separate r, g and b arrays. The vertical pass
    // below reads those arrays, so it must run second.
    while (y < h) {
        rsum = 0
        gsum = 0
        bsum = 0
        routsum = 0
        goutsum = 0
        boutsum = 0
        rinsum = 0
        ginsum = 0
        binsum = 0
        x = -radius
        while (x <= radius) {
            // Indices outside the row are clamped to the first or last pixel. Edge colours are
            // repeated rather than blended with black.
            p = pix[yi + min(wm, max(x, 0))]
            val sir = stack[x + radius]
            sir[0] = (p and 0xff0000) shr 16
            sir[1] = (p and 0x00ff00) shr 8
            sir[2] = p and 0x0000ff
            // The weight is radius + 1 − |x|, so the centre pixel counts most. With radius 2, the
            // pixel at x = −2 weighs 1 and the centre weighs 3.
            rbs = r1 - abs(x)
            rsum += sir[0] * rbs
            gsum += sir[1] * rbs
            bsum += sir[2] * rbs
            if (x > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            x++
        }
        stackpointer = radius
        x = 0
        while (x < w) {
            // The current weighted sum divided by divsum is the blurred value. The sum is then
            // updated in constant time per pixel by subtracting the outgoing half and adding the
            // incoming one.
            r[yi] = dv[rsum]
            g[yi] = dv[gsum]
            b[yi] = dv[bsum]
            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum
            // stackstart points at the oldest entry, which leaves the window. Its slot is reused
            // for the pixel entering on the right.
            stackstart = stackpointer - radius + div
            val sir = stack[stackstart % div]
            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]
            if (y == 0) {
                // The clamped index of the entering pixel depends only on x, so it is computed on
                // the first row and reused for every later row.
                vmin[x] = min(x + radius + 1, wm)
            }
            p = pix[yw + vmin[x]]
            sir[0] = (p and 0xff0000) shr 16
            sir[1] = (p and 0x00ff00) shr 8
            sir[2] = p and 0x0000ff
            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]
            rsum += rinsum
            gsum += ginsum
            bsum += binsum
            stackpointer = (stackpointer + 1) % div
            val sir1 = stack[stackpointer]
            routsum += sir1[0]
            goutsum += sir1[1]
            boutsum += sir1[2]
            rinsum -= sir1[0]
            ginsum -= sir1[1]
            binsum -= sir1[2]
            yi++
            x++
        }
        yw += w
        y++
    }
    x = 0
    // The vertical pass repeats the same sliding-window scheme down each column, starting from the
    // horizontally blurred channels.
    while (x < w) {
        rsum = 0
        gsum = 0
        bsum = 0
        routsum = 0
        goutsum = 0
        boutsum = 0
        rinsum = 0
        ginsum = 0
        binsum = 0
        // yp starts radius rows above the top. max(0, yp) clamps those rows to row 0, and yp stops
        // growing at the last row.
        yp = -radius * w
        for (i in -radius..radius) {
            yi = max(0, yp) + x
            val sir = stack[i + radius]
            sir[0] = r[yi]
            sir[1] = g[yi]
            sir[2] = b[yi]
            rbs = r1 - abs(i)
            rsum += r[yi] * rbs
            gsum += g[yi] * rbs
            bsum += b[yi] * rbs
            if (i > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            if (i < hm) {
                yp += w
            }
        }
        yi = x
        stackpointer = radius
        for (y in 0 until h) {
            // The mask keeps each pixel's original alpha byte and replaces only red, green and
            // blue with the blurred values.
            pix[yi] = (-0x1000000 and pix[yi]) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum
            stackstart = stackpointer - radius + div
            val sir = stack[stackstart % div]
            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]
            if (x == 0) {
                // vmin here stores the entering row's start offset, clamped to the last row,
                // cached from the first column in the same way as the horizontal pass.
                vmin[y] = min(y + r1, hm) * w
            }
            p = x + vmin[y]
            sir[0] = r[p]
            sir[1] = g[p]
            sir[2] = b[p]
            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]
            rsum += rinsum
            gsum += ginsum
            bsum += binsum
            stackpointer = (stackpointer + 1) % div
            val sir1 = stack[stackpointer]
            routsum += sir1[0]
            goutsum += sir1[1]
            boutsum += sir1[2]
            rinsum -= sir1[0]
            ginsum -= sir1[1]
            binsum -= sir1[2]
            yi += w
        }
        x++
    }
    // The blurred pixels are written back into the copy made at the start.
    bitmap.setPixels(pix, 0, w, 0, 0, w, h)
    return bitmap
}

// 模糊方法（自动适配高低版本）
suspend fun Bitmap.blur(
    radius: Int = 20
): Bitmap {
    return withContext(Dispatchers.IO) {
        // The radius check throws IllegalArgumentException outside 1 to 25, before either path
        // runs. Both paths take the same integer.
        require(radius in 1..25) { "The radius should be between 1 and 25. $radius provided." }
        // From API 31, the bitmap is drawn into a RenderNode carrying a blur RenderEffect and
        // rendered by a HardwareRenderer into an ImageReader surface of the same size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val resultBitmap: Bitmap
            // A single-image reader is enough, because exactly one frame is rendered and then
            // read.
            val p = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
            )
            val renderNode = RenderNode("blur")
            val renderer = HardwareRenderer()
            // The reader, renderer and node are released on every path, also when a step throws.
            try {
                renderer.setSurface(p.surface)
                renderer.setContentRoot(renderNode)
                renderNode.apply {
                    setPosition(0, 0, this@blur.width, this@blur.height)
                    setRenderEffect(
                        RenderEffect.createBlurEffect(radius.toFloat(), radius.toFloat(), Shader.TileMode.CLAMP)
                    )
                    // The recording covers the receiver's full size, and the bitmap is drawn at
                    // the origin. The CLAMP tile mode repeats edge pixels when sampling beyond the
                    // border.
                    val displayListCanvas = beginRecording(this@blur.width, this@blur.height)
                    with(displayListCanvas) {
                        drawBitmap(this@blur, 0f, 0f, null)
                    }
                    endRecording()
                }
                // setWaitForPresent(true) makes syncAndDraw wait until the frame reaches the
                // reader, so acquireNextImage can return it.
                renderer.createRenderRequest()
                    .setWaitForPresent(true)
                    .syncAndDraw()
                val image = p.acquireNextImage()
                image ?: throw RuntimeException("No Image")
                val buffer = image.hardwareBuffer
                buffer ?: throw RuntimeException("No HardwareBuffer")
                val hwbBitmap = Bitmap.wrapHardwareBuffer(buffer, null)
                    ?: throw RuntimeException("Create Bitmap Failed")
                // The GPU-backed bitmap is copied to a mutable ARGB_8888 software bitmap so
                // callers can read and edit pixels. The hardware objects are then closed.
                resultBitmap = hwbBitmap.copy(Bitmap.Config.ARGB_8888,true)
                hwbBitmap.recycle()
                buffer.close()
                image.close()
                resultBitmap
            } finally {
                p.close()
                renderer.destroy()
                renderNode.discardDisplayList()
            }
        }else{
            // Below API 31, the CPU stack blur runs with the same radius, read as a pixel radius.
            fastBlur(this@blur, radius)
        }
    }
}

/**
 * 保持原尺寸下，底部区域渐变透明
 * @param src 原图 ImageBitmap
 * @param startY 渐变起始 y 坐标
 */
fun composeImageWithAlphaGradient(
    src: ImageBitmap,
    width: Int,
    height: Int,
    startY: Float = height * 0.8f,
): ImageBitmap {
    // 创建新的 Bitmap（透明背景）
    val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The output takes the given width and height, not the source's. The source is drawn unscaled
    // at the origin, so a larger source is cropped and a smaller one leaves transparent space.
    val canvas = Canvas(outputBitmap)

    // 1. 绘制原图
    canvas.drawBitmap(src.asAndroidBitmap(), 0f, 0f, null)

    // 2. 构造渐变 Shader（不透明 → 完全透明）
    val paint = Paint().apply {
        // With DST_IN, the pixels already drawn keep their colour and are multiplied by the
        // gradient's alpha. Above startY they are untouched. With height 1000 and startY 800,
        // alpha falls from full at y = 800 to about half at y = 900 and to zero at y = 1000.
        shader = LinearGradient(
            0f, startY,
            0f, height.toFloat(),
            Color.BLACK, // 从不透明
            Color.TRANSPARENT,    // 到完全透明
            Shader.TileMode.CLAMP
        )
        // 设置 Xfermode 为 DST_IN（保留目标不透明区域）
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    // 3. 覆盖渐变区域
    canvas.drawRect(0f, startY, width.toFloat(), height.toFloat(), paint)
    // The default startY is computed from the height argument, not from the source's height.
    return outputBitmap.asImageBitmap()
}
