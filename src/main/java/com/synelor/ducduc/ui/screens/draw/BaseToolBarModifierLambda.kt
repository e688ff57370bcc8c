package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.synelor.ducduc.ui.localNavigationBarHeight

internal object BaseToolBarModifierLambda : @Composable (Modifier.()-> Modifier) {
    // Builds a fresh modifier padded above the navigation bar; the receiver is not chained.
    @Composable
    override fun invoke(modifier: Modifier): Modifier = Modifier.padding(bottom = localNavigationBarHeight.current)
}
