/*
 * Copies AI-generated materials into the current template's form inputs, then shows one of two
 * material rows. A LaunchedEffect keyed on the view model's AI params and current template runs
 * again whenever either changes, and it writes values through the view model's update methods.
 * Modify_Result applies only one image. Any other type applies every material by templateKey, and
 * only for the matching template.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel

@Composable
fun MaterialTreePanel(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
) {
    // These are read here so they can serve as effect keys: a new params object or template
    // restarts the effect.
    val aiMagicModifyParams = viewModel.aiMagicModifyParams
    val curTemplate = viewModel.curTemplate

    // Fill the current template's form inputs from the AI-generated materials
    LaunchedEffect(aiMagicModifyParams,curTemplate) {
        // The effect reads the params again from the view model instead of using the captured key
        // value.
        val aiMagicModifyParams = viewModel.aiMagicModifyParams
        if (aiMagicModifyParams != null) {
            val materials = aiMagicModifyParams.postElement?.materials
            if (materials != null && materials.isNotEmpty()) {
                // Example: with three materials, only materials[0].imageUrl is used and the other
                // two are ignored.
                if (aiMagicModifyParams.type == AIMagicModifyType.Modify_Result) {
                    val font = materials[0]
                    val firstImageUrl = font.imageUrl
                    // If no input component lists an image alternative, mainInputName is null and
                    // nothing is written.
                    val mainInputName = viewModel.curTemplate?.formSchema?.components?.find {
                        it.type == "input" && it.input?.alternatives?.any { alt ->
                            alt.type == "image"
                        } == true
                    }?.name
                    if (mainInputName != null) {
                        viewModel.updateImageFormInput(mainInputName, firstImageUrl)
                    }
                } else {
                    val templateId = aiMagicModifyParams.templateId
                    // When templateId differs from the current uid, every material is skipped, so
                    // results for another template never fill this form.
                    if (templateId == viewModel.curTemplate?.uid) {
                        materials.forEach { materials ->
                            val imageUrl = materials.imageUrl
                            val videoUrl = materials.videoUrl
                            val text = materials.text
                            val templateKey = materials.templateKey
                            if (templateKey != null) {
                                // Each material writes at most one input, chosen by its type. A
                                // null URL, empty text or unmatched type leaves the key untouched.
                                if (imageUrl != null && materials.type == "image") {
                                    viewModel.updateImageFormInput(templateKey, imageUrl)
                                } else if (text != null && text.isNotEmpty() && materials.type == "text") {
                                    viewModel.updateTextFormInput(templateKey, text)
                                } else if (videoUrl != null && materials.type == "video") {
                                    viewModel.updateVideoFormInput(templateKey, videoUrl)
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    // Any templateType other than "gif" uses MaterialTreeOtherRow.
    if (viewModel.templateType == "gif") {
        MaterialTreeGifRow(sharedViewModel, viewModel,viewModel.curPostElement.value) {
            viewModel.closeNeedLoadTemplateFromGlobal()
        }
    } else {
        MaterialTreeOtherRow(sharedViewModel, viewModel,viewModel.curPostElement.value) {
            viewModel.closeNeedLoadTemplateFromGlobal()
        }
    }
}
