/*
 * Draws one post element as a left-to-right flow with three parts: up to three input materials in
 * a column, an optional template or prompt tile on a stretched arrow, and the generated result at
 * the end. On each composition the element's materials are sorted once into an input list and a
 * single template-or-prompt material. The layout then reads only those two values. When no
 * material counts as input, a disabled placeholder is added so the left column and its arrow still
 * draw. Input clicks go out through onClick and onPreview. A template tile click either previews,
 * navigates or copies, depending on its type and the current route.
 */
package com.synelor.ducduc.ui.components.common

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.RubikMedium
import com.synelor.ducduc.ui.fonts.RubikRegular
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.theme.BorderColor
import com.synelor.ducduc.ui.theme.TextMainColor
import com.synelor.ducduc.ui.theme.TextSubColor
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.AiMaterialPreviewHelper
import com.synelor.ducduc.utils.GlobalHolder
import kotlin.text.startsWith
import unnamed.ImagePreviewHelper

@Composable
fun AiMaterialTree(
    model: PostModel? = null,
    modifier: Modifier,
    postElement: PostElement,
    showTemplate: Boolean,
    sizeType: SizeType = SizeType.Big,
    showText: Boolean = true,
    isLocked: Boolean = false,
    lockType: LockType = LockType.Template,
    fillType: FillType = FillType.FULL,
    viewModel: BasePostViewModel = hiltViewModel(),
    onClick: (AIMaterials) -> Unit = {},
    onPreview: (AIMaterials) -> Unit = {},
    enabled: Boolean = true,
    onSelected: (AIMaterials) -> Unit = {}
) {
    // 定义变量
    val context = LocalContext.current
    // Every size below switches on SizeType. Small gives smaller tiles, arrows and text than Big,
    // except the result box.
    val materialSize = if (sizeType == SizeType.Small) 55.dp else 80.dp
    val arrowWidth = if (sizeType == SizeType.Small) 40.dp else 60.dp
    val arrowHeight = if (sizeType == SizeType.Small) 3.dp else 4.dp
    val textSize = if (sizeType == SizeType.Small) 11.sp else 12.sp
    // This is the side of the square result box. It is 85dp for Small and 64dp for Big, so Small
    // gets the larger result box.
    val imageHeight = if (sizeType == SizeType.Small) 85.dp else 64.dp

    val postItemSize = if (sizeType == SizeType.Small) 55.dp else 64.dp
    // This negative x offset pulls the template tile left across the start of the middle arrow:
    // 15dp for Big and 5dp for Small.
    val lockIconOffsetX = if (sizeType == SizeType.Small) (-5).dp else (-15).dp
    val promptWidth = if (sizeType == SizeType.Small) 80.dp else 90.dp


    // 存放 input materials
    val inputList = arrayListOf<AIMaterials>()

    // 存放 template or prompt material
    var templateMaterial: AIMaterials? = null

    // The route is read as Compose state, so a back stack change recomposes this tree. It is read
    // here because the template click handler later compares it against "TEMPLATE".
    val currentRoute = GlobalHolder.sharedNavController().currentBackStackEntryAsState().value?.destination?.route

    // 没有 materials 时不渲染
    if (postElement.materials == null) return

    // Input types are appended in list order. A template counts only with a non-empty templateId,
    // and a prompt only with non-empty text. Each later match overwrites templateMaterial, so the
    // last qualifying one wins. Any other type is dropped.
    postElement.materials?.forEach { material ->
        if (material.type in listOf(
                "image",
                "video",
                "text",
                "input",
                "disable",
                "multi_input"
            )
        ) {
            inputList += material
        } else if (material.type == "template" && !material.templateId.isNullOrEmpty()) {
            templateMaterial = material
        } else if (material.type == "prompt" && !material.text.isNullOrEmpty()) {
            templateMaterial = material
        }
    }

    Log.e("AiMaterialTree", postElement.toString())

    // 处理 no input 情况
    if (inputList.isEmpty()) {
        // This placeholder keeps inputList at one entry or more. That way the first tile and the
        // one-input arrow below always render.
        val disableMaterial = PostObjectCreator.aiMaterialMaker()
            .disableMaterial()
            .create()
        inputList.add(disableMaterial)
    }

    // These sp numbers are reused directly as dp. For Big (12sp) this gives margin 24 - 5 = 19dp,
    // description height 36dp and description offset 55dp. For Small (11sp) it gives 17dp, 33dp
    // and 50dp.
    val textMarginTop = ((2 * textSize.value) - 5).dp
    val descHeight = (3 * textSize.value).dp
    val descOffsetY = descHeight + textMarginTop
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // BottomCenter puts the label at the bottom of the input column. Its y offset then pushes
        // it below the tiles without changing the Box's measured size.
        Box(
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                verticalArrangement = Arrangement.Top, // 左列正常排列，无需底部对齐
                horizontalAlignment = Alignment.Start
            ) {
                if (inputList.isNotEmpty()) {
                    // Only the first input can show the lock icon, and only when lockType is Input
                    // and the tree is not locked. A locked tree swaps it for the close icon.
                    AIMaterialImage(
                        aiMaterial = inputList[0],
                        onClick = { onClick(it) },
                        onPreview = { onPreview(it) },
                        closeIconRes = if (isLocked) R.drawable.ic_ai_materialtree_close else R.drawable.ic_ai_materialtree_lock,
                        showClose = isLocked || lockType == LockType.Input,
                        modifier = Modifier.size(materialSize),
                        borderWidth = arrowHeight,
                        sizeType = sizeType
                    )
                }
                // The third tile is nested inside the second-tile check. Each extra tile adds 15dp
                // of spacing, and inputs past the third are not drawn.
                if (inputList.size >= 2) {
                    Spacer(Modifier.height(15.dp))
                    AIMaterialImage(
                        aiMaterial = inputList[1],
                        onClick = {
                            onClick(it)
                        },
                        onPreview = {
                            onPreview(it)
                        },
                        showClose = isLocked,
                        modifier = Modifier.size(materialSize),
                        borderWidth = arrowHeight,
                        sizeType = sizeType
                    )
                    if(inputList.size >= 3) {
                        Spacer(Modifier.height(15.dp))
                        AIMaterialImage(
                            aiMaterial = inputList[2],
                            onClick = {
                                onClick(it)
                            },
                            onPreview = {
                                onPreview(it)
                            },
                            showClose = isLocked,
                            modifier = Modifier.size(materialSize),
                            borderWidth = arrowHeight,
                            sizeType = sizeType
                        )
                    }
                }
            }
            Text(
                text = stringResource(R.string.ai_material_tree_input_desc),
                modifier = Modifier.offset(y = textMarginTop),
                color = TextMainColor,
                fontSize = textSize,
                fontFamily = RubikMedium,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // The left arrow image is picked to match the number of stacked inputs. Any size other
        // than 1 to 3 matches no branch, so no left arrow is drawn.
        when (inputList.size) {
            1 -> {
                // A single input gets a thin bar stretched to arrowWidth x arrowHeight. The 2 and
                // 3 cases set only the width and use FillWidth, so their height follows the
                // drawable's aspect ratio.
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_materialtree_arrow_left_1),
                    contentDescription = "Button Icon",
                    modifier = Modifier
                        .width(arrowWidth)
                        .height(arrowHeight),
                    contentScale = ContentScale.FillBounds
                )
            }
            2 -> {
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_materialtree_arrow_left_2),
                    contentDescription = "Button Icon",
                    modifier = Modifier
                        .width(arrowWidth),
                    contentScale = ContentScale.FillWidth
                )
            }
            3 -> {
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_materialtree_arrow_left_3),
                    contentDescription = "Button Icon",
                    modifier = Modifier
                        .width(arrowWidth),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // weight(1f) gives this Box all the row width left after the fixed parts. The middle arrow
        // fills that space, and the template tile sits over its start.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            Image(
                painter = painterResource(id = R.drawable.ic_ai_materialtree_arrow_middle),
                contentDescription = "Button Icon",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(arrowHeight),
                contentScale = ContentScale.FillBounds
            )

            // The tile appears only when the caller asks for it and the sorting step found a
            // template or prompt.
            if (showTemplate) {
                templateMaterial?.let { prompt ->
                    Box(
                        modifier = Modifier
                            .height(postItemSize)
                            .width(promptWidth)
                            .offset(x = lockIconOffsetX),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The fill type becomes NOFULL for gif elements or when the caller passed
                        // NOFULL, and FULL otherwise. The lock icon shows only for
                        // LockType.Template.
                        AIMaterialImage(
                            aiMaterial = prompt,
                            onClick = {
                                if (prompt.type == "prompt") {
                                    // A prompt click only opens the copy dialog with its text. It
                                    // does not call onSelected.
                                    prompt.text?.let { text ->
                                        DialogHelper.showPromptCopyDialog(
                                            context = context,
                                            prompt = text
                                        )
                                    }
                                } else if (prompt.type == "template") {
                                    Log.d("GlobalNavigator", "current: $currentRoute")
                                    // On a route starting with "TEMPLATE", the click shows an
                                    // in-place preview of a post built from this material. On any
                                    // other route it navigates to the template and then closes the
                                    // tree dialog. onSelected runs after either branch.
                                    if (currentRoute?.startsWith("TEMPLATE") == true) {
                                        ImagePreviewHelper.showPreviewV2(
                                            selectIndex = 0,
                                            basePostViewModel = viewModel,
                                            post = AiMaterialPreviewHelper.createPreviewPostModel(
                                                prompt
                                            )
                                        )
                                    } else {
                                        GlobalNavigator.navigateTemplateSafely(prompt.templateId)
                                        DialogHelper.hideAiMaterialTreeDialogIfExist()
                                    }
                                    onSelected(prompt)

                                }

                            },
                            onPreview = {},
                            closeIconRes = R.drawable.ic_ai_materialtree_lock,
                            borderWidth = arrowHeight,
                            showClose = lockType == LockType.Template,
                            modifier = Modifier
                                .size(postItemSize)
                                .background(Color.White),
                            sizeType = sizeType,
                            fillType = if (postElement.type == "gif" || fillType == FillType.NOFULL) FillType.NOFULL else FillType.FULL
                        )
                        // A template label uses the material's own text and falls back to the
                        // default template string. A prompt always shows the fixed prompt string.
                        if (showText) {
                            Text(
                                text = if (prompt.type == "template")
                                    prompt.text ?: stringResource(R.string.ai_material_tree_template_desc)
                                else stringResource(R.string.ai_material_tree_prompt),
                                modifier = Modifier.offset(y = textMarginTop),
                                color = TextMainColor,
                                fontSize = textSize,
                                fontFamily = RubikMedium,
                                maxLines = 1,
                            )
                            // Only templates show inputDesc. It sits below the label at
                            // descOffsetY, and its height is capped at descHeight, so longer text
                            // is ellipsized.
                            if(prompt.type == "template") {
                                prompt.inputDesc?.let { desc ->
                                    Text(
                                        text = desc,
                                        modifier = Modifier
                                            .height(descHeight)
                                            .offset(y = descOffsetY),
                                        color = TextSubColor,
                                        fontSize = textSize,
                                        fontFamily = RubikRegular,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            }


                        }
                    }
                }
            }
        }

        // The arrow head has a fixed 16x20dp size for both size types.
        Image(
            painter = painterResource(id = R.drawable.ic_ai_materialtree_arrow_right),
            contentDescription = "Button Icon",
            modifier = Modifier
                .width(16.dp)
                .height(20.dp)
        )

        Box(
            modifier = Modifier
                .height(imageHeight)
                .width(imageHeight),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The element is wrapped in a one-element post, with uid falling back to an empty
            // string. The same model feeds both the image and the preview, so preview index 0 is
            // this element.
            val postModel = PostModel(
                uid = postElement.uid ?: "",
                elements = listOf(postElement)
            )
            // Taps open the preview only for image, gif and video elements; other types ignore
            // them. Whether the tile is clickable at all depends on enabled.
            PostElementImage(
                postModel = postModel,
                postElement = postElement,
                width = imageHeight,
                height = imageHeight,
                sizeType = SizeType.Small,
                onClick = {
                    if (postElement.type == "image" ||
                        postElement.type == "gif" ||
                        postElement.type == "video"
                    ) {
                        ImagePreviewHelper.showPreviewV2(
                            selectIndex = 0,
                            basePostViewModel = viewModel,
                            post = postModel
                        )
                    }
                },
                modifier = Modifier.border(
                    width = arrowHeight,
                    color = BorderColor, shape = RoundedCornerShape(16.dp)
                ),
                cornerRadius = 3.dp,
                postItemType = PostItemType.Post,
                clickable = enabled
            )
            if (showText) {
                // The label shows the video result text when either the element type or its
                // generateType is "video". Otherwise it shows the image result text.
                Text(
                    text = stringResource(if (postElement.type == "video" || postElement.generateType == "video") R.string.ai_material_tree_video_result_desc else R.string.ai_material_tree_image_result_desc),
                    modifier = Modifier.offset(y = textMarginTop),
                    color = TextMainColor,
                    fontSize = textSize,
                    fontFamily = RubikMedium,
                )
            }

        }
    }
}
