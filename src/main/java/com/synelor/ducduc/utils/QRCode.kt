/*
 * Encodes text as a QR code with ZXing and can overlay a scaled logo at its centre. generateQRCode
 * asks for a width-by-height bit matrix, using UTF-8, the highest error-correction level and a
 * one-module margin, then copies it pixel by pixel into an ARGB bitmap. generateQRCodeWithLogo
 * calls it first and then draws the logo on a copy. Both return null when encoding or bitmap
 * creation fails.
 */
package com.synelor.ducduc.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.graphics.set
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

/**
 * 生成二维码Bitmap（不带Logo）
 * @param content 二维码内容
 * @param width 二维码宽度
 * @param height 二维码高度
 * @param darkColor 前景色（二维码内容）
 * @param lightColor 背景色
 * @return 生成的Bitmap，如果失败返回null
 */
fun generateQRCode(
    content: String,
    width: Int = 400,
    height: Int = 400,
    darkColor: Int = Color.BLACK,
    lightColor: Int = Color.WHITE
): Bitmap? {
    return try {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        // Level H tolerates the largest damaged area, which leaves room for the logo that
        // generateQRCodeWithLogo draws over the centre.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.MARGIN] = 1

        val qrCodeWriter = QRCodeWriter()
        // The matrix is requested at the bitmap's own size, so the loops below index both with the
        // same coordinates.
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Sets pixels one at a time, which is 160,000 calls at the default 400 by 400.
        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap[x, y] = if (bitMatrix[x, y]) darkColor else lightColor
            }
        }
        bitmap
    } catch (e: WriterException) {
        e.printStackTrace()
        null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 生成二维码Bitmap（带Logo）
 * @param content 二维码内容
 * @param width 二维码宽度
 * @param height 二维码高度
 * @param logo Logo的Bitmap，如果为null则不添加Logo
 * @param logoWidthPercent Logo宽度占二维码宽度的比例（0.0-1.0）
 * @param darkColor 前景色（二维码内容）
 * @param lightColor 背景色
 * @return 生成的Bitmap，如果失败返回null
 */
fun generateQRCodeWithLogo(
    content: String,
    width: Int = 400,
    height: Int = 400,
    logo: Bitmap? = null,
    logoWidthPercent: Float = 0.2f, // Logo宽度为二维码宽度的20%
    darkColor: Int = Color.BLACK,
    lightColor: Int = Color.WHITE
): Bitmap? {
    // 先生成基础二维码
    val qrCodeBitmap = generateQRCode(content, width, height, darkColor, lightColor) ?: return null

    // With no logo, the plain code bitmap is returned as is.
    if (logo == null) {
        return qrCodeBitmap
    }

    // 创建新的Bitmap用于合成
    val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(resultBitmap)

    // 绘制二维码
    canvas.drawBitmap(qrCodeBitmap, 0f, 0f, null)

    // 计算Logo尺寸和位置
    val logoWidth = (width * logoWidthPercent).toInt()
    // Height uses the same ratio as width, so the logo takes the code's aspect ratio, not its own.
    // At 400 by 400 with 0.2, the logo is 80 by 80 with its top-left corner at (160, 160).
    val logoHeight = (height * logoWidthPercent).toInt()
    val left = (width - logoWidth) / 2
    val top = (height - logoHeight) / 2

    // 缩放Logo并绘制到中心
    val scaledLogo = logo.let { Bitmap.createScaledBitmap(it, logoWidth, logoHeight, true) }
    canvas.drawBitmap(scaledLogo, left.toFloat(), top.toFloat(), null)

    return resultBitmap
}
