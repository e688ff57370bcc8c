/*
 * Shows a dialog that cannot be dismissed by back press or outside taps, with a remotely loaded QR
 * image, the user's invitation code under it and a close button. JoinWechatGroupDialog composes
 * nothing until DialogViewModel's flag is set, then reads the code from SharedViewModel and hands
 * it to Content. A tap on the image launches createImageBitmap, which fetches the same image on
 * the IO dispatcher and draws it with the two text lines at offsets scaled by baseDensity. The
 * result goes to saveBitmapToGallery, and a toast reports success or failure. The close button
 * calls popNext on the dialog view model.
 */
package com.synelor.ducduc.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanHeavy
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.saveBitmapToGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Scale factor from the dp layout of the dialog to the pixels of the saved picture
private const val baseDensity = 6f
/**
 * Path appended to urlPrefix; both the shown image and the saved picture load it with a timestamp
 * query added.
 */
private const val IMAGE_URL = "22duck/assets/qrcode.png"
/**
 * Prefix of the saved file name, followed by an underscore and the current milliseconds.
 */
const val WECHAT_GROUP_IMAGE_NAME = "wechat_group"


@Composable
fun JoinWechatGroupDialog(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
) {
    // Nothing is composed while the flag is false, so visibility is driven only by
    // DialogViewModel.
    if (!dialogViewModel.joinWechatGroupDialogVisible) return
    val context = LocalContext.current

    // The close button is the only way out, because onDismissRequest does nothing and both dismiss
    // properties are off.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        val me = sharedViewModel.me
        // A missing user or code becomes an empty string, so createImageBitmap never gets null
        // from here and draws an empty line instead of its "-----" placeholder.
        val code = me?.invitationCode ?: ""

        Content(
            onClose = {
                dialogViewModel.popNext()
            },
            code = code,
            model = sharedViewModel
        )
    }
}

suspend fun createImageBitmap(
    context: Context,
    inviteCode: String? = null,
    inviteText: String,
): Bitmap {
    return withContext(Dispatchers.IO) {
        // With baseDensity 6 the picture is 332*6 = 1992 by 418*6 = 2508 pixels.
        val bmpWidth = 332 * baseDensity
        val bmpHeight = 418 * baseDensity
        // The text area equals the bitmap size, so text is centred across the full width and
        // placed from the bottom edge.
        val textWidth = 332 * baseDensity
        val textHeight = 418 * baseDensity
        val width = bmpWidth
        val height = bmpHeight
        val bitmap = createBitmap(width.toInt(), height.toInt())
        try {
            val paint = Paint()
            val canvas = Canvas(bitmap)

            // Each request gets a different URL because of the timestamp parameter.
            val url = "${urlPrefix}${IMAGE_URL}?t=${System.currentTimeMillis()}"
            val uri = url.toUri()
            val inviteCodeBitmap = getBitmapFromRemoteUri(context, uri)

            // If the fetch returns null, the text is still drawn, but on the empty new bitmap.
            if (inviteCodeBitmap != null) {
                // A null source rect scales the whole image into the destination rect, stretching
                // it if its aspect ratio differs from 332:418.
                canvas.drawBitmap(
                    inviteCodeBitmap,
                    null,
                    RectF(0f, 0f, bmpWidth.toFloat(), bmpHeight.toFloat()),
                    paint
                )
            }

            val inviteTextPaint = TextPaint()
            inviteTextPaint.isAntiAlias = true
            // These fractions are 0x3E, 0x4F and 0x36 over 255, the same colour as
            // Color(0xFF3E4F36) used by the on-screen text.
            inviteTextPaint.color = android.graphics.Color.argb(1f, 0.24313726f, 0.30980393f, 0.21176471f)
            // 10 * 6 = 60 px, the 10.sp on-screen size scaled by baseDensity.
            inviteTextPaint.textSize = 10f * baseDensity

            // Loads the medium font. An exception falls back to the bold default typeface, while a
            // null result keeps the paint's default.
            try {
                val heavy = ResourcesCompat.getFont(
                    context,
                    R.font.sourcehansanscn_medium,
                )

                if (heavy != null) {
                    inviteTextPaint.typeface = heavy
                }

            } catch (e: Exception) {
                inviteTextPaint.typeface = Typeface.DEFAULT_BOLD
            }

            val inviteTextWidth = inviteTextPaint.measureText(inviteText)
            // x centres the measured text in 1992 px, and the baseline sits at 2508 - 72*6 = 2076
            // px.
            canvas.drawText(
                inviteText,
                (textWidth - inviteTextWidth) / 2,
                textHeight - (72f * baseDensity),
                inviteTextPaint,
            )

            val inviteCodeTextPaint = TextPaint()
            inviteCodeTextPaint.isAntiAlias = true
            inviteCodeTextPaint.color = android.graphics.Color.argb(1f, 0.24313726f, 0.30980393f, 0.21176471f)
            // 15 * 6 = 90 px, matching the 15.sp code text on screen.
            inviteCodeTextPaint.textSize = 15f * baseDensity

            // Loads the heavy font. Any exception is ignored, leaving the default typeface.
            try {
                val heavy = ResourcesCompat.getFont(
                    context,
                    R.font.sourcehansanscn_heavy,
                )

                if (heavy != null) {
                    inviteCodeTextPaint.typeface = heavy
                }

            } catch (_: Exception) {
            }

            val codeText = inviteCode ?: "-----"
            val inviteCodeTextWidth = inviteCodeTextPaint.measureText(codeText)
            // The baseline is at 2508 - 48*6 = 2220 px, 144 px below the invitation text line.
            canvas.drawText(
                codeText,
                (textWidth - inviteCodeTextWidth) / 2,
                textHeight - (48f * baseDensity),
                inviteCodeTextPaint
            )
        } catch (e: Exception) {
            // The exception is logged and rethrown, so the tap handler's catch shows the failure
            // toast.
            Log.e("JoinWechatGroupDialog", "Error creating wechat group bitmap", e)
            throw e
        }
        return@withContext bitmap
    }
}


/**
 * Lays out the 332x418 dp card with the close icon under it and the text lines over its lower
 * part. A tap on the card renders and saves the picture.
 */
@Composable
private fun Content(
    onClose: () -> Unit,
    code: String,
    model: SharedViewModel? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Bottom-aligned in the card-sized box and shifted down by its own 24 dp height, so
            // the icon sits just below the card edge.
            Image(
                painter = painterResource(id = R.drawable.qrcode_close),
                contentDescription = "关闭",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .size(24.dp, 24.dp)
                    .align(Alignment.BottomCenter)
                    .offset(y = 24.dp)
                    .clickable {
                        onClose()
                    },
            )

            // A new timestamp is taken on each recomposition, so every recomposition gives the
            // image a new URL.
            val url = "${urlPrefix}${IMAGE_URL}?t=${System.currentTimeMillis()}"
            DucDucImage(
                model = url,
                modifier = Modifier
                    .size(
                        width = 332.dp,
                        height = 418.dp
                    )
                    .clip(RoundedCornerShape(30.dp))
                    .pointerInput(code) {
                        // Tapping the QR code saves it with the invitation code to the gallery
                        detectTapGestures(
                            onTap = { offset ->
                                val infoScope = model?.backgroundScope ?: scope
                                infoScope.launch {
                                    // Runs in the model's backgroundScope when a model is passed,
                                    // so the save can outlive the dialog. Otherwise it runs in the
                                    // composition scope, which is cancelled when Content leaves
                                    // composition.
                                    try {
                                        val inviteText =
                                            context.getString(R.string.my_invitation_code)
                                        val res = createImageBitmap(
                                            context,
                                            code,
                                            inviteText
                                        )
                                        // The file name is, for example, wechat_group_ followed by
                                        // the current milliseconds.
                                        saveBitmapToGallery(
                                            context,
                                            res,
                                            "${WECHAT_GROUP_IMAGE_NAME}_${System.currentTimeMillis()}"
                                        )
                                        // Toasts need a model, so a Content without one saves
                                        // silently.
                                        model?.toast(context.getString(R.string.save_picture_success))
                                    } catch (e: Exception) {
                                        // Reached by any exception from fetching, drawing or
                                        // saving.
                                        println("@@ ${e.message}")
                                        model?.toast(context.getString(R.string.save_picture_failure))
                                    }
                                }
                            }
                        )
                    },
                contentScale = ContentScale.Fit,
            )

            // Bottom-aligned and lifted 48 dp, roughly matching where createImageBitmap draws the
            // same two lines.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = (-48).dp)
            ) {
                // Uses the same string resource as the saved picture's invitation line.
                Text(
                    text = context.getString(R.string.my_invitation_code),
                    color = Color(0xFF3E4F36),
                    fontSize = 10.sp,
                    fontFamily = sourceHanMedium,
                    lineHeight = 18.sp,
                )

                // An empty code renders an empty line here.
                Text(
                    text = code,
                    color = Color(0xFF3E4F36),
                    fontSize = 15.sp,
                    fontFamily = sourceHanHeavy,
                    lineHeight = 18.sp,
                )
            }
        }
    }
}

/**
 * Renders Content on a white 600 dp square with a sample code.
 */
@Preview
@Composable
fun PreviewJoinWechatGroup() {
    Box(
        modifier = Modifier
            .size(600.dp)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // No model is passed, so a tap uses the composition scope and shows no toast.
        Content(
            onClose = {},
            code = "ADWEEEW",
        )
    }
}
