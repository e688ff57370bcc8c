/*
 * Wraps CommonHeader in a callable composable that holds the NavController, so callers only pass
 * layout values when invoking it.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.CommonHeader

internal class RecommendHeaderContent(private val navController: NavController) {


    @Composable
    operator fun invoke(
        padding: Float,
        searchBarHeight: Dp
    ) {
        // Passes the localized discover title, the padding unchanged and the stored NavController.
        CommonHeader(
            stringResource(R.string.title_discover),
            padding,
            navController
        )
    }

}
