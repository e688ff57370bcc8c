/*
 * Holds one reusable composable lambda that renders a full-width text header inside a lazy list
 * item.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.rubikMedium

/**
 * Shared list item showing the "all comments" header of the post detail screen.
 */
internal object PostDetailListItems {
    /**
     * Typed as a LazyItemScope extension so callers can pass it straight in as item content. The
     * string is resolved during composition, so it follows the current locale. Padding comes after
     * fillMaxWidth, which insets the text 10.dp within the full row width.
     */
    val allCommentsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(
                id = R.string.post_detail_all_comments
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            fontSize = 14.sp,
            fontFamily = rubikMedium,
            lineHeight = 17.sp
        )
    }
}
