/*
 * Draws a 24 dp icon above a 13 sp label in a column that is 52 dp tall and at least 40 dp wide,
 * and the whole column is one tap target. The icon comes from a URL string through DucDucImage or
 * from an Int drawable id through painterResource. Each tap raises a remembered counter that both
 * icon branches pass to animatedClickScale, then calls onClick.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.ADLaM
import com.synelor.ducduc.ui.modifiers.animatedClickScale
import com.synelor.ducduc.ui.modifiers.noEffectClickable

/**
 * 带文字和图标（资源或 URL）的组件
 */
@Composable
fun IconWithText(
    iconRes: Any,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the count survives recomposition, and it starts again at 0 only when this
    // composable leaves composition.
    val clickCount = remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier
            .height(52.dp)
            .widthIn(min = 40.dp)
            .noEffectClickable {
                // Raised before onClick, so the icon modifier sees a new value on the next
                // recomposition even when onClick changes nothing.
                clickCount.intValue++
                onClick()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // iconRes is typed Any. A String is treated as a URL and an Int as a drawable id, while
        // any other type draws no icon and leaves only the label.
        when (iconRes) {
            is String -> {
                DucDucImage(
                    url = iconRes,
                    modifier = Modifier
                        .size(24.dp)
                        .animatedClickScale(clickCount.intValue),
                    contentScale = ContentScale.FillBounds
                )
            }
            is Int -> {
                // painterResource needs a real drawable id, so an Int that is not one fails during
                // composition.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .size(24.dp)
                        .animatedClickScale(clickCount.intValue)
                )
            }
        }
        Text(
            text = text,
            fontSize = 13.sp,
            fontFamily = ADLaM,
            lineHeight = 20.sp,
            color = Color.Black.copy(alpha = 0.7f)
        )
    }
}
