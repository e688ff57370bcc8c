/*
 * Draws a gray header pinned to the top-start of the caller's BoxScope, holding a TopBar that
 * shows the current templateName with back and share actions. The header is 86.dp plus topPadding
 * tall. The TopBar is pushed down by the same topPadding, so the gray also fills the padded strip
 * above it.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.ui.theme.commonGrayColor

// Gray header behind the top bar, tall enough to also cover the top padding.
internal class TemplateScreenV3TopBarContent(
    private val scope: BoxScope,
    private val topPadding: Dp,
    private val navController: NavController,
    private val viewModel: TemplateViewModel,
    private val templateName: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        topInset: Float,
        bottomInset: Dp,
    ) {
        // apply on the stored BoxScope makes align available, since that modifier exists only
        // inside a BoxScope.
        scope.apply {
            Box(
                modifier = Modifier
                    .background(commonGrayColor)
                    .height(86.dp + topPadding)
                    .fillMaxWidth()
                    .align(Alignment.TopStart)
            ) {
                // Keyed on navController, remember keeps one lambda instance across recompositions
                // until the controller changes, so TopBar receives a stable callback.
                val navigateUpAction: () -> Unit = remember(navController) {
                    { navController.navigateUp() }
                }
                // Same pattern keyed on viewModel: a tap asks the view model to show its share
                // sheet.
                val onShareClick: () -> Unit = remember(viewModel) {
                    { viewModel.showShareSheet() }
                }

                TopBar(
                    templateName.value,
                    modifier = Modifier
                        .offset(y = topPadding)
                        .zIndex(1F),
                    navigateUpAction,
                    onShareClick
                )
            }
        }
    }
}
