/*
 * Draws the search history block: a header row with a title and a clear icon, then the stored
 * queries as wrapping grey chips. SearchHistorySection passes a chip tap to onHistoryClick with
 * that chip's text and an icon tap to onClearHistory, while SearchHistoryItem only draws one chip
 * and reports its taps.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.radiusAllShape

@Composable
fun SearchHistorySection(
	history: List<String>,
	onHistoryClick: (String) -> Unit,
	onClearHistory: () -> Unit,
	onRemoveItem: (String) -> Unit
) {
	Column(
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// SpaceBetween pins the title to the left edge and the clear icon to the right edge of the
		// full width.
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.CenterVertically
		) {
			Text(
				text = stringResource(R.string.history),
				fontFamily = sourceHanMedium,
				fontSize = 16.sp,
				color = Color.Black
			)
			// Tapping anywhere on the 24dp icon calls onClearHistory directly.
			Icon(
				painter = painterResource(R.drawable.delete_svg),
				contentDescription = null,
				modifier = Modifier
					.noEffectClickable { onClearHistory() }
					.size(24.dp),
				tint = Color.Black
			)
		}
		
		Spacer(Modifier.height(12.dp))
		
		// Chips wrap onto a new line when the width runs out, with 24dp between chips in a line
		// and 16dp between lines.
		FlowRow(
			horizontalArrangement = Arrangement.spacedBy(24.dp),
			verticalArrangement = Arrangement.spacedBy(16.dp)
		) {
			// Chips keep the order of the history list, and an equal string appearing twice gives
			// two chips.
			history.forEach { item ->
				SearchHistoryItem(item) { onHistoryClick(item) }
			}
		}
	}
}

@Composable
private fun SearchHistoryItem(
	item: String,
	onClick: () -> Unit
) {
	// The click modifier comes first so the whole chip is tappable, and the background is drawn
	// before the padding so the grey fills the 8dp sides as well.
	Box(
		modifier = Modifier
			.noEffectClickable { onClick() }
			.background(color = Color(0XFFF1F1F1), shape = radiusAllShape)
			.height(24.dp)
			.padding(horizontal = 8.dp),
		contentAlignment = Alignment.Center,
	) {
		// A query wider than the space available is cut to one line ending in an ellipsis.
		Text(
			text = item,
			fontFamily = sourceHanMedium,
			fontSize = 12.sp,
			color = Color.Black,
			overflow = TextOverflow.Ellipsis,
			maxLines = 1
		)
	}
}
