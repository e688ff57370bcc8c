/*
 * Draws a clickable 48 dp row that shows an icon, or a small spinner while loading, followed by a
 * text label. The icon is a DucDucImage when iconRes is a String, a drawable resource when it is
 * an Int, and nothing otherwise. Each click bumps a remembered counter that is passed to
 * animatedClickScale on the icon, then calls onClick.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.ADLaM
import com.synelor.ducduc.ui.modifiers.animatedClickScale
import com.synelor.ducduc.ui.modifiers.noEffectClickable

@Composable
fun IconWithRightText(
    iconRes: Any,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    whiteTint: Boolean = false,
    iconTint: Color? = null,
    textColor: Color? = null,
    loading: Boolean = false,
    spacing: Dp = 6.dp,
    iconSize: Dp = 16.dp,
    minWidth: Dp = 40.dp,
    textSize: Int = 14,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start
) {

    // The count survives recomposition through remember and only ever grows; its changing value is
    // what animatedClickScale receives.
    var clickCount by remember { mutableIntStateOf(0) }
    // An explicit iconTint takes precedence, then whiteTint gives white, and with neither the
    // colour filter is null and the icon stays untinted. For example, iconTint = Red with
    // whiteTint = true still tints red.
    val tint = iconTint ?: if (whiteTint) Color.White else null
    // Text colour follows the same precedence, but it falls back to black instead of null, so the
    // label always has a colour.
    val finalTextColor = textColor ?: if (whiteTint) Color.White else Color.Black

    val rowModifier = modifier
        .height(48.dp)
        .widthIn(min = minWidth)
        .noEffectClickable {
                clickCount++
                onClick.invoke()
        }
    Row(
        modifier = rowModifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spinner uses the same iconSize slot as the icon, so the row keeps its width when
        // loading is toggled.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(iconSize),
                color = Color.White,
                strokeWidth = 2.dp,
                trackColor = Color.Black
            )
        } else {
            if (iconRes is String) {
                DucDucImage(
                    iconRes,
                    null,
                    modifier = Modifier
                        .size(iconSize)
                        .animatedClickScale(clickCount),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = tint?.let { ColorFilter.tint(it) } // nếu có tint
                )
            } else if (iconRes is Int) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .animatedClickScale(clickCount),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = tint?.let { ColorFilter.tint(it) } // nếu có tint
                )
            }

        }
        // The spacer sits outside the icon branch, so the gap remains when loading is true or when
        // iconRes is neither a String nor an Int.
        Spacer(Modifier.width(spacing))
        // lineHeight matches fontSize, so textSize 14 gives 14.sp for both and keeps the label
        // tight inside the 48 dp row.
        Text(
            text = text,
            color = finalTextColor,
            fontSize = textSize.sp,
            fontFamily = ADLaM,
            lineHeight = textSize.sp
        )
    }
}
