/*
 * Renders the prompt editor used when no template form applies. It has a multi-line text field
 * capped at 400 characters, a row of reference-image thumbnails with delete badges and an add
 * button, and optional feature and ratio selectors. The prompt lives in the view model and is
 * mirrored into a local TextFieldValue so the cursor position survives recomposition. Effects
 * keyed on view-model state add reference images from the brainstorm URL and from
 * aiMagicModifyParams, and may prefill the prompt. Tapping a thumbnail or the add button sets
 * curImageComponent to a fixed image-input component, and the add button also opens the
 * single-image picker.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.notemplate

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Icon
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_AIMAGIC
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.response.TemplateAlternative
import com.synelor.ducduc.network.response.TemplateFormComponent
import com.synelor.ducduc.network.response.TemplateInputConfig
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.ImageReference
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.RatioSelector
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template.FeatureSelector
import com.synelor.ducduc.urlPrefix

import kotlinx.coroutines.delay

@Composable
fun NotTemplateContainer(viewModel: MagicPublishViewModel, sharedViewModel: SharedViewModel = hiltViewModel()) {
    // Attached to the text field below so the auto-focus effect can move keyboard focus into it.
    val focusRequester = remember { FocusRequester() }
    // Read once per recomposition; while true it blocks prompt edits, thumbnail taps, deletions
    // and the add button.
    val isPublishing = viewModel.isPublishing
    val context = LocalContext.current

    // Auto-focuses only the first time a non-empty prompt appears, because hasAutoFocused is
    // stored on the view model and set afterwards. The 100 ms delay gives the field time to attach
    // its focusRequester, since requestFocus throws when no node is attached. Any exception is
    // swallowed and the flag is still set, so focus is not retried.
    LaunchedEffect(key1 = viewModel.prompt) {
        if (!viewModel.hasAutoFocused && viewModel.prompt.isNotEmpty()) {
            delay(100)
            try {
                focusRequester.requestFocus()
            } catch (e: Exception) {
            }
            viewModel.hasAutoFocused = true
        }
    }

    // Holds text plus selection, which the view model's plain String cannot. It starts with the
    // cursor at the end, so a prompt of "abc" gets selection TextRange(3).
    var textFieldValue by remember { mutableStateOf(TextFieldValue(text = viewModel.prompt, selection = TextRange(viewModel.prompt.length))) }

    // Picks up prompt changes made outside the field, such as the prefill from materials below.
    // When the change came from typing, onValueChange has already stored the same text, so the
    // comparison skips the reset and the user's cursor position is kept.
    LaunchedEffect(key1 = viewModel.prompt) {
        if (textFieldValue.text != viewModel.prompt) {
            textFieldValue = TextFieldValue(
                text = viewModel.prompt,
                selection = TextRange(viewModel.prompt.length)
            )
        }
    }


    // Reruns when the brainstorm URL or the template type changes, adding the URL as a string-path
    // reference each time it is non-null.
    LaunchedEffect(key1 = viewModel.brainStormImageUrl, viewModel.templateType) {
        viewModel.brainStormImageUrl?.let {
            viewModel.addReferenceItem(ImageReference.StringPath(it))
        }
    }

    // Seeds references from the modify parameters whenever they change. Nothing happens when the
    // parameters, postElement or materials are null or empty.
    LaunchedEffect(viewModel.aiMagicModifyParams) {
        val aiMagicModifyParams = viewModel.aiMagicModifyParams
        if (aiMagicModifyParams != null) {
            val materials = aiMagicModifyParams.postElement?.materials
            if (materials?.isNotEmpty() == true) {
                // In Modify_Result mode only the first material's image is used, even if that
                // material is not of type "image".
                if (aiMagicModifyParams.type == AIMagicModifyType.Modify_Result) {
                    materials[0].imageUrl?.let {
                        viewModel.addReferenceItem(ImageReference.StringPath(it))
                    }
                } else {
                    // In other modes every "image" material with a URL becomes a reference. A
                    // "prompt" material's text is applied only while the view model's prompt is
                    // still empty, so existing user text is never overwritten.
                    materials.forEach {
                        if (it.type == "image"
                            && it.imageUrl != null
                        ) {
                            viewModel.addReferenceItem(ImageReference.StringPath(it.imageUrl!!))
                        }

                        if (it.type == "prompt"
                            && !it.text.isNullOrEmpty()
                            && viewModel.prompt.isNullOrEmpty()
                        ) {
                            viewModel.updatePrompt(it.text!!)
                        }
                    }
                }
            }
        }
    }


    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(modifier = Modifier.fillMaxWidth().height(130.dp).padding(4.dp), contentAlignment = Alignment.TopStart) {
            val maxLength = 400
            // Remembered once, so the localized limit message is formatted a single time with 400.
            val maxLengthFormatStr = remember { context.getString(R.string.magic_publish_text_length_limit, maxLength) }
            BasicTextField(
                value = textFieldValue,
                onValueChange = { newValue ->
                    if (!isPublishing && newValue.text.length <= maxLength) {
                        textFieldValue = newValue
                        viewModel.updatePrompt(newValue.text)
                    } else if (!isPublishing) {
                        sharedViewModel.toast(maxLengthFormatStr)
                    }
                },
                modifier = Modifier.fillMaxWidth().fillMaxHeight().focusRequester(focusRequester),
                enabled = !isPublishing,
                textStyle = TextStyle(
                    color = Color(0xFF101010),
                    fontSize = 14.sp,
                    fontFamily = sourceHanRegular,
                    textAlign = TextAlign.Start,
                    lineHeight = 21.sp,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None,
                        mode = LineHeightStyle.Mode.Fixed
                    ),
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                ),
                keyboardActions = KeyboardActions(
                    onAny = {
                    }
                ),
                singleLine = false,
                maxLines = 10,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize().padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 0.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The hint is drawn only for empty text and sits beneath innerTextField in
                        // the same box. It uses the current template's placeholder, or the default
                        // string when there is no template or placeholder.
                        if (textFieldValue.text.isEmpty()) {
                            Text(
                                text = viewModel.curTemplate?.placeholder ?: context.getString(R.string.say_something_more_now),
                                color = Color(0xFF101010).copy(alpha = 0.5f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = sourceHanRegular,
                                lineHeight = 21.sp
                            )
                        }
                        innerTextField()
                    }
                }

            )
        }

        // Fills the whole outer box but aligns its children to the bottom, so the images and
        // selectors sit below the 130 dp text area.
        Row(modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp).padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // Either value being null hides its selector; a null feature also makes the image
            // limit fall back to 3.
            val feature = viewModel.curTemplate?.feature
            val ratios = viewModel.curTemplate?.ratioAlternatives
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {

                val image_size = 60.dp
                // mapIndexed is used only for its side effect of emitting one thumbnail per
                // reference; the resulting list is discarded.
                viewModel.referenceItems.mapIndexed { index, referenceItem ->
                    Box(contentAlignment = Alignment.TopStart) {
                        // Server paths are prefixed with urlPrefix, while local URIs are passed to
                        // the image loader unchanged.
                        val model = when (val imageRef = referenceItem.imageRef) {
                            is ImageReference.StringPath -> urlPrefix + imageRef.path
                            is ImageReference.UriPath -> imageRef.uri
                        }
                        // The 64 dp bordered frame centres the 60 dp image, leaving 2 dp on each
                        // side for the 2 dp border.
                        Box(modifier = Modifier.size(64.dp).border(2.dp, Color(0xFFEAEAEA), RoundedCornerShape(12.dp)).align(Alignment.TopEnd), contentAlignment = Alignment.Center) {
                            // Tapping a thumbnail only sets curImageComponent to the same fixed
                            // image-input component as the add button. Unlike the add button, it
                            // does not open the picker.
                            DucDucImage(
                                model = model,
                                modifier = Modifier.size(image_size).noEffectClickable(
                                    enabled = !isPublishing, onClick = {
                                        viewModel.curImageComponent =
                                            TemplateFormComponent(
                                                "@NOT_TEMPLATE_FORM_COMPONENT_NAME@", "input", null, 369, TemplateInputConfig(alternatives = listOf(TemplateAlternative("image", placeholder = "")))
                                            )
                                    }
                                ).clip( RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Crop,
                            )
                        }

                        // The 16 dp badge is offset 4 dp right and 4 dp up, so it straddles the
                        // thumbnail's top-right corner. The reference is fetched before
                        // removeReferenceItem, so the cache removal gets the item being deleted
                        // rather than its successor at that index.
                        Box(modifier = Modifier.size(16.dp).align(Alignment.TopEnd).offset(4.dp, (-4).dp).noEffectClickable(
                            enabled = !isPublishing, onClick = {
                                val imageRef = viewModel.getReferenceItem(index)
                                GlobalCacheManager.removeAIMagicSelectImageBy(imageRef)
                                viewModel.removeReferenceItem(index)
                                if (viewModel.isBrainStormInputItem(index)) {
                                    viewModel.clearBrainStormImageUrl()
                                }
                            }
                        ), contentAlignment = Alignment.Center) {
                            Box(modifier = Modifier.size(16.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.6f)), contentAlignment = Alignment.Center) {
                                Icon(painter = painterResource(id = R.drawable.ic_ai_magic_delete), contentDescription = "delete", modifier = Modifier.size(12.dp), tint = Color.White)
                            }
                        }
                    }
                }

                // Shows the add button while there is room, using the feature's maxImageNumber or
                // 3 when there is no feature. With no feature and 2 references it shows, and at 3
                // it disappears.
                if (viewModel.referenceItems.size < (feature?.maxImageNumber ?: 3)) {
                    Box(
                        modifier = Modifier.wrapContentSize().noEffectClickable(
                            enabled = !isPublishing,
                            onClick = {
                                viewModel.curImageComponent =
                                    TemplateFormComponent(
                                        "@NOT_TEMPLATE_FORM_COMPONENT_NAME@",
                                        "input",
                                        null,
                                        369,
                                        TemplateInputConfig(
                                            alternatives = listOf(
                                                TemplateAlternative("image", placeholder = "")
                                            )
                                        )
                                    )
                                DialogHelper.showSingleImageSelectDialog(joinType = SELECTIMAGE_JOINTYPE_AIMAGIC)
                            }
                        ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(modifier = Modifier.size(64.dp), painter = painterResource(id = R.drawable.ic_ai_magic_empty), contentDescription = null, contentScale = ContentScale.Fit)
                    }
                }
            }

            // The feature-change callback is empty, so any reaction to a feature choice must
            // happen inside FeatureSelector through the view model.
            if (feature != null) {
                FeatureSelector(feature, viewModel, onFeatureChange = {
                })
            }

            // The default ratio comes from getCurrentTemplateRatio using the shared view model,
            // and a selected ratio is written back through setCurrentRatio. The key passed in is
            // the hash of the current template's uid, or null when there is no template.
            if (ratios != null) {
                val image_ratios = viewModel.curTemplate?.ratioAlternatives
                val ratio = viewModel.getCurrentTemplateRatio(sharedViewModel)
                val currentTemplateId = viewModel.curTemplate?.uid
                RatioSelector(
                    defaultRatio = ratio,
                    ratios = image_ratios,
                    key = currentTemplateId?.hashCode(),
                    viewModel = viewModel
                ) { r -> viewModel.setCurrentRatio(r) }
            }
        }
    }

}
