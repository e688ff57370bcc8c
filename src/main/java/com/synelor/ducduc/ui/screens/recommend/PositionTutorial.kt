/*
 * Places the tutorial card and pointer for one step by writing pixel positions and highlight rects
 * into the TutorialViewModel. Dimensions arrive in dp and are converted once through the given
 * density. Several steps suspend first, polling view-model fields filled elsewhere, such as bubble
 * rects, the bottom-sheet flag and button positions. Every step except 5 clears loading. Step 5
 * instead advances the tutorial after a pause, and unlisted step ids do nothing.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.ui.tutorial.getRect

import kotlinx.coroutines.delay

// ──────────────────────────────────────────────────────────────────────────────
// Tutorial position logic
// Positions tooltip + pointer for each step based on measured anchor rects.
// Sizes are passed in dp and converted to pixels up front.
// ──────────────────────────────────────────────────────────────────────────────
suspend fun positionTutorial(
    density: Density,
    stepId: Int,
    tutorialViewModel: TutorialViewModel,
    currentTabScrollState: LazyStaggeredGridState?,
    sharedViewModel: SharedViewModel,
    widthDp: Float,
    screenWidthDp: Int,
    screenHeightDp: Int,
) {
    // tw is the card width, and th below is derived from it, so widthDp sets both card dimensions.
    val tw = with(density) { widthDp.dp.toPx() }
    val pw = with(density) { 80.dp.toPx() }          // pointer width
    val sw = with(density) { screenWidthDp.dp.toPx() }
    val sh = with(density) { screenHeightDp.dp.toPx() }
    val gap = with(density) { 12.dp.toPx() }
    val th = tw / 2.2587411f                          // tooltip height from its aspect ratio

    when (stepId) {

        // ── Step 0: wait for the bubbles to settle, then center the card below them ──
        0 -> {
            // Cleared here because step 2 polls this flag, so that step waits until it is set true
            // again.
            tutorialViewModel.bottomSheetFullyVisible = false
            // Jumps to the first item, but only when a scroll state is passed.
            currentTabScrollState?.scrollToItem(0)
            // Positions of the first and third bubble seen at the previous check
            var prevFirstLeft = -1f
            var prevFirstTop = -1f
            var prevThirdLeft = -1f
            var prevThirdTop = -1f
            // Each pass compares the current rects with the previous pass. The -1 starting values
            // make a match on the first pass unlikely.
            while (true) {
                // Stable means at least three rects exist and both rect 0 and rect 2 kept the same
                // left and top since the last poll, for example rect 0 at (16, 200) on two passes
                // in a row.
                val stable = tutorialViewModel.clippedResPos.size >= 3 &&
                    tutorialViewModel.clippedResPos[0].left == prevFirstLeft &&
                    tutorialViewModel.clippedResPos[0].top  == prevFirstTop &&
                    tutorialViewModel.clippedResPos[2].left == prevThirdLeft &&
                    tutorialViewModel.clippedResPos[2].top  == prevThirdTop
                if (stable) {
                    if (tutorialViewModel.clippedResPos.isNotEmpty()) {
                        // Puts the card's top at the midpoint between the lowest bubble and a
                        // card-high band at the screen bottom. Example: sh 2000, th 400 and lowest
                        // bottom 1000 give 1600, a gap of 600 and y 1300, while sw 1080 and tw 900
                        // give x 90. If bubbles reach past 1600, y stays at 1600.
                        val bottomMost  = tutorialViewModel.clippedResPos.maxOf { it.bottom }
                        val sheetVisibleTop = sh - th
                        val emptyHeight = (sheetVisibleTop - bottomMost).coerceAtLeast(0f)
                        val horizontalGap = (sw - tw).coerceAtLeast(0f)
                        tutorialViewModel.tutorialPos = Offset(
                            x = horizontalGap / 2f,
                            y = sheetVisibleTop - (emptyHeight / 2f)
                        )
                    }
                    break
                }
                // Saves this pass's positions for the next check. The third rect's values only
                // update once three rects exist.
                if (tutorialViewModel.clippedResPos.isNotEmpty()) {
                    prevFirstLeft = tutorialViewModel.clippedResPos[0].left
                    prevFirstTop = tutorialViewModel.clippedResPos[0].top
                    if (tutorialViewModel.clippedResPos.size >= 3) {
                        prevThirdLeft = tutorialViewModel.clippedResPos[2].left
                        prevThirdTop = tutorialViewModel.clippedResPos[2].top
                    }
                }
                // There is no timeout, so polling continues until the rects stop moving.
                delay(100)
            }
            tutorialViewModel.loading = false
        }

        // ── Step 1: card below the first bubble, pointer next to the first remix button ──
        1 -> {
            // With no bubble rects, this step only clears loading.
            if (tutorialViewModel.clippedResPos.isNotEmpty()) {
                val bubbleBottom = tutorialViewModel.clippedResPos[0].bottom
                val bubbleRight  = tutorialViewModel.clippedResPos[0].right

                // The button rect becomes responsiveRect. The pointer goes 12 raw px right of the
                // bubble and gap (12 dp) below the button's root y. Without a registered button,
                // the pointer keeps its last position.
                tutorialViewModel.tutorialFirstRemixButtonPos?.let { btn ->
                    val btnPos    = btn.positionInRoot()
                    val btnCenterY = btnPos.y
                    tutorialViewModel.responsiveRect = btn.getRect()
                    tutorialViewModel.tutorialPointerPos = Offset(
                        x = bubbleRight + 12f,
                        y = btnCenterY + gap
                    )
                }

                // Centres the card horizontally 24 px below the first bubble.
                tutorialViewModel.tutorialPos = Offset(
                    x = (sw - tw) / 2,
                    y = bubbleBottom + 24f
                )
                tutorialViewModel.tutorialPointerDirection = 0f
                tutorialViewModel.tutorialPointerFlip = false
            }
            tutorialViewModel.loading = false
        }

        // ── Step 2: point at the magic entry once the bottom sheet is fully shown ──
        2 -> {
            // Polls every 50 ms with no timeout until the sheet flag turns true.
            while (true) {
                if (tutorialViewModel.bottomSheetFullyVisible) {
                    val magicBtnPos = tutorialViewModel.tutorialMagicEntryPos

                    // If the entry rect is still null, nothing is placed, but loading still
                    // clears.
                    magicBtnPos?.let { muahahaPos ->
                        tutorialViewModel.tutorialPointerDirection = -90f
                        tutorialViewModel.tutorialPointerFlip = false

                        val enlargedRect = muahahaPos
                        tutorialViewModel.responsiveRect = enlargedRect

                        // Centres the pointer horizontally with its top pw minus 40 px above the
                        // entry's top, clamped at 0. For example, a top of 1500 with pw 240 gives
                        // py 1300.
                        val px = (sw - pw) / 2
                        val py = (enlargedRect.top - pw + 40f)
                            .coerceAtLeast(0f)
                        tutorialViewModel.tutorialPointerPos = Offset(px, py)
                        // The entry rect is the only overlay rect.
                        tutorialViewModel.overlayResPos = listOf(enlargedRect)

                        // Places the card th plus 32 px above the pointer, clamped at the top, so
                        // py 1300 with th 400 gives 868.
                        val py2 = (tutorialViewModel.tutorialPointerPos.y -
                            32f - th).coerceAtLeast(0f)
                        tutorialViewModel.tutorialPos = Offset((sw - tw) / 2f, py2)
                    }
                    break
                }
                delay(50)
            }
            tutorialViewModel.loading = false
        }

        // ── Steps 3 and 4, on the creation page: the card in the middle; a tap moves on ──
        3, 4 -> {
            // Centres the card both ways, so sw 1080, tw 900, sh 2000 and th 400 give (90, 800).
            tutorialViewModel.tutorialPos = Offset((sw - tw) / 2f, (sh - th) / 2f)
            tutorialViewModel.loading = false
        }

        // ── Step 5: advance automatically after a short pause ────────
        5 -> {
            // loading is left unchanged here, and next is called after one second.
            delay(1_000)
            tutorialViewModel.next(sharedViewModel)
        }

        // ── Step 6: show the finished content and highlight the completed button ──
        6 -> {
            // Here loading clears before the wait, not after placement as in the earlier steps.
            tutorialViewModel.loading = false
            tutorialViewModel.showFinishedContent = true

            // Wait until the [Completed] button registers its rect
            while (tutorialViewModel.completedBtnPos == null) { delay(100) }
            // This runs only after the 100 ms poll above, which has no timeout, sees a non-null
            // rect. That rect then becomes responsiveRect.
            tutorialViewModel.completedBtnPos?.let { tutorialViewModel.responsiveRect = it }
        }
    }
}
