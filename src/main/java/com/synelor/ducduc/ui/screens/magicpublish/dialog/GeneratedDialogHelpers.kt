/*
 * Adds two runs of reference items to a lazy list, one for each non-null image list. Each run maps
 * an item index to a composable built by a factory that captures the list, view model and nav
 * controller. Small helpers write a float into mutable float state or unwrap a Dp state into a raw
 * float.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel

// Helpers that fill the reference row with items and that update or read float and Dp
// animation state for the success content.

internal fun LazyListScope.addReferenceItems(
    firstImages: List<String>?,
    secondImages: List<String>?,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    selectedSection: String
) {
    // A null list adds no items and an empty one adds zero. The first run comes before the second,
    // and each run's index restarts at 0, so with 3 and 2 images the indices are 0–2 and then 0–1.
    firstImages?.let { images ->
        items(images.size, itemContent = referenceItemsFirst(images, sharedViewModel, navController))
    }
    secondImages?.let { images ->
        items(images.size, itemContent = referenceItemsSecond(images, sharedViewModel, selectedSection, navController))
    }
}

// System references show with the reference tag; user references with their numbered tags.
private fun referenceItemsFirst(
    images: List<String>,
    sharedViewModel: SharedViewModel,
    navController: NavController
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    ReferenceTagItem(index, images, sharedViewModel, navController)
}

/**
 * The caller passes selectedSection here, and it is handed on as userId to
 * ReferenceTagItemForUser.
 */
private fun referenceItemsSecond(
    images: List<String>,
    sharedViewModel: SharedViewModel,
    userId: String,
    navController: NavController
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    ReferenceTagItemForUser(index, images, sharedViewModel, userId, navController)
}

/**
 * Setting floatValue replaces the stored value, so composables that read this state see the new
 * number.
 */
private fun updateFloatStateFirst(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun updateFloatStateSecond(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * Returns the Dp's bare number with no density conversion, so 12.dp gives 12f and not pixels.
 */
private fun readDpValueFirst(state: State<Dp>): Float = state.value.value

private fun readDpValueSecond(state: State<Dp>): Float = state.value.value
