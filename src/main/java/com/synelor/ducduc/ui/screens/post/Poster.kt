/*
 * Builds a share poster for a post in two forms that follow one layout: createPosterBitmap paints
 * it onto an Android bitmap at three pixels per layout unit, and PosterContent composes it on
 * screen in dp. Poster wraps PosterContent in a bottom-aligned popup and feeds it invite details
 * from the shared view model. Both forms pick a square or a 3:4 layout from the cover's
 * width-to-height ratio. They then stack the avatar and name, the cover with a white rounded
 * border, a dashed divider, a QR code for the post's uid with the title and invite code beside it,
 * and a logo in the bottom-right corner. Only the composed version adds the invite reward lines
 * below the card.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.content.res.ResourcesCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.generateQRCode
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.text.isNullOrBlank

/**
 * Runs on the IO dispatcher because it decodes resources and fetches the avatar and cover through
 * getBitmapFromRemoteUri, then returns the finished poster as an ARGB_8888 bitmap. A remote image
 * that comes back null is simply left out of the poster.
 */
suspend fun createPosterBitmap(
    context: Context,
    post: PostModel,
    npcName: String? = "魔法兔",
    inviteCode: String? = null,
    refreshTime: String? = "",
    inviteAddConjureNumber: Int? = 3,
): Bitmap? = withContext(Dispatchers.IO) {
    try {
        // Every position below is a value from the 270-wide design multiplied by this factor, so
        // the bitmap is 810 pixels wide, while PosterContent uses the same numbers in dp.
        val scaleFactor = 3f
        val baseWidth = 270f
        // Only an exact ratio of 1f keeps the height at 360; any other ratio, landscape included,
        // uses 360 × 1.25 = 450. A null width or height counts as 1f, and a zero height yields
        // Infinity or NaN, which takes the taller branch. Example: a 1080 × 1440 cover gives 0.75,
        // so the bitmap is 810 × 1350.
        val baseHeight = 360f * (post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f).let { if (it == 1f) 1f else 1.25f }

        val targetWidth = (baseWidth * scaleFactor).toInt()
        val targetHeight = (baseHeight * scaleFactor).toInt()

        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 1. 绘制背景图
        val bgResId = if ((post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f) == 1f) {
            R.drawable.share_bg11 // 1:1
        } else {
            R.drawable.share_bg34 // 3:4
        }
        var bgBitmap = BitmapFactory.decodeResource(context.resources, bgResId)
        // The background is stretched to exactly the target size, whatever its own aspect, so it
        // covers the whole canvas from the origin.
        bgBitmap = Bitmap.createScaledBitmap(bgBitmap, targetWidth, targetHeight, true)
        canvas.drawBitmap(bgBitmap, 0f, 0f, null)

        // 2. 绘制用户头像和昵称
        val avatarSize = 16f * scaleFactor
        val avatarPadding = 16f * scaleFactor
        // The same exact-ratio test is repeated for each measure below; the square layout puts the
        // header 30 px from the top, the 3:4 layout 48 px.
        val avatarTopPadding = if ((post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f) == 1f) 10f * scaleFactor else 16f * scaleFactor

        val paint = Paint()
        paint.isAntiAlias = true

        // 绘制头像
        val userAvatar = getBitmapFromRemoteUri(context, Uri.parse(post.userInfo.avatar?.let { urlPrefix + it } ?: ""))
        // When the avatar path is null an empty string is parsed instead, and a null bitmap from
        // the loader skips the avatar while leaving its space empty.
        userAvatar?.let {
            // 创建圆形头像
            val path = Path()
            path.addCircle(
                avatarPadding + avatarSize / 2,
                avatarTopPadding + avatarSize / 2,
                avatarSize / 2,
                Path.Direction.CW
            )
            // save and restore scope the circular clip to the avatar; without the restore every
            // later drawing would be clipped to this 48 px circle.
            canvas.save()
            canvas.clipPath(path)
            // A null source rect draws the whole avatar, scaled into the 48 × 48 square at (48,
            // 30) or (48, 48).
            canvas.drawBitmap(it, null, RectF(avatarPadding, avatarTopPadding,
                avatarPadding + avatarSize, avatarTopPadding + avatarSize), paint)
            canvas.restore()
        }

        // 绘制昵称
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = android.graphics.Color.WHITE
        textPaint.textSize = 10f * scaleFactor
        // A font load that throws falls back to the default bold face; a null result leaves the
        // paint's default typeface in place.
        try {
            ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
                ?.let { textPaint.typeface = it }
        } catch (_: Exception) {
            textPaint.typeface = Typeface.DEFAULT_BOLD
        }

        // The name starts 6 px right of the avatar, and y is the text baseline, 42 or 33 px below
        // the avatar top; in the square layout that puts the baseline at 72 px.
        canvas.drawText(post.userInfo.userName ?: "佚名", avatarPadding + avatarSize + 2 * scaleFactor,
            avatarTopPadding + (if ((post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f) == 1f) 14f else 11f) * scaleFactor, textPaint)

        // 3. 绘制作品图片
        val coverSize = 240f * scaleFactor
        val coverHeight = if ((post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f) == 1f) coverSize else 320f * scaleFactor
        // Centres the 720 px wide cover: (810 − 720) / 2 = 45 px on each side. Its height is 720
        // for square and 960 for 3:4, so the cover follows the chosen layout rather than the
        // image's own ratio.
        val coverLeft = (targetWidth - coverSize) / 2
        val coverTop = if ((post.coverWidth?.let { w -> post.coverHeight?.let { h -> w.toFloat() / h } } ?: 1f) == 1f) 30f * scaleFactor else 40f * scaleFactor

        val postImage = getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + post.cover))
        // The image is stretched into the rect without cropping, then clipped to 48 px rounded
        // corners.
        postImage?.let {
            val coverRect = RectF(coverLeft, coverTop, coverLeft + coverSize, coverTop + coverHeight)
            // 绘制圆角作品图片
            val clipRect = RectF(coverLeft, coverTop, coverLeft + coverSize, coverTop + coverHeight)
            val clipPath = Path()
            clipPath.addRoundRect(clipRect, 16f * scaleFactor, 16f * scaleFactor, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(clipPath)
            canvas.drawBitmap(it, null, coverRect, paint)
            canvas.restore()

            // 绘制白色圆角边框
            val borderPaint = Paint().apply {
                color = android.graphics.Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 3f * scaleFactor
                isAntiAlias = true
            }
            // The border is stroked after the restore so it is not clipped, which leaves half of
            // the 9 px stroke outside the cover edge.
            canvas.drawPath(clipPath, borderPaint)
        }

        // 4. 绘制分割线
        val dashPaint = Paint().apply {
            color = android.graphics.Color.WHITE
            strokeWidth = 2f * scaleFactor
            style = Paint.Style.STROKE
            // The dash intervals are raw pixels and are not multiplied by the scale factor, so the
            // dashes are 20 px on and 10 px off in the bitmap.
            pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 6f)
        }

        // For a square cover this is 90 + 720 + 48 = 858 px. The line spans 732 px, from (810 −
        // 732) / 2 = 39 to 771.
        val dividerY = coverTop + coverHeight + 16f * scaleFactor
        val dividerStartX = (targetWidth - (244f * scaleFactor)) / 2
        val dividerEndX = targetWidth - dividerStartX
        canvas.drawLine(dividerStartX, dividerY, dividerEndX, dividerY, dashPaint)

        // 5. 绘制二维码
        val qrSize = 48f * scaleFactor
        val qrLeft = 16f * scaleFactor
        // The QR code sits at x = 48 px and 36 px below the divider (894 px in the square layout),
        // in a 144 px square.
        val qrTop = dividerY + 12f * scaleFactor

        // The encoded link carries only the post uid; PosterContent builds the same string, so the
        // two QR codes match.
        val qrCodeIntent = "https://www.poster-share.example/cn/post2d?uid=${post.uid}"
        // 宽高使用默认值
        val qrBitmap = generateQRCode(
            qrCodeIntent,
            darkColor = android.graphics.Color.argb(1f, 1f, 1f, 1f), // 白色前景色
            lightColor = android.graphics.Color.argb(0f, 1f, 1f, 1f), // 透明背景色
        )
        // The foreground is opaque white and the background fully transparent, so the code shows
        // over the background art; the whole generated bitmap is scaled into the 144 px square.
        qrBitmap?.let {
            val qrRect = RectF(qrLeft, qrTop, qrLeft + qrSize, qrTop + qrSize)
            canvas.drawBitmap(it,
                Rect(0, 0, it.width, it.height),
                qrRect, null)
        }

        // 6. 绘制二维码旁的文本信息
        val titlePaint = TextPaint()
        titlePaint.isAntiAlias = true
        titlePaint.color = android.graphics.Color.WHITE
        titlePaint.textSize = 10f * scaleFactor
        try {
            ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
                ?.let { titlePaint.typeface = it }
        } catch (_: Exception) {
            titlePaint.typeface = Typeface.DEFAULT_BOLD
        }

        // The title falls back to the body text, and to an empty string when both are blank, so
        // StaticLayout always gets a non-null string.
        val articleTitle = if (post.title.isNullOrBlank()) {
            if (post.text.isNullOrBlank())
                ""
            else
                post.text
        } else {
            post.title
        }
        // The layout wraps at 336 px, keeps at most two lines with an ellipsis at the end of the
        // second, and tightens line spacing to 0.9.
        val staticLayout = StaticLayout.Builder.obtain(articleTitle, 0,
            articleTitle.length,
            titlePaint,
            (112f * scaleFactor).toInt()
        )
            .setMaxLines(2)
            .setLineSpacing(0f, 0.9f)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setIncludePad(false)
            .build()

        canvas.save()
        // StaticLayout draws from the canvas origin, so the canvas is translated to the text
        // column at x = 48 + 144 + 36 = 228 px and to the QR top, then restored.
        canvas.translate(qrLeft + qrSize + 12f * scaleFactor, qrTop)
        staticLayout.draw(canvas)
        canvas.restore()

        val textPaint2 = TextPaint()
        textPaint2.isAntiAlias = true
        textPaint2.color = android.graphics.Color.WHITE
        // Alpha is set after color because setting the color replaces the alpha as well; 191 of
        // 255 is about 75 % opacity, matching the 0.75f used on screen.
        textPaint2.alpha = 191 // 0.74902f * 255
        textPaint2.textSize = 7f * scaleFactor

        // A failed font load here keeps the default typeface; this secondary text gets no bold
        // fallback.
        try {
            ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular)
                ?.let { textPaint2.typeface = it }
        } catch (_: Exception) {
        }


        // The baseline is 114 px below the QR top, under the two-line title block.
        canvas.drawText("扫码查看更多内容 @兔兔鸭 APP", qrLeft + qrSize + 12f * scaleFactor, qrTop + 38f* scaleFactor, textPaint2)

        // The copy brings over color, alpha and size from textPaint2, so only the typeface changes
        // and the code reads as a bold continuation of the label.
        val textPaint3 = TextPaint(textPaint2)
        try {
            ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
                ?.let { textPaint3.typeface = it }
        } catch (_: Exception) {
        }

        // 绘制邀请码：
        val inviteCodeLabel = "邀请码："
        val inviteCodeValue = inviteCode ?: ""
        // The label is measured with the paint that draws it, so the value begins exactly where
        // the label ends; a null invite code draws an empty value after the label.
        val labelWidth = textPaint2.measureText(inviteCodeLabel)

        // 144 px below the QR top, so this baseline lines up with the QR code's bottom edge.
        val textY = qrTop + 48f * scaleFactor
        canvas.drawText(inviteCodeLabel,
            qrLeft + qrSize + 12f * scaleFactor,
            textY,
            textPaint2)

        canvas.drawText(inviteCodeValue,
            qrLeft + qrSize + 12f * scaleFactor + labelWidth,
            textY,
            textPaint3)

        val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.poster_logo)
        val logoSize = 62f * scaleFactor
        val logoLeft = targetWidth - 16f * scaleFactor - logoSize
        // The 186 px logo's bottom edge touches the bitmap's bottom edge, and its right edge sits
        // 48 px in from the right.
        val logoTop = targetHeight - logoSize

        canvas.drawBitmap(logoBitmap, null, RectF(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize), null)

        bitmap
    } catch (e: Exception) {
        // The exception is logged under the PosterCanvas tag and then passed on to the caller's
        // coroutine.
        Log.e("PosterCanvas", "Error creating poster bitmap", e)
        throw e
    }
}

/**
 * Composes the popup only while showPopup is true and the post has a cover; otherwise nothing is
 * shown. The popup is anchored bottom-centre and lifted by offset.height pixels, and clicks
 * outside do not close it, so onDismiss runs only for other dismiss requests such as the back
 * press.
 */
@Composable
fun Poster(
    model: PostModel? = null,
    showPopup: Boolean = false,
    offset: IntSize = IntSize.Zero,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    scale: Float = 0f,
    onDismiss: (() -> Unit)? = null,
    onSizeChanged: ((IntSize) -> Unit)? = null
) {
    if (showPopup && model?.cover != null) {
        val props = PopupProperties(dismissOnClickOutside = false)
        Popup(
            alignment = Alignment.BottomCenter,
            offset = IntOffset(0, -offset.height),
            onDismissRequest = { onDismiss?.invoke() },
            properties = props
        ) {

            // Invite details are read from the shared view model each time the popup content
            // composes, and any missing piece reaches PosterContent as null.
            val inviteCodeInfo = sharedViewModel.inviteInfo
            val inviteCodeRefreshTime = inviteCodeInfo?.conjureRefreshTime
            val NPCName = inviteCodeInfo?.npc?.profile?.userName
            val inviteAddConjureNumber = inviteCodeInfo?.inviteAddConjureNumber
            val invitationCode = inviteCodeInfo?.invitationCode

            PosterContent(
                scale,
                NPCName,
                invitationCode,
                inviteCodeRefreshTime,
                inviteAddConjureNumber,
                model,
                onSizeChanged
            )
        }
    }
}


/**
 * Lays out the poster with the same measures as createPosterBitmap, in dp, and adds the invite
 * reward lines below it. The whole column is scaled through graphicsLayer, which changes only
 * drawing, so onSizeChanged reports the unscaled layout size. With the default scale of 0f the
 * content is collapsed to a point.
 */
@Composable
fun PosterContent(
    scale: Float = 0f,
    NPCName: String? = "魔法兔",
    invitationCode: String? = null,
    inviteCodeRefreshTime: String? = "",
    inviteAddConjureNumber: Int? = 3,
    model: PostModel? = null,
    onSizeChanged: ((IntSize) -> Unit)? = null
) {
    // Same exact-ratio rule as the bitmap: a null model or null dimensions count as square.
    val is11 = (model?.coverWidth?.let { w ->
        model.coverHeight?.let { h ->
            w.toFloat() / h
        }
    } ?: 1f) == 1f
    val qrcodeBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Keyed on the uid, so the QR code is generated again only when the post changes; until then
    // the placeholder image below fills its slot.
    LaunchedEffect(model?.uid) {
        val qrCodeIntent = "https://www.poster-share.example/cn/post2d?uid=${model?.uid ?: ""}"
        // 宽高使用默认值
        qrcodeBitmap.value = generateQRCode(
            qrCodeIntent,
            darkColor = android.graphics.Color.argb(1f, 1f, 1f, 1f), // 白色前景色
            lightColor = android.graphics.Color.argb(0f, 1f, 1f, 1f), // 透明背景色
        )
    }


    Column(
        modifier = Modifier
            .wrapContentSize()
            .onGloballyPositioned { coordinates ->
                onSizeChanged?.invoke(coordinates.size)
            }
            .graphicsLayer(scaleX = scale, scaleY = scale),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 270 × 360 or 270 × 450 dp, which is the bitmap's size divided by the scale factor of 3.
        Box(
            modifier = Modifier
                .width(270.dp)
                .height(if (is11) 360.dp else 450.dp),
        ) {
            // FillBounds stretches the background, as createScaledBitmap does in the bitmap
            // version.
            Image(painter = painterResource(if (is11) R.drawable.share_bg11 else R.drawable.share_bg34),
                contentDescription = "背景图",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )

            Column(modifier = Modifier.fillMaxSize()) {
                // 昵称一行
                Row(
                    modifier = Modifier
                        .padding(top = if (is11) 10.dp else 16.dp)
                        .padding(bottom = if (is11) 4.dp else 8.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 16 dp avatar clipped to a circle plus 2 dp row spacing mirrors the
                    // bitmap's 48 px circle and its 6 px gap before the name.
                    DucDucImage(model= model?.userInfo?.avatar?.let { urlPrefix + it } ?: "",
                        "头像",
                        modifier = Modifier
                            .size(16.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Fit
                    )
                    Text(model?.userInfo?.userName ?: "佚名",
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = sourceHanBold,
                        lineHeight = 16.sp
                    )
                }

                // 作品图片
                Box(modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center)
                {
                    // border comes before clip in the modifier chain, so the clip limits only the
                    // image content and not the 3 dp white outline.
                    DucDucImage(model=
                        urlPrefix + model?.cover,
                        "作品",
                        modifier = Modifier
                            .size(240.dp, if (is11) 240.dp else 320.dp)
                            .border(3.dp, Color.White, RoundedCornerShape(16.dp))
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.FillBounds
                    )
                }

                // 一条分割线
                Box(modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                    contentAlignment = Alignment.Center)
                {
                    Canvas(
                        modifier = Modifier
                            .width(244.dp)
                            .height(3.dp)
                    ) {
                        // The 3 dp canvas is centred in a full-width box, and drawing at 1 dp
                        // keeps the 2 dp stroke inside it; the dash intervals are pixels, as in
                        // the bitmap.
                        val y = 1.dp.toPx()
                        drawLine(
                            color = Color.White,
                            start = Offset(0f, y),
                            end = Offset(size.width, y),
                            strokeWidth = 2.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 10f), 6f)
                        )
                    }
                }


                // 下方二维码
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f))
                {
                    Row(modifier = Modifier
                        .padding(top = 12.dp))
                    {
                        // The placeholder drawable keeps the 48 dp slot filled until
                        // LaunchedEffect stores the QR bitmap, so the text column does not shift.
                        if (qrcodeBitmap.value == null) {
                            Image(painter = painterResource(id = R.drawable.checkin_rabbit),
                                contentDescription = "二维码",
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .size(48.dp))
                        } else {
                            Image(bitmap = qrcodeBitmap.value!!.asImageBitmap(),
                                contentDescription = "二维码",
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .size(48.dp))
                        }

                        Column(modifier = Modifier
                            .padding(start = 12.dp)) {
                            // Same title-or-text fallback as the bitmap; minLines 2 keeps the
                            // block two lines tall, so the lines below stay in place even for a
                            // short title.
                            Text(if (model?.title.isNullOrBlank()) {
                                if (model?.text.isNullOrBlank())
                                    ""
                                else
                                    model.text
                                } else {
                                    model.title
                                },
                                modifier = Modifier.width(112.dp),
                                color = Color.White,
                                fontSize = 10.sp,
                                fontFamily = sourceHanBold,
                                lineHeight = 15.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                minLines = 2
                            )
                            Text("扫码查看更多内容 @兔兔鸭 APP",
                                color = Color.White.copy(alpha = 0.75f),
                                fontSize = 7.sp,
                                lineHeight = 9.sp,
                            )
                            // Label and code are styled separately inside one Text so they stay on
                            // one line, just as the bitmap measures the label to place the code
                            // after it.
                            Text(buildAnnotatedString {
                                withStyle(SpanStyle(fontFamily = sourceHanRegular)) {
                                    append("邀请码：")
                                }
                                withStyle(SpanStyle(fontFamily = sourceHanBold)) {
                                    // Nothing is appended when there is no invite code, matching
                                    // the bitmap, which draws only the label in that case.
                                    append(invitationCode?: "")
                                }
                            },
                                color = Color.White.copy(alpha = 0.75f),
                                fontSize = 7.sp,
                                lineHeight = 11.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }

            // logo
            Image(painter = painterResource(id = R.drawable.poster_logo), contentDescription = "海报logo",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.BottomEnd)
                    .size(62.dp),
                contentScale = ContentScale.FillBounds)
        }

        Spacer(modifier = Modifier.height(18.dp))

        Column(modifier = Modifier
            .width(270.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // These reward lines sit below the poster card and do not appear in the bitmap.
            Text("邀请新用户注册成功后：",
                color = Color.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )
            // The values are interpolated directly; a null argument from Poster prints as empty.
            Text("我与好友的召唤 @${NPCName ?: ""} 次数各自 +${inviteAddConjureNumber ?: ""}",
                color = Color.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )
            // A null refresh time leaves nothing between the text and 过期.
            Text("（未使用的召唤次数${inviteCodeRefreshTime ?: ""} 过期）",
                color = Color.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
    }
}


/**
 * Calls PosterContent with all its defaults, so the null model selects the square layout with the
 * fallback name and an empty title.
 */
@Preview(
    device = "spec:width=1080px,height=1600px,dpi=440",
    showSystemUi = false,
    showBackground = true
)
@Composable
fun PreviewPoster() {
    Box(modifier = Modifier
        .size(500.dp)
        .background(Color.Black),
        contentAlignment = Alignment.Center) {
        PosterContent()
    }
}
