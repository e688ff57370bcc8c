/*
 * Renders a string that mixes plain text with [img:...] tags as one Compose Text in which each tag
 * becomes an inline image. The same regex is run in two passes. parseRichText turns the text into
 * an annotated string with markers named image_N, margin_start_N and margin_end_N.
 * buildInlineContent builds the map that gives each marker a sized placeholder and its content.
 * Both passes number matches in the same order, so the ids line up. parseImageInfo reads a tag in
 * both passes and in the String extensions; insertImage writes tags in the layout it reads back.
 */
package com.synelor.ducduc.ui.components.atoms

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.fonts.sourceHanMedium

/**
 * 富文本组件
 * 支持解析 [img:type:path:widthxheight:marginStart,marginEnd] 格式的图片标记
 * 支持的格式：
 * - [img:uuid] - 简化格式（默认路径图片）
 * - [img:type:path] - 指定类型
 * - [img:type:path:widthxheight] - 指定尺寸
 * - [img:type:path:widthxheight:marginStart,marginEnd] - 指定尺寸和边距
 *
 * @param text 包含图片标记的文本
 * @param modifier 修饰符
 * @param fontSize 文字大小
 * @param fontFamily 字体
 * @param color 文字颜色
 * @param maxLines 最大行数
 * @param overflow 溢出处理
 * @param imageSize 默认图片大小（dp）
 * @param lineHeight 行高
 */
@Composable
fun RichText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily = sourceHanMedium,
    color: Color = Color.Black,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    imageSize: Float = 20f,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // 解析文本，构建 AnnotatedString
    val annotatedString = remember(text) {
        // Recomputed only when text changes; imageSize is not a key because this pass reads only
        // tag positions and margins, never image sizes.
        parseRichText(text)
    }
    
    // 构建 InlineTextContent（图片占位符 + 间距）
    val inlineContent = buildInlineContent(text, imageSize)
    
    // 使用 Text 组件渲染
    Text(
        text = annotatedString,
        modifier = modifier,
        fontSize = fontSize,
        fontFamily = fontFamily,
        color = color,
        maxLines = maxLines,
        overflow = overflow,
        lineHeight = lineHeight,
        inlineContent = inlineContent
    )
}

/**
 * 解析富文本字符串，提取图片标记，构建 AnnotatedString
 */
private fun parseRichText(text: String): AnnotatedString {
    // Walks the matches left to right, copying the plain text between tags and replacing each tag
    // with an inline-content marker; e.g. "a[img:x]b" becomes "a", marker image_0, then "b".
    return buildAnnotatedString {
        var lastIndex = 0
        // Advances on every match, including tags that parse to null, so the N in image_N equals
        // the counter in buildInlineContent for the same tag.
        var imageIndex = 0
        
        // 正则表达式匹配 [img:type:path:widthxheight:marginStart,marginEnd] 或 [img:path]
        val imageRegex = """\[img:([^\]]+)\]""".toRegex()
        val matches = imageRegex.findAll(text)
        
        // Every match gets an image_N marker even when parseImageInfo returns null; the inline map
        // then has no entry for that id, and Text shows the alternate text "[图片]" in its place.
        matches.forEach { match ->
            // 提取图片信息
            val imageInfo = parseImageInfo(match.groupValues[1], 20.sp)
            
            // 添加匹配前的文本
            val beforeText = text.substring(lastIndex, match.range.first)
            // The leading gap is added only when non-empty text lies between the previous tag (or
            // the string start) and this tag, so an image at the very start or directly after
            // another tag gets none.
            if (beforeText.isNotEmpty()) {
                append(beforeText)
                
                // 如果有左边距，添加空格占位符
                if (imageInfo != null && imageInfo.marginStart > 0) {
                    appendInlineContent("margin_start_$imageIndex", " ")
                }
            }
            
            // 添加图片占位符（使用 inlineContent 渲染）
            appendInlineContent("image_$imageIndex", "[图片]")
            
            // 如果有右边距，添加空格占位符
            val afterText = text.substring(match.range.last + 1)
            // afterText runs to the end of the whole string, not to the next tag, so the trailing
            // gap is left out only for a tag that ends the string.
            if (afterText.isNotEmpty() && imageInfo != null && imageInfo.marginEnd > 0) {
                appendInlineContent("margin_end_$imageIndex", " ")
            }
            
            // range.last is inclusive, so the next segment starts just past the closing bracket.
            lastIndex = match.range.last + 1
            imageIndex++
        }
        
        // 添加剩余的文本
        if (lastIndex < text.length) {
            // Text after the last tag; with no tags at all, lastIndex stays 0 and the whole string
            // is appended here.
            append(text.substring(lastIndex))
        }
    }
}

/**
 * 解析图片标记，支持多种格式
 * 格式1: [img:type:path:widthxheight:marginStart,marginEnd] 或 [img:type:path:widthxheight]
 * 格式2: [img:path] - 简化格式，以 http 开头为 url 类型，否则为 path 类型
 */
private fun parseImageInfo(imageTag: String, defaultSize: TextUnit): ImageInfo? {
    // Splitting happens on every colon except one followed by "//", so a URL scheme is kept but a
    // path or URL cannot otherwise contain ':'. Five or more segments give null.
    val parts = imageTag.split(Regex(":(?!//)"))
    
    // The segment count picks the format: 1 is a bare path, 2 is type:path, 3 adds a size, 4 adds
    // margins; e.g. "drawable:ic_chat:24x24:4,8" gives four segments.
    return when {
        // 简化格式: path（以 http 开头为 URL，否则为 path 类型）
        parts.size == 1 -> {
            val path = parts[0]
            // Only the prefix "http" is checked, so "https" links count as URL too; a bare URL
            // stays one segment because its colon is followed by "//".
            val type = if (path.startsWith("http")) ImageType.URL else ImageType.PATH
            ImageInfo(
                type = type,
                path = path,
                width = defaultSize.value,
                height = defaultSize.value,
                marginStart = 0f,
                marginEnd = 0f
            )
        }
        // 格式: type:path
        parts.size == 2 -> {
            // The type name is case-insensitive, and an unknown name falls back to PATH, so
            // "foo:bar" loads the path "bar".
            val type = when (parts[0].lowercase()) {
                "drawable" -> ImageType.DRAWABLE
                "url" -> ImageType.URL
                "path" -> ImageType.PATH
                else -> ImageType.PATH
            }
            ImageInfo(
                type = type,
                path = parts[1],
                width = defaultSize.value,
                height = defaultSize.value,
                marginStart = 0f,
                marginEnd = 0f
            )
        }
        // 格式: type:path:widthxheight
        parts.size == 3 -> {
            val type = when (parts[0].lowercase()) {
                "drawable" -> ImageType.DRAWABLE
                "url" -> ImageType.URL
                "path" -> ImageType.PATH
                else -> ImageType.PATH
            }
            // A malformed size such as "24" or "axb" falls back to a defaultSize square instead of
            // rejecting the tag.
            val (width, height) = parseSizeString(parts[2], defaultSize)
            ImageInfo(
                type = type,
                path = parts[1],
                width = width,
                height = height,
                marginStart = 0f,
                marginEnd = 0f
            )
        }
        // 格式: type:path:widthxheight:marginStart,marginEnd
        parts.size == 4 -> {
            val type = when (parts[0].lowercase()) {
                "drawable" -> ImageType.DRAWABLE
                "url" -> ImageType.URL
                "path" -> ImageType.PATH
                else -> ImageType.PATH
            }
            val (width, height) = parseSizeString(parts[2], defaultSize)
            // Margins are in the same units as width and height and are only used by the renderer
            // when greater than 0.
            val (marginStart, marginEnd) = parseMarginString(parts[3])
            ImageInfo(
                type = type,
                path = parts[1],
                width = width,
                height = height,
                marginStart = marginStart,
                marginEnd = marginEnd
            )
        }
        else -> null
    }
}

/**
 * 解析尺寸字符串 "widthxheight"
 */
private fun parseSizeString(sizeStr: String, defaultSize: TextUnit): Pair<Float, Float> {
    // Accepts x, X or * as the separator: "24x16" gives (24,16), "24" or "24x16x8" give the
    // default square, and a non-numeric part throws NumberFormatException, which is caught and
    // also gives the default.
    return try {
        val parts = sizeStr.split("x", "X", "*")
        if (parts.size == 2) {
            val width = parts[0].toFloat()
            val height = parts[1].toFloat()
            width to height
        } else {
            defaultSize.value to defaultSize.value
        }
    } catch (e: Exception) {
        defaultSize.value to defaultSize.value
    }
}

/**
 * 解析边距字符串 "marginStart,marginEnd"
 */
private fun parseMarginString(marginStr: String): Pair<Float, Float> {
    // "4,8" gives (4,8), "6" gives (6,6), three values give (0,0), and a bad number throws and is
    // caught to (0,0); zero or negative margins never produce a gap.
    return try {
        val parts = marginStr.split(",")
        if (parts.size == 2) {
            val marginStart = parts[0].toFloat()
            val marginEnd = parts[1].toFloat()
            marginStart to marginEnd
        } else if (parts.size == 1) {
            val margin = parts[0].toFloat()
            margin to margin
        } else {
            0f to 0f
        }
    } catch (e: Exception) {
        0f to 0f
    }
}

/**
 * 构建 InlineTextContent 映射（包含图片和间距占位符）
 */
@Composable
private fun buildInlineContent(text: String, imageSize: Float): Map<String, InlineTextContent> {
    // Read outside remember because its calculation lambda is not composable; the lambda captures
    // this context, which is not one of the remember keys.
    val context = LocalContext.current
    // imageSize is a key because it supplies the width and height of tags that give no explicit
    // size.
    return remember(text, imageSize) {
        val contentMap = mutableMapOf<String, InlineTextContent>()
        var imageIndex = 0
        val imageRegex = """\[img:([^\]]+)\]""".toRegex()
        
        // Must visit matches in the same order as parseRichText and advance imageIndex on every
        // match, or the ids would point at the wrong tag.
        imageRegex.findAll(text).forEach { match ->
            val imageInfo = parseImageInfo(match.groupValues[1], imageSize.sp)
            
            // A tag with five or more segments gets no entries, so its marker falls back to
            // alternate text.
            if (imageInfo != null) {
                // 匹配前的文本
                val beforeText = text.substring(0, match.range.first)
                // beforeText here starts at the string start, not at the previous tag, so an entry
                // can be created for a tag that parseRichText gave no margin_start marker; such an
                // entry is simply never looked up.
                if (beforeText.isNotEmpty() && imageInfo.marginStart > 0) {
                    val margin = imageInfo.marginStart
                    // The placeholder is sized in sp while the Spacer is sized in dp, so the two
                    // match only at a font scale of 1.
                    contentMap["margin_start_$imageIndex"] = InlineTextContent(
                        Placeholder(
                            width = margin.sp,
                            height = imageInfo.height.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                        )
                    ) {
                        Spacer(modifier = Modifier.width(margin.dp))
                    }
                }
                
                // 图片占位符
                contentMap["image_$imageIndex"] = InlineTextContent(
                    Placeholder(
                        width = imageInfo.width.sp,
                        height = imageInfo.height.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    )
                ) {
                    // The Box keeps the full image size even when nothing is drawn inside it, e.g.
                    // for a drawable id of 0.
                    Box(
                        modifier = Modifier
                            .size(imageInfo.width.dp, imageInfo.height.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        when (imageInfo.type) {
                            ImageType.DRAWABLE -> {
                                // 本地资源
                                val resId = getDrawableId(context, imageInfo.path)
                                // 0 means no drawable of that name, so the box is left empty
                                // rather than failing.
                                if (resId != 0) {
                                    Image(
                                        painter = painterResource(id = resId),
                                        contentDescription = "inline image",
                                        modifier = Modifier
                                            .size(imageInfo.width.dp, imageInfo.height.dp)
                                            .clip(RoundedCornerShape(4.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                            ImageType.URL -> {
                                // 完整 URL
                                DucDucImage(
                                    model = imageInfo.path,
                                    contentDescription = "inline image",
                                    modifier = Modifier
                                        .size(imageInfo.width.dp, imageInfo.height.dp)
                                        .clip(RoundedCornerShape(4.dp)),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            // The path is joined to urlPrefix by plain string concatenation, with
                            // no separator added.
                            ImageType.PATH -> {
                                // 拼接 urlPrefix
                                DucDucImage(
                                    model = urlPrefix + imageInfo.path,
                                    contentDescription = "inline image",
                                    modifier = Modifier
                                        .size(imageInfo.width.dp, imageInfo.height.dp)
                                        .clip(RoundedCornerShape(4.dp)),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                }
                
                // 匹配后的文本
                val afterText = text.substring(match.range.last + 1)
                // Uses the same end-of-string test as parseRichText, so the trailing marker and
                // its entry exist together.
                if (afterText.isNotEmpty() && imageInfo.marginEnd > 0) {
                    val margin = imageInfo.marginEnd
                    contentMap["margin_end_$imageIndex"] = InlineTextContent(
                        Placeholder(
                            width = margin.sp,
                            height = imageInfo.height.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                        )
                    ) {
                        Spacer(modifier = Modifier.width(margin.dp))
                    }
                }
            }
            
            // Outside the null check so that numbering stays aligned with parseRichText.
            imageIndex++
        }
        
        contentMap
    }
}

/**
 * 获取 drawable 资源 ID
 */
private fun getDrawableId(context: Context, resourceName: String): Int {
    return try {
        // getIdentifier looks up the drawable by name in the app package and returns 0 when none
        // exists; any exception also maps to 0, which the caller treats as no image.
        context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    } catch (e: Exception) {
        0
    }
}

// ========== ImageInfo 扩展工具 ==========

/**
 * ImageInfo 宽度转 Dp
 */
val ImageInfo.widthDp: Dp get() = width.dp

/**
 * ImageInfo 高度转 Dp
 */
val ImageInfo.heightDp: Dp get() = height.dp

/**
 * ImageInfo 宽度转 Sp
 */
val ImageInfo.widthSp: TextUnit get() = width.sp

/**
 * ImageInfo 高度转 Sp
 */
val ImageInfo.heightSp: TextUnit get() = height.sp

// ========== 字符串扩展工具 ==========

/**
 * 扩展函数：在字符串中插入图片
 * 支持指定类型、尺寸和边距：
 * "你好世界".insertImage("abc") -> "你好世界[img:path:abc]"
 * "你好世界".insertImage("ic_chat", 2, ImageType.DRAWABLE, 24, 24, 4f, 4f) -> "你好[img:drawable:ic_chat:24x24:4.0,4.0]世界"
 * 
 * @param imagePath 图片路径/资源名/URL
 * @param position 插入位置，默认在末尾
 * @param imageType 图片类型，默认为 PATH
 * @param width 图片宽度（dp），null 则不指定
 * @param height 图片高度（dp），null 则不指定
 * @param marginStart 左边距（dp），0 则不指定
 * @param marginEnd 右边距（dp），0 则不指定
 * @return 插入图片后的字符串
 */
fun String.insertImage(
    imagePath: String,
    position: Int = length,
    imageType: ImageType = ImageType.PATH,
    width: Int? = null,
    height: Int? = null,
    marginStart: Float = 0f,
    marginEnd: Float = 0f
): String {
    // e.g. insertImage("ic", imageType = DRAWABLE, width = 24, height = 24) builds
    // "[img:drawable:ic:24x24]".
    val imageTag = buildString {
        append("[img:")
        append(imageType.name.lowercase())
        append(":")
        // The path is written raw: a ']' ends the tag early, and a ':' not followed by "//" adds a
        // segment, which shifts later fields or, past four segments, makes the tag parse to null.
        append(imagePath)
        // The size is written only when both values are given, and margins only after a size,
        // because the parser reads margins from the fourth segment; margins given without a size
        // are dropped.
        if (width != null && height != null) {
            append(":")
            append("${width}x${height}")
            
            // 如果有边距，添加边距信息
            if (marginStart > 0 || marginEnd > 0) {
                append(":")
                // Floats print with a decimal, e.g. "4.0,4.0", which parseMarginString reads back.
                append("$marginStart,$marginEnd")
            }
        }
        append("]")
    }
    
    // A position at or past the end appends; a negative position makes substring throw
    // StringIndexOutOfBoundsException.
    return if (position >= length) {
        this + imageTag
    } else {
        substring(0, position) + imageTag + substring(position)
    }
}

/**
 * 扩展函数：在字符串中插入本地资源图片
 * 
 * @param resourceName 本地资源名称（不含扩展名）
 * @param position 插入位置，默认在末尾
 * @param width 图片宽度（dp），null 则不指定
 * @param height 图片高度（dp），null 则不指定
 * @param marginStart 左边距（dp），0 则不指定
 * @param marginEnd 右边距（dp），0 则不指定
 * @return 插入图片后的字符串
 */
fun String.insertDrawable(
    resourceName: String,
    position: Int = length,
    width: Int? = null,
    height: Int? = null,
    marginStart: Float = 0f,
    marginEnd: Float = 0f
): String {
    // Same as insertImage with the type fixed to DRAWABLE, so the name is resolved through
    // getDrawableId when rendered.
    return insertImage(resourceName, position, ImageType.DRAWABLE, width, height, marginStart, marginEnd)
}

/**
 * 扩展函数：在字符串中插入完整 URL 图片
 * 
 * @param url 完整图片 URL
 * @param position 插入位置，默认在末尾
 * @param width 图片宽度（dp），null 则不指定
 * @param height 图片高度（dp），null 则不指定
 * @param marginStart 左边距（dp），0 则不指定
 * @param marginEnd 右边距（dp），0 则不指定
 * @return 插入图片后的字符串
 */
fun String.insertUrl(
    url: String,
    position: Int = length,
    width: Int? = null,
    height: Int? = null,
    marginStart: Float = 0f,
    marginEnd: Float = 0f
): String {
    // Same as insertImage with the type fixed to URL, so the value is loaded as given, without
    // urlPrefix.
    return insertImage(url, position, ImageType.URL, width, height, marginStart, marginEnd)
}

/**
 * 扩展函数：判断字符串是否包含图片标记
 */
fun String.hasImages(): Boolean {
    // Uses the same pattern as the renderer; "[img:]" has nothing between the colon and the
    // bracket and does not count.
    return "\\[img:([^\\]]+)\\]".toRegex().containsMatchIn(this)
}

/**
 * 扩展函数：提取字符串中所有图片信息
 * 
 * @param defaultSize 默认图片大小
 * @return 图片信息列表
 */
fun String.extractImageInfos(defaultSize: TextUnit = 20.sp): List<ImageInfo> {
    val imageRegex = """\[img:([^\]]+)\]""".toRegex()
    // mapNotNull drops tags with five or more segments, so the list can be shorter than the number
    // of tags.
    return imageRegex.findAll(this)
        .mapNotNull { match ->
            parseImageInfo(match.groupValues[1], defaultSize)
        }
        .toList()
}

/**
 * 扩展函数：提取字符串中所有图片路径（简化版）
 * 
 * @return 图片路径列表
 */
fun String.extractImagePaths(): List<String> {
    // Paths come back as written in the tag, without urlPrefix; the default size does not affect
    // them.
    return extractImageInfos().map { it.path }
}

/**
 * 扩展函数：移除字符串中所有图片标记
 * 
 * @return 移除图片标记后的纯文本
 */
fun String.removeImages(): String {
    // Removes every matched tag, including ones that parse to null, and joins the surrounding text
    // without adding a space.
    return "\\[img:([^\\]]+)\\]".toRegex().replace(this, "")
}
