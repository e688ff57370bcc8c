/*
 * Wraps Material3's ModalBottomSheet in two styles for the paint board. One draws the content over
 * a stretched drawable. The other is white and puts a centred title above the content. Both use
 * the same top-rounded shape, have no drag handle, skip the half-expanded state and leave closing
 * to the caller's onDismiss. The String overload of DucSheet2 only builds a styled Text title and
 * delegates to the slot version.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanBold

/**
 * Only the top corners are rounded, at 24 dp. Both sheet styles share this one shape instance.
 */
private val SheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)

/**
 * Bottom sheet of the paint board drawn on a picture (backgroundImage, a drawable) instead of a
 * plain colour. It opens fully expanded; a swipe down or a tap outside calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DucSheet(
    modifier: Modifier = Modifier,
    backgroundImage: Int,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The container is transparent, so the rounded shape shows only the picture drawn in the Box
    // below.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = SheetShape,
        containerColor = Color.Transparent,
        dragHandle = null,
    ) {
        // The Box takes its height from the Column. matchParentSize makes the image follow that
        // height instead of deciding it.
        Box(Modifier.fillMaxWidth()) {
            // FillBounds stretches the drawable to the sheet's exact size and does not keep its
            // aspect ratio.
            Image(
                painter = painterResource(backgroundImage),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            // The navigation bar inset is applied only to the Column, so the content stays above
            // the system bar while the picture behind it still runs to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                content = content
            )
        }
    }
}

/**
 * White bottom sheet of the paint board with a title line on top. It opens fully expanded; a
 * swipe down or a tap outside calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DucSheet2(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = SheetShape,
        containerColor = Color.White,
        dragHandle = null,
    ) {
        // Here the inset covers the whole column, title included, because there is no background
        // picture to extend below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            // The title box adds 24 dp above the title and centres it horizontally. The content
            // follows directly, so any gap under the title is left to the content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                title()
            }
            content()
        }
    }
}

/**
 * [DucSheet2] with a plain text title.
 */
@Composable
fun DucSheet2(
    modifier: Modifier = Modifier,
    title: String,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Delegates to the slot version with an 18 sp bold title in a fixed dark grey.
    DucSheet2(
        modifier = modifier,
        title = {
            Text(
                text = title,
                color = Color(0xFF3F3C44),
                fontSize = 18.sp,
                fontFamily = sourceHanBold,
                lineHeight = 27.sp
            )
        },
        onDismiss = onDismiss,
        content = content
    )
}
