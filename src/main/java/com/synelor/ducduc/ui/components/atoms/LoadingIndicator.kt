/*
 * A load-more spinner: a 24 dp ring with a 2 dp stroke inside 16 dp padding, so the row is about
 * 56 dp tall. The caller's modifier comes before fillMaxWidth and padding, so it can add to them
 * but not replace them.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Load-more spinner for the foot of a list: a small ring centred across the full width.
 */
@Composable
fun LoadingIndicator(
    color: Color = Color(0xFF19D500),
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // No progress value is given, so the ring spins without end.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = color,
            strokeWidth = 2.dp
        )
    }
}
