/*
 * Holds a fixed, ordered palette of Compose colors as one top-level list that other code can index
 * or iterate.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.ui.graphics.Color

/**
 * Each value is a packed ARGB Long with alpha FF, so every entry is fully opaque.
 */
val Colors = listOf(
    Color(0xFFFFFFFF),
    Color(0xFF000000),
    Color(0xFFF73A3A),
    Color(0xFFF76C3A),
    Color(0xFFF78C3A),
    Color(0xFFF7B13A),
    Color(0xFFF7DD3A),

    Color(0xFFE5EE36),
    Color(0xFFA8EA36),
    Color(0xFF6FEA36),
    Color(0xFF36EA63),
    Color(0xFF36EAA5),
    Color(0xFF36EACC),

    Color(0xFF3ACEF7),
    Color(0xFF3AA2F7),
    Color(0xFF3A6CF7),
    Color(0xFF3D3AF7),

    Color(0xFF7636EE),
    Color(0xFF9C36EA),

    Color(0xFFB136EA),
    Color(0xFFD536EA),
    Color(0xFFEA36B1),
    Color(0xFFEA3660)
)
