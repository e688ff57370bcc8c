/*
 * Sizes a single Spacer from composition locals: density turns the view model's bottomHeight from
 * pixels into dp, and the screen width from the configuration sets an extra proportional amount
 * that is added on top.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

// Trailing space: the bottom bar height plus an area scaled to the screen width.
class PostBottomSpacer(private val viewModel: PostDetailViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        // remember has no keys, so this value is worked out once when the item enters composition
        // and is reused on every recomposition after that.
        val ratio = remember {
            val dpW = configuration.screenWidthDp - 24
            // Float division keeps the fraction, e.g. a 393 dp wide screen gives (393 - 24) * 116
            // / 369 = 116 dp.
            dpW * 116 / 369f
        }.dp
        // bottomHeight is read as pixels, e.g. 168 px at density 2.0 becomes 84 dp, which is added
        // to the ratio.
        val sum = with(density) { viewModel.bottomHeight.toDp() } + ratio
        Spacer(Modifier.height(sum))
    }
}
