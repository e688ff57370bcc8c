/*
 * Builds a post-sharing poster two ways: as bitmaps drawn on a canvas, and as a Compose layout for
 * on-screen preview. createPosterCardBitmap draws the white card, with cover, avatar, user name,
 * title, invite code and QR code, 1728px wide. createPosterBitmapV2 starts that card concurrently,
 * then paints a blurred, darkened copy of the cover across a 2358x4188 canvas and adds a centred
 * logo, the scaled card and a slogan. Both bitmap builders compute the aspect ratio the same way,
 * and exactly 1:1 selects the shorter layout. PosterV2 shows PosterContentV2 in an overlay, whose
 * dp sizes times baseDensity equal the card's pixel sizes.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.TextPaint
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.OverlayDialog
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.blur
import com.synelor.ducduc.utils.generateQRCode
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color as ComposeColor

// 画布像素相对设计稿尺寸的倍率
private const val baseDensity = 6f

// *****************************************************************************************画布布局 start ***********************************************************************

//建立卡片主体
suspend fun createPosterCardBitmap(
    context: Context,
    post: PostModel,
    element: PostElement? = null,
    npcName: String = "魔法兔",
    inviteCode: String? = null,
    refreshTime: String = "",
    inviteAddConjureNumber: Int? = 3,
): Bitmap = withContext(Dispatchers.IO) {
    // 画布尺寸（主体）
    val canvasWidthObject = 1728f
    // Ratio stays 1, which gives the square layout, when the post lacks cover dimensions;
    // otherwise it is width over height, e.g. a 1080x1440 cover gives 0.75.
    var ratio = 1.0f
    if(post.coverWidth != null && post.coverHeight != null) {
        ratio = (post.coverWidth!!.toFloat() / post.coverHeight!!.toFloat())
    }
    // A positive element image width overrides the post's cover ratio, so a chosen element's own
    // shape decides the cover height below.
    if (element!=null && element.imageShape.width >0 ){
        val sha = element.imageShape
        ratio = sha.width * 1.0f / sha.height
    }
    // 1:1 时画布较矮
    val canvasHeightObject = if (ratio == 1.0f) 2196f else 2772f

    // Cover height is 1728/ratio, so a square cover (1728px) on the 2196px canvas and a 3:4 cover
    // (2304px) on the 2772px canvas both leave a 468px info strip; other ratios change the strip
    // height. The new ARGB_8888 bitmap starts transparent, so the area outside the rounded
    // background stays transparent.
    val bitmap =
        Bitmap.createBitmap(
            canvasWidthObject.toInt(),
            canvasHeightObject.toInt(),
            Bitmap.Config.ARGB_8888
        )
    val canvas = Canvas(bitmap)

    // 加载封面及头像
    var coverUrl = post.cover
    // The element's image replaces the post cover; if the chosen URL is null, no cover is drawn.
    if (element != null) {
        coverUrl = element.imageUrl
    }
    // Both downloads start here and run at the same time; a failing download turns into null, so
    // the card is still drawn, just without that image.
    val coverBitmapDeferred = async {
        coverUrl?.let { path ->
            try {
                getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + path))
            } catch (e: Exception) {
                null
            }
        }
    }
    val avatarBitmapDeferred = async {
        post.userInfo.avatar?.let { path ->
            try {
                getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + path))
            } catch (e: Exception) {
                null
            }
        }
    }

    // Any drawing error is logged and rethrown to the caller; the awaited downloads cannot throw
    // here because their blocks already catch.
    try {
        // With baseDensity 6 this is a 144px corner radius and 96px padding.
        val cornerRadius = 24f * baseDensity
        val padding = 16f * baseDensity

        // 背景白色圆角矩形
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        // Fills the whole card with white before anything else, so later layers draw over it.
        canvas.drawRoundRect(
            RectF(
                0f,
                0f,
                canvasWidthObject,
                canvasHeightObject
            ),
            cornerRadius,
            cornerRadius,
            bgPaint
        )

        // 绘制封面，高度按比例计算
        val coverHeight = (canvasWidthObject / ratio)

        // Passing a null source rect scales the whole image into the full-width rect of height
        // coverHeight, so the cover follows the ratio chosen above, not its own pixel aspect.
        val coverBitmap : Bitmap? = coverBitmapDeferred.await()
        coverBitmap?.let { cover->
            canvas.save()
            val coverRect = RectF(
                0f,
                0f,
                canvasWidthObject,
                coverHeight
            )
            val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            // 圆角：仅上边圆角
            val coverPath = Path()
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left; only
            // the first two pairs are non-zero, so only the top corners follow the card's
            // rounding.
            coverPath.addRoundRect(
                coverRect,
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f
                ),
                Path.Direction.CW
            )
            // save/clip/restore keeps the clip local to the cover; without restore, the avatar,
            // text and QR would be clipped to the cover area.
            canvas.clipPath(coverPath)
            canvas.drawBitmap(cover, null, coverRect, coverPaint)
            canvas.restore()
        }

        // QR 宽度
        val qrSize = 300f

        // 绘制头像
        val avatarSizePx = 20f * baseDensity
        // The avatar is a 120px square at (96, coverHeight + 96), its top level with the QR code's
        // top.
        val avatarX = padding
        val avatarY = coverHeight + padding
        val avatar: Bitmap? = avatarBitmapDeferred.await()
        avatar?.let { bmp ->
            canvas.save()
            // A circle centred in the avatar square with half its size as radius turns the avatar
            // round.
            val path = Path().apply {
                addCircle(
                    avatarX + avatarSizePx / 2f,
                    avatarY + avatarSizePx / 2f,
                    avatarSizePx / 2f,
                    Path.Direction.CW
                )
            }
            canvas.clipPath(path)
            val dst = RectF(avatarX, avatarY, avatarX + avatarSizePx, avatarY + avatarSizePx)
            canvas.drawBitmap(bmp, null, dst, null)
            canvas.restore()
        }

        // 绘制用户名（标题也使用此画笔）
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 10f * baseDensity
            // If loading the font throws, the bold default is used; if it returns null, the paint
            // keeps its default typeface.
            try {
                val typeface = ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
                if (typeface != null) {
                    this.typeface = typeface
                }
            } catch (e: Exception) {
                this.typeface = Typeface.DEFAULT_BOLD
            }
        }
        val nameText = post.userInfo.userName ?: ""
        // nameX = 96 + 120 + 12 = 228, giving a maximum width of 1728 − 228 − 96 − 300 − 36 =
        // 1068px, which keeps a 36px gap before the QR column.
        val nameX = avatarX + avatarSizePx + 2 * baseDensity
        val nameMaxWidth = canvasWidthObject - nameX - padding - qrSize - 6*baseDensity
        val truncatedName = ellipsizeText(nameText, namePaint, nameMaxWidth)
        // Baseline is the avatar centre plus a third of the 60px text size (20px), which places
        // the glyphs roughly level with the avatar's middle.
        canvas.drawText(
            truncatedName,
            nameX,
            avatarY + avatarSizePx /2 + namePaint.textSize / 3,
            namePaint
        )

        // 绘制标题/正文
        val titleText = when {
            // The title is preferred and the body text is the fallback; null and blank are both
            // treated as missing.
            post.title.isNullOrBlank().not() -> post.title!!
            post.text.isNullOrBlank().not() -> post.text!!
            else -> ""
        }

        // The title starts at the left padding, with a limit of 1728 − 96 − 96 − 300 − 36 =
        // 1200px. It reuses the bold 60px name paint, and its baseline sits 84px below the
        // avatar's bottom.
        val titleMaxWidth = canvasWidthObject - padding - padding - qrSize - 6*baseDensity
        val truncatedTitle = ellipsizeText(titleText, namePaint, titleMaxWidth)
        canvas.drawText(
            truncatedTitle,
            padding,
            avatarY + avatarSizePx + 14f * baseDensity,
            namePaint
        )

        // 绘制邀请码
        val codePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            // Setting color also sets alpha, so the alpha must come after it; 0.75 × 255 gives
            // 191.
            alpha = (0.75f * 255).toInt()
            textSize = 7f * baseDensity
            try {
                val typeface = ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular)
                if (typeface != null) {
                    this.typeface = typeface
                }
            } catch (e: Exception) {
            }
        }
        // A missing invite code shows a six-dash placeholder.
        val codeText = inviteCode ?: "------"
        // The code baseline is 162px below the avatar's bottom, under the title line.
        val codeY = avatarY + avatarSizePx + 27f * baseDensity
        canvas.drawText(
            "邀请码：",
            padding,
            codeY,
            codePaint
        )
        // 邀请码本身使用加粗字体
        val codeBoldPaint = TextPaint(codePaint).apply {
            // The copy already carries codePaint's colour, 191 alpha and 42px size; only the
            // typeface becomes bold.
            try {
                val typeface = ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
                if (typeface != null) {
                    this.typeface = typeface
                }
            } catch (e: Exception) {
            }
        }
        // The offset is measured with the regular paint that drew the label, so the bold code
        // starts right where the label ends.
        canvas.drawText(
            codeText,
            padding + codePaint.measureText("邀请码："),
            codeY,
            codeBoldPaint
        )

        // 绘制二维码
        val qrX = canvasWidthObject - padding - qrSize
        // The QR code's top matches the avatar's top at coverHeight + 96.
        val qrY = coverHeight + padding
        // If the generator returns null, the card has no QR code. The light colour is an opaque
        // light grey.
        generateQRCode(
            "https://share.example/cn/post2d?uid=${post.uid}",
            darkColor = Color.BLACK,
            lightColor = Color.argb(1f,0.95294117647f,0.95294117647f,0.95294117647f)
        )?.let { qr ->
            canvas.drawBitmap(
                qr,
                null,
                RectF(qrX, qrY, qrX + qrSize, qrY + qrSize),
                null
            )
        }
        // This bitmap is the result of the try block and therefore of withContext.
        bitmap
    }catch (e: Exception) {
        // 记录错误日志并重新抛出异常
        Log.e("PosterCardCanvas", "Error creating poster card bitmap", e)
        throw e
    }
}

// 截断文本，超出maxWidth显示省略号
private fun ellipsizeText(text: String, paint: TextPaint, maxWidth: Float): String {
    // Text that already fits is returned unchanged, without an ellipsis.
    val textWidth = paint.measureText(text)
    if (textWidth <= maxWidth) return text
    val ellipsis = "..."
    val ellipsisWidth = paint.measureText(ellipsis)
    // When the limit cannot even hold "...", an empty string is returned.
    if (maxWidth <= ellipsisWidth) return ""
    val targetWidth = maxWidth - ellipsisWidth
    var currentWidth = 0f
    var endIndex = 0
    // Per-character widths are summed until they pass maxWidth minus the ellipsis width. Example:
    // a limit of 100, an ellipsis of 15 (target 85) and 10px characters fit 8 characters (80); the
    // 9th reaches 90 and stops the loop, leaving endIndex at 7.
    for (i in text.indices) {
        currentWidth += paint.measureText(text[i].toString())
        if (currentWidth > targetWidth) break
        endIndex = i
    }
    // If the last kept char is the first half of a surrogate pair, it is dropped so an emoji is
    // not split; otherwise end is one past endIndex.
    val end = if (Character.isHighSurrogate(text[endIndex])) endIndex else endIndex + 1
    return text.substring(0, end) + ellipsis
}
// *****************************************************************************************画布布局 end ***********************************************************************

/**
 * V2版本画布布局：模糊背景图 + 主体卡片 + logo 与 slogan
 */
suspend fun createPosterBitmapV2(
    context: Context,
    post: PostModel, element: PostElement? = null, npcName: String = "魔法兔",inviteCode: String? = null,refreshTime: String ="",inviteAddConjureNumber: Int? = 3
): Bitmap = withContext(Dispatchers.IO){
    // Same ratio rules as the card, so the card and this canvas always agree on square versus
    // tall.
    var ratio = 1.0f
    if(post.coverWidth != null && post.coverHeight != null) {
        ratio = post.coverWidth!!.toFloat() / post.coverHeight!!.toFloat()
    }
    if (element!=null && element.imageShape.width >0 ){
        val sha = element.imageShape
        ratio = sha.width * 1.0f / sha.height
    }
    //1:1的特殊比例处理
    val isSquare = ratio == 1.0f
    // 画布尺寸
    val canvasWidth = 2358f
    // Canvas 2358x4188 with a 1998px card slot, which leaves 180px on each side.
    val canvasHeight = 4188f
    val cardWidth = 1998f

    val finalBitmap =
        Bitmap.createBitmap(canvasWidth.toInt(), canvasHeight.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(finalBitmap)

    // The card is built concurrently while the background image downloads; it is awaited only when
    // needed below.
    val cardImageBitmapDeferred = async {
        createPosterCardBitmap(context, post, element, npcName, inviteCode, refreshTime, inviteAddConjureNumber)
    }

    // Unlike the card's downloads, a failure of this download is not turned into null: it reaches
    // the catch, is logged and is rethrown.
    try {
        // 绘制封面背景图
        val bgTag = if (element!=null) element.imageUrl else post.cover
        val uri = Uri.parse(urlPrefix + bgTag)
        // A null result skips the whole background, leaving the canvas transparent behind the logo
        // and card.
        val input = getBitmapFromRemoteUri(context, uri)
        // Blurs at one fifth of the size: 471x837px, radius 24, then upscales to 2358x4188. The
        // blur works on about 1/25 of the pixels, and the filtered upscale softens it further. The
        // source is stretched to the canvas aspect whatever its own shape.
        input?.let { originalDecoded ->
            // 第一步：缩小到 1/5
            val smallBitmap = Bitmap.createScaledBitmap(
                originalDecoded,
                (canvasWidth * 0.2f).toInt(),
                (0.2f * canvasHeight).toInt(),
                true
            )
            // 第二步：模糊处理
            val blurSmallBitmap = smallBitmap.blur(24)
            // 第三步：放大到画布尺寸
            val decoded = Bitmap.createScaledBitmap(
                blurSmallBitmap,
                canvasWidth.toInt(),
                canvasHeight.toInt(),
                true
            )
            // The upscaled blur fills the canvas from its origin.
            canvas.drawBitmap(decoded, 0f, 0f, null)

            // 半透明黑色遮罩
            val paint = Paint()
            // Alpha 150 of 255 (about 59%) darkens the blurred background under the logo, card and
            // slogan.
            paint.color = Color.argb(150, 0, 0, 0)
            canvas.drawRect(0f, 0f, canvasWidth, canvasHeight, paint)

            // createScaledBitmap can hand back its source, and blur may return its input;
            // recycling only distinct objects avoids freeing a bitmap that is still in use.
            if (smallBitmap != blurSmallBitmap) {
                smallBitmap.recycle()
            }
            if (blurSmallBitmap != decoded) {
                blurSmallBitmap.recycle()
            }
        }

        //*  绘制logo 始终居中  *//
        val logoWidth = 618f
        val logoHeight = 186f
        val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.poster_logov2)
        // Logo left = (2358 − 618) / 2 = 870; its top sits lower (330 versus 162) in the square
        // layout, which has a shorter card.
        val logoLeft = (canvasWidth - logoWidth) / 2
        val logoTop = if(isSquare) 330f else 162f
        canvas.drawBitmap(logoBitmap, null, RectF(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight), null)

        //*  绘制主体 始终居中  *//
        // 等待卡片完成并绘制到中心
        val finalCardBitmap = cardImageBitmapDeferred.await()
        // The 1728px card is drawn 1998px wide (×1.15625); 2538 and 3204 are about 2196 and 2772
        // times that factor, so its proportions hold to within a pixel or two.
        val cardHeight = if(isSquare) 2538f else 3204f
        // cardLeft = (2358 − 1998) / 2 = 180.
        val cardLeft = (canvasWidth - cardWidth) / 2
        // The square card spans 822–3360 vertically and the tall card 492–3696.
        val cardTop = if(isSquare) 822f else 492f
        canvas.drawBitmap(finalCardBitmap, null, RectF(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight), null)

        //*  绘制底部slogan 始终居中  *//
        val sloganHeight = 186f
        val sloganWidth = 966f
        val sloganBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.slogan_light)
        // Slogan left = (2358 − 966) / 2 = 696; bottom is 3834 (square) or 4026, so its top is
        // 3648 or 3840, i.e. 288px or 144px below the card.
        val sloganLeft = (canvasWidth - sloganWidth) / 2
        val sloganBottom = canvasHeight - if(isSquare) 354f else 162f
        canvas.drawBitmap(
            sloganBitmap,
            null,
            RectF(
                sloganLeft,
                sloganBottom - sloganHeight,
                sloganLeft + sloganWidth,
                sloganBottom,
            ),
            null
        )

        // The composed poster is the result of the try block and of withContext.
        finalBitmap
    }catch (e: Exception) {
        // 记录错误日志并重新抛出异常
        Log.e("PosterCanvas", "Error creating poster bitmap", e)
        throw e
    }
}

// *****************************************************************************************Compose布局 start ***********************************************************************

/**
 * 显示海报预览
 */
@Composable
fun PosterV2(post: PostModel? = null, visible: Boolean = false, overlaySize: IntSize = IntSize.Zero, sharedViewModel: SharedViewModel = hiltViewModel(), scale: Float = 0.0f, onDismiss: (() -> Unit)? = null, onSizeChanged: ((IntSize) -> Unit)? = null) {
    // Nothing is composed when the post or its cover is null, even if visible is true.
    if (post?.cover != null) {
        OverlayDialog(
            visible = visible,
            size = overlaySize,
            fullScreen = true,
            onDismiss = onDismiss
        ) {
            // Invite details come from SharedViewModel's inviteInfo; any of them may be null, in
            // which case the content shows a placeholder or leaves the value out.
            PosterContentV2(
                scale = scale,
                npcName = sharedViewModel.inviteInfo?.npc?.profile?.userName,
                inviteCode = sharedViewModel.inviteInfo?.invitationCode,
                refreshTime = sharedViewModel.inviteInfo?.conjureRefreshTime,
                inviteAddConjureNumber = sharedViewModel.inviteInfo?.inviteAddConjureNumber,
                post = post,
                onSizeChanged = onSizeChanged
            )
        }
    }
}

/**
 * 海报内容
 * @param scale  整体缩放比例
 */
@Composable
fun PosterContentV2(
    scale: Float = 0.0f,
    npcName: String? = "魔法兔",
    inviteCode: String? = null,
    refreshTime: String? = "",
    inviteAddConjureNumber: Int? = 3,
    post: PostModel? = null,
    onSizeChanged: ((IntSize) -> Unit)? = null
) {
// 安全获取图片比例，避免除零错误
    val ratio = if(post?.coverWidth != null && post.coverHeight != null) {
        (post.coverWidth!!.toFloat() / post.coverHeight!!)
    } else {
        // Without dimensions the ratio is 1, so the square card height below is chosen, matching
        // the canvas rule.
        1.0f
    }

    // The QR bitmap is kept across recompositions and is null until the effect finishes, so the QR
    // slot stays empty at first.
    var qrcode by remember { mutableStateOf<Bitmap?>(null) }
    // Keyed on uid, so the QR code is regenerated only when the post's uid changes.
    LaunchedEffect(post?.uid) {
        qrcode =generateQRCode(
            "https://share.example/cn/post2d?uid=${post?.uid ?: ""}",
            lightColor = Color.argb(1f,0.95294117647f,0.95294117647f,0.95294117647f)
        )
    }
    var isSquare = false
    if (ratio == 1.0f) isSquare = true

    // onGloballyPositioned comes before graphicsLayer, and graphicsLayer scales only drawing, so
    // onSizeChanged gets the unscaled layout size. Card sizes 288x462dp and 288x366dp times 6
    // equal the canvas card's 1728x2772 and 1728x2196 pixels.
    Column(
        modifier = Modifier
            .wrapContentSize()
            // 增加 onSizeChanged 回调，可选
            .onGloballyPositioned {
                onSizeChanged?.invoke(it.size)
            }
            .graphicsLayer(scaleX = scale, scaleY = scale),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 主卡片：288 x 462dp（1:1 时 288 x 366dp）
        Box(
            modifier = Modifier
                .width(288.dp)
                .height(if(isSquare)366.dp  else  462.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(ComposeColor.White)

        ) {
            // 内部布局
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 封面图
                DucDucImage(
                    url = urlPrefix+post?.cover,
                    contentDescription = "作品",
                    modifier =  Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio),
                    contentScale = ContentScale.Fit
                )

                // 底部内容区：头像+标题 + 二维码，占满剩余高度
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 左侧：头像+标题区
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 头像 + 用户名（同一行，用户名过长会...截断）
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 头像
                            DucDucImage(
                                url = post?.userInfo?.avatar?.let { urlPrefix + it } ?: "",
                                contentDescription = "头像",
                                modifier =  Modifier
                                    .size(20.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Fit
                            )
                            // 用户名
                            Text(
                                text = post?.userInfo?.userName ?: "佚名",
                                color = ComposeColor.Black,
                                fontSize = 10.sp,
                                fontFamily = sourceHanBold,
                                lineHeight = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        // 标题（过长会...截断）
                        Text(
                            text = when {
                                // Same title-then-text fallback as the canvas card; blank counts
                                // as missing.
                                post?.title.isNullOrBlank().not() -> post?.title!!
                                post?.text.isNullOrBlank().not() -> post?.text!!
                                else -> ""
                            },
                            color = ComposeColor.Black,
                            fontSize = 10.sp,
                            fontFamily = sourceHanBold,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // 邀请码
                        Text(
                            text = buildAnnotatedString {
                                // 默认样式：邀请码：
                                withStyle(style = SpanStyle(fontFamily = sourceHanRegular)) {
                                    // The label uses the regular font and the code the bold font,
                                    // as on the canvas.
                                    append("邀请码：")
                                }
                                // 邀请码本身使用 sourceHanBold
                                withStyle(style = SpanStyle(fontFamily = sourceHanBold)) {
                                    // Same six-dash placeholder as the canvas when there is no
                                    // code.
                                    append(inviteCode?: "------")
                                }
                            },
                            color = ComposeColor.Black.copy(alpha = 0.75f),  // 75% 透明度
                            fontSize = 7.sp,
                            lineHeight = 11.sp,
                            maxLines = 1
                        )
                    }

                    // 右侧：二维码区
                    qrcode?.let {
                        // 50dp times baseDensity is the canvas card's 300px QR size.
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = "二维码",
                            modifier = Modifier.size(50.dp)
                        )
                    }
                }
            }
        }

        // 卡片与底部内容的间距
        Spacer(modifier = Modifier.height(18.dp))

        // 邀请提示文字（白色文字）
        Column(
            modifier = Modifier.width(270.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // These white invite lines appear only in this Compose layout; the bitmap poster draws
            // the logo and slogan instead.
            Text(
                text = "邀请新用户注册成功后：",
                color = ComposeColor.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )
            // A null NPC name leaves just "@", and a null number leaves a bare "+".
            Text(
                text = "我与好友的召唤 @${npcName.orEmpty()} 次数各自 +${inviteAddConjureNumber ?: ""}",
                color = ComposeColor.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )
            // refreshTime is inserted as given; null becomes empty text.
            Text(
                text = "（未使用的召唤次数${refreshTime.orEmpty()} 过期）",
                color = ComposeColor.White,
                fontSize = 10.sp,
                fontFamily = sourceHanBold,
                lineHeight = 13.sp
            )

        }

        // 底部留白
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Preview host: a black 500dp square that centres its content.
 */
@Preview
@Composable
fun PreviewPosterV2() {
    Box(
        modifier = Modifier
            .size(500.dp)
            .background(ComposeColor.Black),
        contentAlignment = Alignment.Center
    ) {
        PosterContent()
    }
}
// *****************************************************************************************Compose布局 end ***********************************************************************
