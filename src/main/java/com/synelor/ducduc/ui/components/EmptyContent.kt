package com.synelor.ducduc.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.modifiers.noEffectClickable

/**
 * Empty state of a list page: the "nothing here" picture centred in the free space, with a retry
 * button under it when onRetry is given. bottomPadding moves the picture up (a negative value) or
 * down from the centre, e.g. to make room for a bottom bar.
 */
@Composable
fun EmptyContent(
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 0.dp,
    onRetry: (() -> Unit)? = null,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.offset(y = bottomPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(
                    if (EnvironmentConfig.isOversea) R.drawable.empty_tip_en else R.drawable.empty_tip
                ),
                contentDescription = null,
                modifier = Modifier.size(120.dp),
                contentScale = ContentScale.Fit
            )
            if (onRetry != null) {
                Spacer(Modifier.height(12.dp))
                Image(
                    painter = painterResource(R.drawable.ic_btn_retry),
                    contentDescription = "retry",
                    modifier = Modifier
                        .width(96.dp)
                        .noEffectClickable(onClick = onRetry),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}
