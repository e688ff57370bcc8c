/*
 * Supplies a lazy-list item lambda that renders DailyTasksContent as one item.
 */
package com.synelor.ducduc.ui.screens.task

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val dailyTasksItem: @Composable (LazyItemScope.() -> Unit) =
    {
        DailyTasksContent()
    }
