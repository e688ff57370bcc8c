/*
 * Builds the bottom panel of the publish screen: a rounded white card holding the material tree
 * for the post, with an operation bar of feature and ratio selectors drawn over it. A tap on a
 * tree node opens a picker or input dialog chosen by the node's type and input type, then stores
 * the node's input name in the view model. Both composables read viewModel.curTemplate. When the
 * template is freestyle, the tree's template part and the whole bar are hidden.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.AiMaterialTree
import com.synelor.ducduc.ui.components.common.LockType
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.RatioSelector
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template.FeatureSelector

@Composable
fun MaterialTreeOtherRow(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
    postElement: PostElement,
    onSelected: (AIMaterials) -> Unit = {},
) {
    // BottomCenter alignment stacks the operation bar box, drawn second, over the lower part of
    // the card instead of placing it below.
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.BottomCenter) {
        Column(
            Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp, vertical = 10.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(color = Color(0xFFFFFFFF))
                .border(0.5.dp, color = Color(0x1A101010), shape = RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                AiMaterialTree(
                    modifier = Modifier,
                    postElement = postElement,
                    showText = true,
                    showTemplate = viewModel.curTemplate?.freestyle != true,
                    lockType = LockType.Unlock,
                    onClick = { aiMaterial ->
                        if (aiMaterial.type == "input") {
                            if (aiMaterial.inputType == "video") {
                                DialogHelper.showSingleImageSelectDialog(3, MediaType.VIDEO, aiMaterial.UDID)
                            } else if (aiMaterial.inputType == "image") {
                                DialogHelper.showSingleImageSelectDialog(
                                    3,
                                    MediaType.IMAGE,
                                    aiMaterial.UDID
                                )
                            } else if (aiMaterial.inputType == "text") {
                                DialogHelper.showMaterialInputBar(
                                    aiMaterial.inputName ?: "",
                                    aiMaterial.UDID
                                )
                            }
                        } else if(aiMaterial.type == "multi_input"){
                            DialogHelper.showMaterialMultiInputDialog(3,aiMaterial.UDID,aiMaterial.inputName ?: "")
                        }
                        viewModel.curComponentName = aiMaterial.inputName
                    },
                    onSelected = onSelected
                )
            }
            // Counts the template's form components whose type is "input". A null template, schema
            // or component list leaves the count at 0.
            var count = 0
            viewModel.curTemplate?.formSchema?.components?.forEach {
                if (it.type == "input") {
                    count++
                }
            }
            if (count == 0) count = 1 // 0个占位一个高度
            Spacer(
                modifier = Modifier.height(
                    when {
                        count >= 3 -> 10.dp
                        count == 2 -> 35.dp
                        else -> 70.dp
                    }
                )
            )
        }
        Box(modifier = Modifier.padding(end = 16.dp, bottom = 20.dp), contentAlignment = Alignment.TopStart) {
            MaterialTreeOperationBar(
                sharedViewModel = sharedViewModel,
                viewModel = viewModel,
            )
        }
    }
}

/**
 * Shows a feature selector and a ratio selector for the current template, each only when the
 * template defines it.
 */
@Composable
fun MaterialTreeOperationBar(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
) {
    val ratioAlternatives = viewModel.curTemplate?.ratioAlternatives
    val feature = viewModel.curTemplate?.feature
    // Draws nothing for a freestyle template or one with neither feature nor ratio alternatives. A
    // null template falls in the second case because both values read as null.
    if (viewModel.curTemplate?.freestyle == true || (feature == null && ratioAlternatives == null)) {
        return
    }
    Box(
        modifier = Modifier.fillMaxWidth().padding(end = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // BottomEnd alignment inside the full-width box keeps the selectors at the right edge, 8dp
        // apart, with their bottoms aligned.
        Row(
            modifier = Modifier.align(Alignment.BottomEnd),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            feature?.let {
                FeatureSelector(it, viewModel) { selectFeature ->
                }
            }
            ratioAlternatives?.let {
                Log.e("getCurrentTemplateRatio", "ratio_alternatives:${viewModel.curTemplate?.ratioAlternatives}")
                // The !! cannot fail here, because ratioAlternatives was read through curTemplate
                // and is non-null only if the template was. Keying on the uid's hash gives each
                // template its own key.
                RatioSelector(
                    defaultRatio = viewModel.getCurrentTemplateRatio(sharedViewModel),
                    ratios = it,
                    key = viewModel.curTemplate!!.uid.hashCode(),
                    viewModel = viewModel
                ) {
                    // The chosen ratio is written back to the view model.
                    viewModel.setCurrentRatio(it)
                }
            }
        }
    }
}
