/*
 * Renders the community screen's header as a callable object that holds the NavController and
 * hands all drawing to CommonHeader.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.CommonHeader

class CommunityScreenHeaderContent (private val navController: NavController) {
    @Composable
    operator fun invoke(alpha: Float, rotation: Dp) {

        // The title is read from string resources, and the caller's alpha passes straight through.
        CommonHeader(stringResource(id = R.string.title_community), alpha, navController)

    }
}
