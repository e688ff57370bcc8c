/*
 * Opens and closes the app's dialogs, pickers and input bars by writing flags and arguments into
 * the view model returned by GlobalHolder.sharedViewModel(), not by drawing them here. The one
 * exception is the prompt-copy popup, whose Compose content is built here, handed to
 * PopupWindowState and then made visible. Image pickers do their setup inside
 * checkGalleryPermission's callback, so nothing is written until that check invokes it. Show and
 * hide methods come in pairs that set and clear the same fields. inputMaterialUDID is shared by
 * several show methods, so the most recent caller's value is the one that stays.
 */
package com.synelor.ducduc.ui.dialog

import android.content.Context
import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.fonts.rubikMedium
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.utils.GlobalHolder

/**
 * Holds no state of its own: every call writes to the shared view model or to a popup state
 * object, so repeated calls only overwrite those fields.
 */
object DialogHelper {

    fun showMultiImageSelectDialog(
        joinType: Int,
        maxCount: Int = 9,
        selectedList: List<SelectImageModel>? = emptyList()
    ) {
        // The settings, filter and dialog opening all sit in this lambda, so they happen only when
        // checkGalleryPermission calls it back.
        GlobalHolder.sharedViewModel().checkGalleryPermission {
            GlobalHolder.sharedViewModel().selectImageSetting(
                count = maxCount,
                joinType = joinType,
                selectedList = selectedList
            )
            // The filter is written before showImageSelectDialog so the dialog opens with it. The
            // multi-picker always uses ALL, while the single picker defaults to IMAGE.
            GlobalHolder.sharedViewModel().fliterMediaType = MediaType.ALL
            GlobalHolder.sharedViewModel().showImageSelectDialog()
        }
    }

    /**
     * The count is fixed at 1, and selectedList is not passed, so selectImageSetting's own default
     * for it applies.
     */
    fun showSingleImageSelectDialog(
        joinType: Int,
        fliterMediaType: MediaType = MediaType.IMAGE,
        inputMaterialID: Long = 0
    ) {
        GlobalHolder.sharedViewModel().checkGalleryPermission {
            GlobalHolder.sharedViewModel()
                .selectImageSetting(
                    count = 1,
                    joinType = joinType,
                )
            GlobalHolder.sharedViewModel().fliterMediaType = fliterMediaType
            // This overwrites the value left by showMaterialMultiInputDialog or
            // showMaterialInputBar. With the default argument, a plain single-image pick resets it
            // to 0.
            GlobalHolder.sharedViewModel().inputMaterialUDID = inputMaterialID
            GlobalHolder.sharedViewModel().showImageSelectDialog()
        }
    }

    fun showPromptCopyDialog(context: Context, prompt: String){
        // The content lambda is assigned before isVisible is set at the end, so the new prompt is
        // already in place when the popup becomes visible.
        PopupWindowState.content = {
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .width(340.dp)
                    .wrapContentHeight()
                    .background(Color.White, shape = RoundedCornerShape(16.dp))
                    .border(
                        1.dp,
                        textDefaultColor.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clickable(
                        indication = null,
                        interactionSource = remember {
                            // This source is remembered across recompositions. Together with
                            // indication = null and the empty handler, the card takes taps on
                            // itself with no ripple and no action.
                            MutableInteractionSource()
                        }
                    ) {

                    },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title
                    Text(
                        text = stringResource(id = R.string.ai_material_tree_prompt),
                        modifier = Modifier.padding(vertical = 20.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        color = Color(0xFF101010),
                        fontFamily = com.synelor.ducduc.ui.fonts.rubikSemiBold,
                        lineHeight = 16.sp,
                    )
                    // Prompt
                    Text(
                        text = prompt,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        color = Color(0xFF101010),
                        fontFamily = rubikMedium,
                        lineHeight = 14.sp,
                    )
                    // Copy prompt button
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, end = 20.dp, top = 20.dp)
                            .height(40.dp)
                            .clip(shape = RoundedCornerShape(20.dp))
                            .background(Color(0xFFC5FF00))
                            .border(
                                width = (0.3).dp,
                                color = Color(0xFF90C206).copy(alpha = 0.5f),
                                shape = RoundedCornerShape(25.dp)
                            )
                            .clickable {
                                // Copying leaves the popup open. The context captured here is the
                                // one passed to showPromptCopyDialog when the popup was built.
                                GlobalHolder.sharedViewModel().copyText(context, prompt)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(id = R.string.ai_material_tree_prompt_copy),
                            modifier = Modifier,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(500),
                            color = Color(0xFF101010),
                            fontFamily = rubikMedium,
                            lineHeight = 14.sp,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Cancel only hides the popup; the content lambda stays in
                                // PopupWindowState until the next show replaces it.
                                PopupWindowState.isVisible = false
                            }
                            .padding(vertical = 20.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(id = R.string.cancel),
                            modifier = Modifier,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(400),
                            color = textMainColor.copy(alpha = 0.5f),
                            fontFamily = rubikRegular,
                            lineHeight = 14.sp,
                        )
                    }
                }
            }
        }
        // This runs last, after content is assigned.
        PopupWindowState.isVisible = true
    }

    /**
     * Sets visibility and both arguments together; post may be null, and
     * hideAiMaterialTreeDialogIfExist clears all three.
     */
    fun showAiMaterialTreeDialog(postElement: PostElement, post: PostModel? = null) {
        GlobalHolder.sharedViewModel().materialTreeDialogVisible = true
        GlobalHolder.sharedViewModel().materialTreeDialogPostElement = postElement
        GlobalHolder.sharedViewModel().materialTreeDialogPostModel = post
    }

    /**
     * Writes the same three values whether or not the dialog is open, so calling it when it is
     * hidden, or twice, changes nothing further.
     */
    fun hideAiMaterialTreeDialogIfExist() {
        GlobalHolder.sharedViewModel().materialTreeDialogVisible = false
        GlobalHolder.sharedViewModel().materialTreeDialogPostElement = null
        GlobalHolder.sharedViewModel().materialTreeDialogPostModel = null
    }

    /**
     * inputComponentName defaults to an empty string and inputMaterialID to 0, and both overwrite
     * whatever an earlier caller left.
     */
    fun showMaterialMultiInputDialog(joinType: Int, inputMaterialID: Long = 0, inputComponentName: String = "") {
        GlobalHolder.sharedViewModel().showMaterialMultiInputDialog = true
        GlobalHolder.sharedViewModel().showMaterialMultiInputJoinType = joinType
        GlobalHolder.sharedViewModel().inputMaterialUDID = inputMaterialID
        GlobalHolder.sharedViewModel().materialMultiInputDialogComponentName = inputComponentName
    }

    /**
     * Only the visibility flag is cleared. Join type, material ID and component name keep their
     * values until the next show, or until hideMaterialInputBar empties the component name.
     */
    fun hideMaterialMultiInputDialog() {
        GlobalHolder.sharedViewModel().showMaterialMultiInputDialog = false
    }

    /**
     * componentName may be null. The name and ID are written before the visibility flag is raised.
     */
    fun showMaterialInputBar(componentName: String?, inputMaterialID: Long) {
        GlobalHolder.sharedViewModel().materialInputBarComponentName = componentName
        GlobalHolder.sharedViewModel().inputMaterialUDID = inputMaterialID
        GlobalHolder.sharedViewModel().materialInputBarVisible = true
    }

    /**
     * Also empties the multi-input dialog's component name and the bar's typed text, but leaves
     * inputMaterialUDID unchanged.
     */
    fun hideMaterialInputBar() {
        GlobalHolder.sharedViewModel().materialInputBarVisible = false
        GlobalHolder.sharedViewModel().materialMultiInputDialogComponentName = ""
        GlobalHolder.sharedViewModel().materialInputBarComponentName = ""
        GlobalHolder.sharedViewModel().materialInputBarTextValue = ""
    }

    fun showImagePreviewDialog(selectIndex: Int, basePostViewModel: BasePostViewModel,
                               post:IPostModel? = null,
                               onDismiss:(()->Unit)? = null,
                               isLocalComment: Boolean = false,
                               elements: List<PostElement>? = null,
                               scene: SceneToShowImagePreview = SceneToShowImagePreview.Others
    ) {
        Log.e("noEffectClickable","444444444444444")

        // The scene is stored in the shared view model before the preview opens, so it is set by
        // the time showPreviewV2 runs.
        GlobalHolder.sharedViewModel().sceneToShowImagePreview = scene

        // Text mode is on for every scene except Others. For example, the default scene Others
        // gives false, and any other SceneToShowImagePreview value gives true.
        val previewTextMode = scene != SceneToShowImagePreview.Others;

        // The arguments go out in the helper's order, which differs from this method's: elements
        // comes before onDismiss, and isLocalComment and the derived text mode come last.
        unnamed.ImagePreviewHelper.showPreviewV2(selectIndex, basePostViewModel, post, elements, onDismiss,isLocalComment,previewTextMode)
    }

    /**
     * Hides the preview by setting ImagePreviewDialogStateV2.isVisible directly.
     * sceneToShowImagePreview is left as the last show call set it.
     */
    fun hideImagePreviewDialog() {
        com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2.isVisible = false
    }


}
