/*
 * Renders one lazy-list row for the tag at the given index. It passes the string at that index as
 * the image and always uses the same fixed drawable as the badge.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.ExtraItemWithTag

@Composable
fun LazyItemScope.ReferenceTagItem(
    index: Int,
    tags: List<String>,
    sharedViewModel: SharedViewModel,
    navController: NavController
) {
    // tags[index] throws if index is outside the list, so callers must pass an index below
    // tags.size.
    ExtraItemWithTag(
        tag = R.drawable.tmp_tag,
        image = tags[index],
        sharedViewModel = sharedViewModel,
        navController = navController,
        index = index
    )
}
