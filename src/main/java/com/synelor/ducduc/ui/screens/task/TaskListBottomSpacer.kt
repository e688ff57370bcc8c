/*
 * Supplies a lazy-list item lambda that adds 36 dp of empty vertical space, used as padding at the
 * bottom of the task list.
 */
package com.synelor.ducduc.ui.screens.task

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val taskListBottomSpacer: @Composable (LazyItemScope.() -> Unit) =
    {
        Spacer(modifier = Modifier.height(36.dp))
    }
