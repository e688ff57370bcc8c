/*
 * Reads nine optional string arguments from the back stack entry and hands them to AIMagicScreen,
 * along with the nav controller and top padding. Each read yields null when the arguments bundle
 * is absent or lacks that key. The screen then receives nulls rather than defaults.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.magicpublish.AIMagicScreen

@Composable
fun AnimatedContentScope.AIMagicDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    // Each key must match an argument name declared for this route. A mismatched key quietly
    // yields null instead of failing.
    val templateId = backStackEntry.arguments?.getString("templateId")
    val entryPointPostId = backStackEntry.arguments?.getString("entryPointPostId")
    val relatedAssetId = backStackEntry.arguments?.getString("relatedAssetId")
    val relatedPostId = backStackEntry.arguments?.getString("relatedPostId")
    val relatedElementId = backStackEntry.arguments?.getString("relatedElementId")
    val carriagePostId = backStackEntry.arguments?.getString("carriagePostId")
    val parentId = backStackEntry.arguments?.getString("parentId")
    val mode = backStackEntry.arguments?.getString("mode")
    // The image URL is passed by name as inputImageUrl, so its place in the call does not depend
    // on position.
    val imageUrl = backStackEntry.arguments?.getString("imageUrl")
    // The ids and mode are positional, so their order here follows the screen's parameter order.
    AIMagicScreen(
        navController,
        topPadding,
        templateId,
        entryPointPostId,
        relatedAssetId,
        relatedPostId,
        relatedElementId,
        carriagePostId,
        parentId,
        mode,
        inputImageUrl = imageUrl,
    )
}
