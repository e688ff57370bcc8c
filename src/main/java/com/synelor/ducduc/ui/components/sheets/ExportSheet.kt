/*
 * Shows a bottom sheet that previews two generated images and saves the one on screen as a PNG to
 * the device's Pictures collection. The composable decodes both Base64 images from DrawViewModel's
 * generation state once. It shows them in a two-page pager and reports a resolution derived from
 * the screen width. The pager's current page decides which bitmap the save button passes to
 * saveBitmapCompat. That function routes to a MediaStore insert on Android Q and later, or to a
 * direct file write plus media scan on older versions.
 */
package com.synelor.ducduc.ui.components.sheets

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Decodes Base64 with default flags into raw image bytes, lets BitmapFactory parse them, and wraps
 * the Bitmap built from that result as a Compose ImageBitmap.
 */
fun base64ToBitmap(base64: String): ImageBitmap {
    val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
    val bitmap = Bitmap.createBitmap(decodedBytes.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
    return bitmap.asImageBitmap()
}

/**
 * Holds the decoded bitmaps and the display size in remembered state. The preview, the resolution
 * label and the save handler all read that state within this composition.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun ExportSheet(
    viewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = viewModel.savedDrawViewModel ?: hiltViewModel(),
) {
    val context = LocalContext.current
    val activity = LocalActivity.current

    // Both stay null until the LaunchedEffect below has decoded them, so the pager pages render
    // nothing during the first frames.
    var graffitiBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var artworkBitmap by remember { mutableStateOf<ImageBitmap?>(null) }

    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The width is the screen width minus 48 dp, matching the 24 dp pager padding on each side.
    // The height starts equal to it, which assumes a square image until the artwork is measured.
    var width by remember { mutableStateOf(screenWidthDp-48) }
    var height by remember { mutableStateOf(width) }

    // Keyed on Unit, so decoding runs once per entry into composition, not on every recomposition.
    // The height is corrected only from the artwork's aspect ratio; the graffiti image does not
    // affect it.
    LaunchedEffect(Unit) {
        artworkBitmap = base64ToBitmap(drawViewModel.generationState.artwork!!)
        graffitiBitmap = base64ToBitmap(drawViewModel.generationState.graffiti!!)
        if (artworkBitmap!!.width != artworkBitmap!!.height) {
            // Multiplying before dividing keeps integer precision. For example, a width of 312 and
            // a 1024x768 artwork give 768*312/1024 = 234.
            height = artworkBitmap!!.height*width/artworkBitmap!!.width
        }
    }

    // Dismissing only clears the view model's visibility flag, and whichever code reads that flag
    // is what removes the sheet.
    DucSheet(
        modifier = Modifier,
        backgroundImage = R.drawable.export_bg,
        onDismiss = {
            drawViewModel.exportSheetVisibleState = false
        }
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            // A single PagerState is shared by the pager, the indicator and the save button. This
            // keeps the dot, the visible page and the saved image in agreement.
            val pagerState by remember { mutableStateOf(PagerState()) }

            HorizontalPager(
                count = 2,
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
            ) { index ->
                when (index) {
                    // Page 0 is the artwork and page 1 is the graffiti. The save handler and the
                    // file name prefix rely on this same index mapping.
                    0 -> artworkBitmap?.let {
                        Image(
                            bitmap = it,
                            contentDescription = null,
                            modifier = Modifier
                        )
                    }
                    // The white background lies under any transparent pixels in the graffiti, so
                    // it previews on white rather than on the sheet's background image.
                    1 -> graffitiBitmap?.let {
                        Image(
                            bitmap = it,
                            contentDescription = null,
                            modifier = Modifier.background(Color(0xFFFFFFFF))
                        )
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The page count is fixed at 2 to match the pager count above. The two values must
                // be changed together.
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier,
                    pageCount = 2,
                    pageIndexMapping = { it }
                )
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(PaddingValues(horizontal = 24.dp))
                    .height(48.dp)
            ) {
                Text(
                    text = "分辨率",
                    color = Color(0xFF3F3C44),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    modifier = Modifier.width(72.dp)
                )

                // This shows the computed display size, not the decoded bitmap's pixel dimensions.
                // For the earlier example it reads 312 x 234.
                Text(
                    text = "$width x $height",
                    color = Color(0xFF3F3C44),
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.height(139.dp)
            ) {
                // 分隔线
                HorizontalDivider(
                    thickness = 0.4.dp,
                    color = Color(0xFFD9D9D9)
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier
                            .height(93.dp)
                            .width(310.dp)
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.width(68.dp)
                        ) {
                            // Below Android Q, tapping without the storage write permission only
                            // asks for it, and nothing is saved. The user must tap again after
                            // granting it. On Q and later, no permission check is made before
                            // saving.
                            Image(
                                painter = painterResource(id = R.drawable.save),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(68.dp)
                                    .border(
                                        width = 1.dp,
                                        color = Color(0xFFD9D9D9),
                                        shape = RoundedCornerShape(34.dp)
                                    )
                                    .padding(19.dp)
                                    .clickable {
                                        // 检查是否已经有权限
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                                                context,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ) != PackageManager.PERMISSION_GRANTED
                                        ) {
                                            // 请求权限
                                            ActivityCompat.requestPermissions(
                                                activity!!,
                                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                                1001
                                            )
                                        } else {
                                            // The bitmap and the name prefix both follow the
                                            // current page, with the current time in milliseconds
                                            // appended, e.g. "artwork-" plus the timestamp. The
                                            // toast reports success whenever a Uri comes back.
                                            val savedUri = saveBitmapCompat(
                                                context,
                                                if (pagerState.currentPage == 0) artworkBitmap!! else graffitiBitmap!!,
                                                (if (pagerState.currentPage == 0) "artwork-" else "graffiti-") + System.currentTimeMillis(),
                                            )
                                            // showToast 或其他反馈
                                            Toast.makeText(
                                                context,
                                                if (savedUri != null) "保存成功" else "保存失败",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                    }
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = "保存",
                                color = Color(0xFF3F3C44),
                                fontSize = 14.sp,
                                lineHeight = 21.sp,
                                fontFamily = sourceHanMedium
                            )
                        }
                    }
                }
            }


        }
    }
}


/**
 * Picks the storage path by SDK level. Q and later go through MediaStore and return its content
 * Uri. Older versions write a file and wrap the result in a file Uri, and a failed write gives
 * null in both cases.
 */
fun saveBitmapCompat(context: Context, bitmap: ImageBitmap, fileName: String): Uri? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        saveBitmapToAlbum(context, bitmap.asAndroidBitmap(), fileName)
    } else {
        val file = saveToLegacyDirectory(context, bitmap.asAndroidBitmap(), fileName)
        if (file != null) {
            Uri.fromFile(file)
        } else null
    }
}

/**
 * Creates a MediaStore image row first and then streams a lossless PNG into it. The quality value
 * 100 is ignored for PNG.
 */
fun saveBitmapToAlbum(context: Context, bitmap: Bitmap, fileName: String): Uri? {
    val contentResolver: ContentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        // RELATIVE_PATH and IS_PENDING exist only from Android Q, so they are set only there.
        // Pending rows stay hidden from other apps until cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置相对路径，应用将文件放入到 Pictures/ 目录下
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // 标记为正在写入，防止其他应用读取未完成的数据
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }

    // 1. 插入并获取 URI
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

    // If insert returns null, no row exists to clean up and the function falls through to return
    // null.
    uri?.let {
        try {
            // 2. 打开输出流并写入数据
            contentResolver.openOutputStream(it)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

                // 3. 写入完成后，更新 IS_PENDING 标记
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing first means the update touches only IS_PENDING, rather than
                    // re-sending the name, type and path.
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    // Setting IS_PENDING to 0 after the PNG is written publishes the finished
                    // image to galleries.
                    contentResolver.update(it, contentValues, null, null)
                }
            }
            // The return happens after use has closed the output stream.
            return it
        } catch (e: IOException) {
            // 如果写入失败，删除已创建的条目
            contentResolver.delete(it, null, null)
            // On an IOException the half-written row is deleted before returning null, so no empty
            // entry remains in the gallery.
            return null
        }
    }
    return null
}

/**
 * Android 9 及以下版本的保存方法
 */
private fun saveToLegacyDirectory(context: Context, bitmap: Bitmap, fileName: String): File? {
    // Writes directly into the shared public Pictures directory. On these older versions this
    // requires the WRITE_EXTERNAL_STORAGE permission checked by the caller.
    val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    // 确保目录存在
    if (!imagesDir.exists()) {
        // When the directory cannot be created, the function returns null, and the caller reports
        // the save as failed.
        if (!imagesDir.mkdirs()) {
            return null
        }
    }

    // A ".png" extension is appended when fileName does not already end with one.
    val imageFile = File(imagesDir, if (fileName.endsWith(".png")) fileName else "$fileName.png")

    try {
        // An existing file with the same name is overwritten. The use block closes the stream even
        // if compress throws.
        FileOutputStream(imageFile).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)

            // 通知媒体库更新，使图片立即可见
            MediaScannerConnection.scanFile(
                context,
                arrayOf(imageFile.path),
                null,
                null
            )
        }
        // The File itself is returned, and saveBitmapCompat turns it into a file Uri for the
        // caller.
        return imageFile

    } catch (e: IOException) {
        // An IOException returns null without deleting any partly written file.
        return null
    }
}
