/*
 * Handles taps on the tutorial screen inside a Compose pointerInput block, consuming every press
 * so nothing beneath reacts. Once loading is done, a tap is tested against the view model's
 * responsive rectangle. A tap inside it, or any tap when no rectangle exists, advances the
 * tutorial and pops the tutorial dialog when next returns true. Outside taps are counted in a Ref
 * shared with the caller; the fifteenth ends the tutorial, reports a manual exit and navigates to
 * the Recommend route.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportExitTutorial
import com.synelor.ducduc.utils.navigateSafely
import kotlin.jvm.internal.Ref

class TutorialPointerInputHandler(
    private val viewModel: TutorialViewModel,
    private val topPaddingHeightPx: Float,
    private val sharedViewModel: SharedViewModel,
    private val dialogViewModel: DialogViewModel,
    private val clickCount: Ref.IntRef,
    private val navController: NavController,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Runs for as long as the pointer-input coroutine lives; Compose cancellation ends the
            // loop.
            while (true) {
                val event = awaitPointerEvent()
                if (event.type == PointerEventType.Press) {

                    // Consuming all changes of a press marks them handled, so other pointer
                    // handlers should ignore this tap.
                    event.changes.forEach { it.consume() }

                    // While loading, presses are still consumed but otherwise ignored.
                    if (!viewModel.loading) {
                        viewModel.responsiveRect?.let { rect ->
                            val tapPosition = event.changes.first().position
                            // Only the first pointer's position is tested, and edges count as
                            // inside. The rect's vertical bounds are shifted up by
                            // topPaddingHeightPx: with top 300, bottom 400 and padding 80, y from
                            // 220 to 320 is accepted.
                            val isInside =
                                tapPosition.x >= rect.left &&
                                        tapPosition.x <= rect.right &&
                                        tapPosition.y >= rect.top - topPaddingHeightPx &&
                                        tapPosition.y <= rect.bottom - topPaddingHeightPx

                            if (isInside) {
                                // next receives the shared view model, and only a true result pops
                                // the tutorial dialog.
                                if (viewModel.next(sharedViewModel)) {
                                    dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
                                }
                            } else {
                                // Too many taps outside the target area force the tutorial to end
                                clickCount.element++
                                if (clickCount.element == 15) {
                                    dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
                                    viewModel.finish()
                                    ReportExitTutorial(
                                        manual = true,
                                        ((System.currentTimeMillis() - (viewModel.enterTimestamp ?: 0L)) / 1000f)
                                    )
                                    // The back stack pops to the graph's start destination, which
                                    // stays (inclusive = false), with no state saved or restored;
                                    // launchSingleTop avoids stacking a duplicate Recommend entry.
                                    navController.navigateSafely(NavigationItem.Recommend.route) {
                                        launchSingleTop = true
                                        restoreState = false
                                        popUpTo(navController.graph.findStartDestination().id) {
                                            saveState = false
                                            inclusive = false
                                        }
                                    }
                                }
                            }
                        } ?: run {
                            // With no target rectangle, a tap anywhere on the screen advances the
                            // tutorial.
                            if (viewModel.next(sharedViewModel)) {
                                dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
                            }
                        }
                    }
                }
            }
        }
    }
}
