package com.synelor.ducduc.ui.screens.edit

import androidx.compose.ui.graphics.Color

// Accent of the edit screen: tab indicator and effect icons.
val BrushColor = Color(0xFF101010)
