package com.synelor.ducduc.ui.screens.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium

/**
 * Remix button content: icon with the remix label.
 */
@JvmField
val PreviewRemixButtonContent: @Composable (RowScope.() -> Unit) =
    {
        Icon(painterResource(R.drawable.share_svg), "二创", Modifier.size(24.dp), Color.White)
        Text("去二创", color = Color.White, fontSize = 14.sp, fontFamily = sourceHanMedium)
    }
