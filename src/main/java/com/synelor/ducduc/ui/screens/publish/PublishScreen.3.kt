package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor

// Visible-sheet content: a column with two selectable rows for public and private
// visibility, each with a lock icon and a label, a check icon on the selected row,
// and a spacer at the end.

@Composable
fun VisibleSheetContent(onVisibleChanged: ((Boolean) -> Unit)? = null, viewModel: PublishViewModel, sharedViewModel: SharedViewModel) {
    // With no post being published, the sheet treats visibility as public, so the public row shows
    // the check.
    val currentVisible = sharedViewModel.currentPublishingPost?.publicVisible ?: true
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The full-width 50dp row is the tap target, so tapping the label or the blank space
        // selects public. With no callback, taps do nothing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .noEffectClickable { onVisibleChanged?.invoke(true) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon and label are grouped so SpaceBetween in the outer row pushes the check to the
            // trailing edge.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.lock_icon),
                    contentDescription = stringResource(R.string.public_visible),
                    modifier = Modifier.size(20.dp),
                )
                Text(
                    text = stringResource(R.string.public_visible),
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                )
            }

            // The check follows the shared view model, not the tap, so it moves only after the
            // caller updates the current post's publicVisible.
            if (currentVisible) {
                Icon(
                    painter = painterResource(id = R.drawable.selected_icon),
                    contentDescription = stringResource(R.string.private_only),
                    modifier = Modifier.size(20.dp),
                )
            }
        }
        // Tapping this row passes false, meaning private. The two rows differ only in icon, label
        // and the value passed.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .noEffectClickable { onVisibleChanged?.invoke(false) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.locked_icon),
                    contentDescription = stringResource(R.string.private_only),
                    modifier = Modifier.size(20.dp),
                )
                Text(
                    text = stringResource(R.string.private_only),
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                )
            }

            // Both checks test the same flag, so exactly one row ever shows the check.
            if (!currentVisible) {
                Icon(
                    painter = painterResource(id = R.drawable.selected_icon),
                    contentDescription = stringResource(R.string.private_only),
                    modifier = Modifier.size(20.dp),
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp)) // bottom:16
    }
}
