package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.localNavController
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.radiusAllShape

// Draws the failed state of a generation task: a background image, a header with a close
// icon, reference thumbnails, the prompt or privacy note, and an OK button.
@Composable
fun GeneratedFailedContent(
    onDismiss: () -> Unit,
    generatedTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedModel: SharedViewModel = hiltViewModel(),
) {
    val navController = localNavController.current
    val data = generatedTaskViewModel.generatedTaskResult
    
    // When no task result is loaded, nothing is drawn, not even the OK button, so the dialog
    // cannot be dismissed from here.
    if (data != null) {
        val isPlayground = data.playground != null
        val content = data.content
        val userPrompt = content?.userPrompt
        // Playground tasks count as having text even without a user prompt, because the privacy
        // note below fills the text slot.
        val hasPrompt = userPrompt != null || isPlayground
        // Empty reference lists do not count as images. For playground tasks only the three
        // playground images are checked, alongside the content fields.
        val hasImage = content?.parentImage != null 
            || content?.userReferenceImages?.isNotEmpty() == true 
            || content?.systemReferenceImages?.isNotEmpty() == true
            || (isPlayground && (data.playground?.userImage != null || data.playground?.scriptImage != null || data.playground?.participantImage != null))
            
        // Background selection
        val bgRes = when {
            // Order matters: the combined background must be tested first. A task with neither
            // text nor image falls to the image-only background.
            hasPrompt && hasImage -> R.drawable.generated_bg_failed_image_text
            hasPrompt -> R.drawable.generated_bg_failed_text
            else -> R.drawable.generated_bg_failed_image
        }
        
        // The clip rounds the stretched background. The Column, not the Image, sets the Box size,
        // because the Image uses matchParentSize.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(36.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Background
            Image(
                painter = painterResource(id = bgRes),
                contentDescription = "background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Header with Close button
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The title is centred across the full width and limited to one ellipsized
                    // line. The close icon is overlaid at the end of the same Box.
                    Box(modifier = Modifier.align(Alignment.Center)) {
                        StrokeText(
                            text = stringResource(R.string.something_went_wrong),
                            fillColor = Color.White,
                            fontSize = 32.sp,
                            strokeWidthPx = 6f,
                            strokeColor = Color(0xFF282828),
                            fontFamily = yuanMo,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontStyle = FontStyle.Italic
                        )
                    }

                    // The remembered interaction source keeps one instance across recompositions.
                    // A null indication means a tap on the icon shows no ripple.
                    Icon(
                        painter = painterResource(id = R.drawable.close_svg),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onDismiss
                            )
                            .size(24.dp),
                        tint = Color(0xFF3F3C44)
                    )
                }
                
                Spacer(modifier = Modifier.height(24.dp))
                
                // Hero Image
                Image(
                    painter = painterResource(id = R.drawable.generated_failed_hero),
                    contentDescription = null,
                    modifier = Modifier.width(115.dp),
                    contentScale = ContentScale.Fit
                )
                
                // Reference Images
                if (hasImage) {
                    // With reference images present, the gap below is 6dp instead of 24dp; see the
                    // prompt and privacy spacers.
                    Spacer(modifier = Modifier.height(18.dp))
                    ReferencesContainer(
                        isPlayground,
                        navController,
                        mode = 1,
                        scriptImage = if (isPlayground) data.playground?.scriptImage else content?.parentImage,
                        systemReferences = content?.systemReferenceImages,
                        userReferences = if (isPlayground) buildList {
                             // Playground user and participant images share the user-reference
                             // slot. takeIf turns an empty list into null, so the container gets
                             // null rather than an empty list.
                             data.playground?.userImage?.let { add(it) }
                             data.playground?.participantImage?.let { add(it) }
                        }.takeIf { it.isNotEmpty() } else content?.userReferenceImages,
                        model = sharedModel,
                        label = null
                    )
                }
                
                // Prompt or Privacy Text
                if (isPlayground) {
                    // The privacy note replaces any user prompt for playground tasks.
                    Spacer(modifier = Modifier.height(if (hasImage) 6.dp else 24.dp))
                    Text(
                        text = stringResource(R.string.upload_content_may_involve_privacy_or_sensitive_info),
                        color = Color.Black.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontFamily = sourceHanRegular,
                    )
                } else if (userPrompt != null && userPrompt.isNotBlank()) {
                    // A null or blank prompt shows no text and no spacer. hasPrompt can still be
                    // true for a blank prompt, so the text background may be chosen.
                    Spacer(modifier = Modifier.height(if (hasImage) 6.dp else 24.dp))
                    PromptText(userPrompt)
                }
                
                // OK Button
                Box(
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(radiusAllShape)
                        .then(
                            if (isPlayground) {
                                // Playground results get a flat grey button. Others get a red
                                // vertical gradient. Both buttons call onDismiss, like the close
                                // icon.
                                Modifier.background(Color(0xFFEBEBEB))
                            } else {
                                Modifier.background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color(0xFFF97A7B),
                                            Color(0xFFDC1516)
                                        )
                                    )
                                )
                            }
                        )
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    // The label colour is the same on both button backgrounds.
                    Text(
                        text = stringResource(R.string.ok),
                        color = Color(0xFF1A1A1A),
                        fontSize = 14.sp,
                        fontFamily = WDCH,
                    )
                }
            }
        }
    }
}
