/*
 * Builds a scrolling list of notification rows for the message screen. NewMessages asks the view
 * model to load new messages once, when it first enters composition. It then lays out thirty
 * NewWatchMessage rows with their default arguments. Each row shows a round avatar, a bold name
 * line, a dimmed line of text and time, and a pill-shaped button at the right end.
 */
package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.synelor.ducduc.ui.components.sheets.urlPrefix
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.watchButtonColor

import kotlinx.coroutines.launch

@Composable
fun NewMessages(
    viewModel: MessageViewModel
) {
    val scope = rememberCoroutineScope()
    // The Unit key never changes, so this block runs once each time the screen enters composition.
    // The launch hands the load to the remembered scope, and that coroutine is cancelled when the
    // composable leaves.
    LaunchedEffect(Unit) {
        scope.launch {
            viewModel.loadNewWatchMessages()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // Inside the lazy list scope, repeat registers thirty separate item entries. Each one
        // composes NewWatchMessage with no arguments.
        repeat(30) { item { NewWatchMessage() } }
    }
}

@Composable
fun NewWatchMessage(
    avatarUrl: String? = null,
    title: String? = null,
    count: Int? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The model is urlPrefix joined with avatarUrl. Kotlin's String.plus turns a null argument
        // into the text "null", so the default gives urlPrefix followed by "null".
        AsyncImage(
            model = urlPrefix + avatarUrl,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentDescription = null,
        )
        // weight(1f) gives this column all the width the avatar and button leave free, which keeps
        // the button against the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "用户名称",
                color = textDefaultColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = sourceHanMedium,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color.copy with one argument changes only alpha, so this text draws at 60
                // percent opacity.
                Text(
                    "关注了你",
                    color = textDefaultColor.copy(0.6f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                )
                Text(
                    "两分钟前",
                    color = textDefaultColor.copy(0.6f),
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                )
            }
        }
        // 是否互相关注
        if (Math.random() < 0.5) {
            // The branch comes from Math.random(), which is not remembered, so every recomposition
            // of a row picks again with even odds. This outlined pill uses one 0.9-alpha color for
            // both the text and the border.
            val textColor = textDefaultColor.copy(0.9f)
            Text(
                "互相关注",
                color = textColor,
                fontSize = 12.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(99.dp))
                    .border(
                        width = 1.5.dp,
                        color = textColor,
                        shape = RoundedCornerShape(999.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 2.dp)
            )
        } else {
            // The background comes after clip and border, so it fills the rounded shape behind
            // white text. The final padding adds 16dp on each side and 2dp above and below the
            // text.
            Text(
                "+ 关注",
                color = Color.White,
                fontSize = 12.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(99.dp))
                    .border(
                        width = 1.5.dp,
                        color = watchButtonColor,
                        shape = RoundedCornerShape(999.dp)
                    )
                    .background(watchButtonColor)
                    .padding(horizontal = 16.dp, vertical = 2.dp)
            )
        }
    }
}

@Preview
@Composable
fun NewWatchMessagePreview() {
    NewWatchMessage()
}
