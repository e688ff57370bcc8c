package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object PostPageItems {
    /**
     * Held in an object, so one lambda instance is shared. It draws a 1dp light divider inset 16dp
     * on each side.
     */
    val divider: @Composable LazyItemScope.() -> Unit = {
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = Color(0xFFEEEEEE),
        )
    }
}
