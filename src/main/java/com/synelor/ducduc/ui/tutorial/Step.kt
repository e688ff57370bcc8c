/*
 * Describes one tutorial step as immutable data: its id, the overlay color and page it belongs to,
 * its StepType, the resource ids it shows, an optional next page, and an optional callback that
 * receives the shared view model.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.ui.SharedViewModel

data class Step(
    val id: Int = 0,
    val overlayColor: Color = Color.Black.copy(alpha = 0.7f),
    val page: String = "community",
    val type: StepType = StepType.CLIP,
    val overlayRes: List<Int> = emptyList(),
    val tutorialRes: Int? = null,
    val tutorialPointerRes: Int? = null,
    val nextPage: String? = null,
    val autoNextPage: Boolean? = false,
    val onNext: ((viewModel: SharedViewModel) -> Unit)? = null
)
