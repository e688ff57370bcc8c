package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.min

private fun readFlag8(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag9(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The Dp is read and written as its plain dp number.
 */
private fun readSize11(state: MutableState<Dp>): Float = state.value.value

private fun writeSize12(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun readFlag14(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag15(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag17(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag18(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFloatState20(state: MutableFloatState): Float = state.floatValue

private fun readFloatState23(state: MutableFloatState): Float = state.floatValue

// Heights of the two content areas: each is a share of the width scaled by the factor,
// capped by the vertical space left on screen.
private fun computePairSizes(
    density: Density,
    screenHeightDp: Dp,
    screenWidth: Int,
    popupPadding: Float,
    factor: Float,
    spacerTop: MutableFloatState,
    spacerBot: MutableFloatState
): Pair<Dp, Dp> {
    val totalSpacing = readFloatState20(spacerTop) + readFloatState23(spacerBot)
    with(density) {
        // The spacer values are subtracted as they stand, in pixels. Only the dp amounts are
        // converted first.
        val popupMaxHeight = screenHeightDp.toPx() * 0.8 - totalSpacing -
            120.dp.toPx() - 48f.dp.toPx()
        // With a factor of 1 and a 360 dp wide screen, this is about 216.7 dp. A factor of 0 gives
        // Infinity, so the cap on the other side of min wins.
        val targetRawHeightLeft = screenWidth.dp.toPx() * 0.6020408f / factor
        val targetRawHeightRight = screenHeightDp.toPx() - popupPadding.dp.toPx() -
            260.dp.toPx() - 48f.dp.toPx()
        // With the same 360 dp width and factor of 1, this is about 141.4 dp. It is capped by the
        // room left below.
        val targetRawHeightAlt = screenWidth.dp.toPx() * 0.39285713f / factor
        return Pair(
            min(popupMaxHeight.toFloat(), targetRawHeightLeft).toDp(),
            min(targetRawHeightAlt, targetRawHeightRight).toDp()
        )
    }
}

internal fun readLongState(state: MutableState<Long>): Long = state.value

private fun createStatusEffect(
    viewModel: GenerateTaskViewModel,
    taskState: GenerateTaskStatus,
    effectScope: DisposableEffectScope
): DisposableEffectResult {
    // Missing content clears the view model text to an empty string.
    val newMsg = taskState.content?.text ?: ""
    viewModel.setContent(newMsg)
    // The timer is stopped whenever this effect leaves composition or its keys change.
    return effectScope.onDispose { viewModel.stopTimer() }
}

private fun launchGeneratedTask(
    scope: CoroutineScope,
    businessId: String,
    viewModel: GenerateTaskViewModel,
    taskState: GenerateTaskStatus,
    mainViewModel: SharedViewModel,
    selectedText: String,
    onDiscard: () -> Unit,
    editedText: String,
    showPostDialog: MutableState<Boolean>
) {
    // The task runs inside the given scope and ends if that scope is cancelled.
    scope.launch {
        generatedTaskBlock(
            businessId,
            viewModel,
            taskState,
            mainViewModel,
            selectedText,
            onDiscard,
            editedText,
            showPostDialog,
        )
    }
}
