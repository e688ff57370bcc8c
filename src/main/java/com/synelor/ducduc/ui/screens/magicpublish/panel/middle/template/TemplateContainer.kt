/*
 * Shows the editable components of the template at the view model's current index and slides
 * between templates when that index changes. A selector overlay sits in the bottom-end corner for
 * the current template's features and ratio alternatives. The component area reads the passed
 * templates list by index, while the overlay reads viewModel.curTemplate. Ratio changes go back to
 * the view model through setCurrentRatio.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.RatioSelector

@Composable
fun TemplateContainer(
    templates: List<Template>,
    viewModel: MagicPublishViewModel,
    model: SharedViewModel = hiltViewModel()
) {

    // This index is the AnimatedContent target below, so a new value starts a transition from the
    // old template's content to the new one.
    val curTemplateIndex = viewModel.curTemplateIndex

    Box(
        modifier = Modifier
            .padding(top = 22.dp)
    ) {

        // Example: going from index 1 to 2, the new content enters from +fullWidth (the right) and
        // the old one leaves toward -fullWidth (the left). Going from 2 back to 1 mirrors both
        // offsets. Slide and fade each run for 300 ms together.
        AnimatedContent(
            targetState = curTemplateIndex,
            transitionSpec = {
                // Slide in the direction of the index change
                (slideInHorizontally(
                    animationSpec = tween(300),
                    initialOffsetX = { fullWidth -> if (targetState > initialState) fullWidth else -fullWidth }
                ) + fadeIn(animationSpec = tween(300)))
                    .togetherWith(
                        slideOutHorizontally(
                            animationSpec = tween(300),
                            targetOffsetX = { fullWidth -> if (targetState > initialState) -fullWidth else fullWidth }
                        ) + fadeOut(animationSpec = tween(300))
                    )
            },
            label = "TemplateContent",
            modifier = Modifier.fillMaxSize()
        ) { targetIndex ->

            val currentContent = templates.getOrNull(targetIndex)?.formSchema?.components ?: return@AnimatedContent
            // If the index is outside the list, or the template has no formSchema or components,
            // the early return above leaves this slot empty for that state.
            FlowRow(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 10.dp, top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                itemVerticalAlignment = Alignment.CenterVertically
            ) {
                // Input components are numbered separately from the other components
                var inputIndex = 0
                // Types other than "input" and "text" match no branch and are not drawn.
                currentContent.forEach {
                    when (it.type) {
                        "input" -> {
                            // The index counts only inputs. For the types [input, text, input],
                            // the inputs get 0 and 1, and the text leaves the counter unchanged.
                            InputComponent(it, Modifier, viewModel, index = inputIndex)
                            inputIndex++
                        }
                        "text" -> TextComponent(it)
                    }
                }
            }

        }

        val currentTemplate = viewModel.curTemplate
        val ratio_alternatives = currentTemplate?.ratioAlternatives
        val feature = currentTemplate?.feature
        // The overlay is drawn only when the current template has a feature list, ratio
        // alternatives, or both. It is aligned to the outer Box's bottom-end corner, on top of the
        // animated content.
        if (feature != null || ratio_alternatives != null){
            Box(modifier = Modifier
                .padding(end = 12.dp, bottom = 12.dp)
                .align(Alignment.BottomEnd)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    if (feature != null){
                        // The onSelectFeature callback is empty here, so this container does
                        // nothing extra when a feature is picked.
                        FeatureSelector(featureList = feature, viewModel = viewModel, onSelectFeature = {})
                    }
                    if (ratio_alternatives != null){
                        Log.e("getCurrentTemplateRatio", "ratio_alternatives:${viewModel.curTemplate?.ratioAlternatives}" )
                        // The current ratio comes from the view model, which is given the shared
                        // view model to work it out.
                        val currentRatio = viewModel.getCurrentTemplateRatio(model)
                        // The content key is the hash of the current template's uid.
                        RatioSelector(
                            currentRatio = currentRatio,
                            ratioList = ratio_alternatives,
                            contentKey = currentTemplate.uid.hashCode(),
                            viewModel = viewModel,
                            onRatioChange = { viewModel.setCurrentRatio(it) }
                        )
                    }
                }
            }
        }
    }
}
