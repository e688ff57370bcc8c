/*
 * Draws one AI material as a rounded, bordered tile whose content depends on the material's type
 * string. Image, video and template materials show media taken from a local URI or from urlPrefix
 * plus the remote URL. Tapping a video or a non-template image builds a preview post and opens it
 * through ImagePreviewHelper with the given PublishPostViewModel. Input types show an add icon
 * with optional text, "disable" shows an empty-result icon, and any other type shows its text in a
 * white card. An optional close icon in the top-end corner passes the material to onPreview.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.ui.components.RemoteVideoThumbnailImage
import com.synelor.ducduc.ui.components.VideoThumbnailImage
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.ui.theme.borderColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.AiMaterialPreviewHelper
import unnamed.ImagePreviewHelper

/**
 * Taps anywhere on the tile go to onClick, and onPreview is called only from the close icon. When
 * no model is passed, the default comes from hiltViewModel(), so the preview uses whatever
 * PublishPostViewModel Hilt supplies in the calling scope.
 */
@Composable
fun AIMaterialImage(
    aiMaterial: AIMaterials,
    onClick: (AIMaterials) -> Unit = {},
    onPreview: (AIMaterials) -> Unit = {},
    addIconRes: Int = R.drawable.ic_ai_materialtree_input_add,
    closeIconRes: Int = R.drawable.ic_ai_materialtree_close,
    showClose: Boolean = false,
    modifier: Modifier = Modifier,
    borderWidth: Dp = 4.dp,
    sizeType: SizeType = SizeType.Big,
    fillType: FillType = FillType.FULL,
    model: PublishPostViewModel = hiltViewModel()
) {
    val shape = RoundedCornerShape(16.dp) // 圆角

    // The remembered lambda keeps the same identity across recompositions until the material or
    // the callback changes.
    val onItemClick = remember(aiMaterial, onClick) { { onClick(aiMaterial) } }
    // The source is chosen in this order: local material gives localUri, a remote video gives
    // urlPrefix + videoUrl, and anything else gives urlPrefix + imageUrl. For example, a remote
    // image with imageUrl "a.png" becomes urlPrefix followed by "a.png". Because the key is
    // aiMaterial, the value is only recomputed when a different material is passed.
    val imageModel by remember(aiMaterial) { mutableStateOf(if (aiMaterial.isLocal) aiMaterial.localUri else if (aiMaterial.type == "video") urlPrefix + aiMaterial.videoUrl else urlPrefix + aiMaterial.imageUrl) }

    Box(
        modifier = modifier
            .fillMaxSize()
            .noEffectClickable(onClick = onItemClick),
        contentAlignment = Alignment.Center // 子元素内容居中
    ) {
        // The 16dp clip and border apply to every type branch below, so media, placeholders and
        // text are all cut to the rounded tile.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape) // 剪裁形状
                .border(borderWidth, borderColor, shape), // 绘制边框
            contentAlignment = Alignment.Center
        ) {
            when {
                // These three types share the media path, and only "video" branches off to a
                // thumbnail.
                aiMaterial.type == "image" || aiMaterial.type == "video" || aiMaterial.type == "template" -> {
                    if (aiMaterial.type == "video") {
                        // The preview always opens at index 0 of a post model built from this
                        // single material.
                        val onVideoClick = remember(aiMaterial, model) {
                            {
                                val postModel = AiMaterialPreviewHelper.createPreviewPostModel(aiMaterial)
                                ImagePreviewHelper.showPreviewV2(
                                    selectIndex = 0,
                                    basePostViewModel = model,
                                    post = postModel
                                )
                            }
                        }
                        // The video area has its own click handler, so a tap here starts the
                        // preview and not only the tile's onClick.
                        Box(
                            modifier = Modifier.fillMaxSize().noEffectClickable(onClick = onVideoClick),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // This check uses localUri, while imageModel was chosen by isLocal.
                            // The remote branch's cast to String relies on isLocal being false
                            // whenever localUri is null, so that imageModel is the concatenated
                            // URL.
                            if (aiMaterial.localUri != null) {
                                // 本地视频显示缩略图
                                VideoThumbnailImage(
                                    aiMaterial.localUri!!,
                                    modifier = Modifier.matchParentSize()
                                )
                            } else {
                                RemoteVideoThumbnailImage(
                                    imageModel as String,
                                    modifier = Modifier.matchParentSize()
                                )
                            }
                            // PlayIcon is drawn after the thumbnail and at the same size, so it
                            // sits on top of it.
                            PlayIcon(modifier = Modifier.matchParentSize())
                        }
                    } else {
                        // 层1：用于内容堆叠（Box）
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Coil loads imageModel asynchronously, and the model may be a local
                            // URI or a URL string.
                            val image = rememberAsyncImagePainter(model = imageModel)
                            
                            // 模板类型不显示预览功能
                            val isTemplate = aiMaterial.type == "template"
                            // Templates get a null handler, so no extra click modifier is added,
                            // and taps only reach the tile's onItemClick.
                            val onImageClick = if (!isTemplate) {
                                remember(aiMaterial, model) {
                                    {
                                        val postModel = AiMaterialPreviewHelper.createPreviewPostModel(aiMaterial)
                                        ImagePreviewHelper.showPreviewV2(
                                            selectIndex = 0,
                                            basePostViewModel = model,
                                            post = postModel
                                        )
                                    }
                                }
                            } else {
                                null
                            }
                            
                            // FULL insets the image by 3dp, and any other fill type insets it by
                            // 15dp. The white background shows through while the image loads or
                            // where it does not cover.
                            val imageModifier = Modifier
                                .fillMaxSize()
                                .padding(if (fillType == FillType.FULL) 3.dp else 15.dp)
                                .background(Color.White)
                                .then(
                                    if (onImageClick != null) {
                                        Modifier.noEffectClickable(onClick = onImageClick)
                                    } else {
                                        Modifier
                                    }
                                )
                            
                            // Crop fills the padded area and trims any overflow rather than
                            // letterboxing.
                            Image(
                                painter = image,
                                contentDescription = "Button Icon",
                                modifier = imageModifier,
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }

                // Input placeholders show the add icon above the optional text. Small uses 7sp
                // text on 10sp lines, and other sizes use 10sp on 13sp, capped at two lines.
                aiMaterial.type == "input" || aiMaterial.type == "multi_input" -> {
                    // The add icon and the optional text are centred as one group inside the tile.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = addIconRes),
                            contentDescription = "Button Icon",
                            modifier = Modifier.size(16.dp).background(Color.White),
                            contentScale = ContentScale.Crop
                        )
                        // A null text leaves only the 16dp add icon.
                        aiMaterial.text?.let {
                            Text(
                                text = it,
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
                                color = Color.Black.copy(alpha = 0.5f),
                                fontSize = if (sizeType == SizeType.Small) 7.sp else 10.sp,
                                fontFamily = rubikRegular,
                                textAlign = TextAlign.Center,
                                lineHeight = if (sizeType == SizeType.Small) 10.sp else 13.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )
                        }
                    }
                }

                // A disabled slot shows only a 32dp empty-result icon, with no text and no
                // preview.
                aiMaterial.type == "disable" -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_ai_materialtree_result_empty),
                        contentDescription = "Media",
                        modifier = Modifier.size(32.dp),

                    )
                }

                else -> {
                    // This branch covers every type string not handled above, showing the text in
                    // a full-width white card with 8dp corners. Small tiles use 5dp padding and
                    // other sizes use 10dp. With no maxLines, the text can wrap until the tile's
                    // clip cuts it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .padding(if (sizeType == SizeType.Small) 5.dp else 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null text leaves an empty white card.
                        aiMaterial.text?.let {
                            Text(
                                text = it,
                                color = Color.Black.copy(alpha = 0.5f),
                                fontSize = if (sizeType == SizeType.Small) 10.sp else 11.sp,
                                fontFamily = rubikRegular,
                                textAlign = TextAlign.Center,
                                lineHeight = if (sizeType == SizeType.Small) 10.sp else 11.sp,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }

        }
        // The close icon sits in the outer, unclipped Box, so it appears only for media and text
        // types and draws above the inner border. Input placeholders and disabled slots never show
        // it, even when showClose is true.
        if (showClose && aiMaterial.type != "disable" && aiMaterial.type != "input" && aiMaterial.type != "multi_input") {
            val painter = painterResource(id = closeIconRes)
            // The close tap reports the material through onPreview, not onClick.
            val onCloseItem = remember(aiMaterial, onPreview) { { onPreview(aiMaterial) } }
            // The -5dp offset lifts the icon partly above the tile's top edge. It uses the
            // standard clickable with its ripple, unlike the other tap targets, which use
            // noEffectClickable.
            Image(
                painter = painter,
                contentDescription = "Icon",
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .offset(y = (-5).dp)
                    .clickable(onClick = onCloseItem)
            )
        }
    }
}
