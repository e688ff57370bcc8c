/*
 * Draws a fixed invitation card in Compose. A full-width column with 18 dp rounded corners and a
 * red background holds a cyan header row, then a 96 dp picture. The header's SpaceBetween pushes
 * apart a left group (a 32 dp round avatar beside a title and a smaller description) and a right
 * group (the same text pair and a 28 dp arrow icon). All text and images are hard-coded, so the
 * item takes no parameters and can render directly as a preview.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.theme.textDefaultColor

@Composable
@Preview
fun InvitationItem() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.Red),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        ){
        // Padding comes before background, so the cyan fill covers only the inner area and a 12 dp
        // band of the parent's red shows around it.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth()
                .background(Color.Cyan),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.wx),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.FillBounds
                )
                Column(verticalArrangement = Arrangement.Top) {

                    Text(
                        text = "title",
                        fontSize = 12.sp,
                        lineHeight = 20.sp)
                    Text(
                        text = "Des",
                        fontSize = 8.sp,
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(verticalArrangement = Arrangement.Top) {

                    Text(text = "title",
                        fontSize = 12.sp,
                        lineHeight = 20.sp)
                    Text(
                        text = "Des",
                        fontSize = 8.sp,
                    )
                }

                // The tint repaints the icon's shape in the theme text color, replacing the
                // drawable's own colors.
                Icon(
                modifier = Modifier.size(28.dp),
                    painter = painterResource(id = R.drawable.next_svg),
                    contentDescription = null,
                    tint = textDefaultColor,
                )
            }

        }

        // This row has no padding, so the 96 dp picture sits flush against the card's left edge,
        // unlike the inset header above it.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.painter),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                contentScale = ContentScale.FillBounds
            )
        }


    }



}




@Composable
@Preview
fun PreviewTopicItem(){
    // Because the card uses fillMaxWidth, it spans the full 300 dp of this white box, which
    // centers it vertically.
    Box(
        modifier = Modifier
            .size(300.dp)
            .background(Color.White), // 设置整个 Box 的背景颜色为白色
        contentAlignment = Alignment.Center // 居中对齐 Box 内部的内容
    ) {
        InvitationItem()
    }

}
