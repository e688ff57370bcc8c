/*
 * Holds two reassignable composable lambdas for scrollable and plain tab rows, each drawing a
 * HorizontalDivider until module code swaps it.
 */
package com.synelor.ducduc.ui.components.ducduc

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming", "FunctionName")
object TabRowDividers {
    internal var scrollableTabRow: @Composable (() -> Unit) =
        {
            HorizontalDivider()
        }
    internal var plain: @Composable (() -> Unit) =
        {
            HorizontalDivider()
        }
}
