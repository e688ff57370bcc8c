package com.synelor.ducduc.ui.components.ducduc

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming", "FunctionName")
object ComposableSingletonsTabs {
    /**
     * Each divider lambda is a single shared instance, reused rather than rebuilt on every call.
     */
    internal var lambda_1: @Composable (() -> Unit) =
        {
            HorizontalDivider()
        }
    internal var lambda_2: @Composable (() -> Unit) =
        {
            HorizontalDivider()
        }
}
