/*
 * Renders one lazy-list row for the tag at the given index, like the plain tag item. The
 * difference is that the badge drawable depends on the row's position, so the first four rows get
 * distinct badges.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.ExtraItemWithTag

@Composable
fun LazyItemScope.ReferenceTagItemForUser(
    index: Int,
    tags: List<String>,
    sharedViewModel: SharedViewModel,
    userId: String,
    navController: NavController
) {
    ExtraItemWithTag(
        tag = when (index) {
            0 -> {
                R.drawable.pic_1
            }

            1 -> {
                R.drawable.pic_2
            }

            2 -> {
                R.drawable.pic_3
            }

            3 -> {
                R.drawable.pic_4
            }

            else -> {
                R.drawable.ref_tag
            }
        }, image = tags[index],
        sharedViewModel = sharedViewModel,
        navController = navController,
        index = index
    )
}
