/*
 * Lays out a screen as a full-size Box and pads it only for the areas the caller asks for: the
 * status bar at the top, and a bottom bar and navigation bar at the bottom. The bar heights come
 * from composition locals.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.BOTTOM_HEIGHT
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight

// 공용 페이지 레이아웃 public Screen 레이아웃
@Composable
fun CommonLayout(
  hasBottomBar: Boolean = false,
  includeStatusBarPadding: Boolean = false,
  includeNavigationBarPadding: Boolean = false,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) {
  val statusBarHeight = LocalStatusBarHeight.current
  val navigationBarHeight = LocalNavigationBarHeight.current

  // The caller's modifier comes before fillMaxSize and padding, so anything it adds sits outside
  // the inset padding.
  Box(
    modifier =
      modifier
        .fillMaxSize()
        .padding(
          top =
            if (includeStatusBarPadding) {
              statusBarHeight
            } else {
              0.dp
            },
          bottom =
            if (hasBottomBar) {
              // The bottom padding adds both parts together. With both flags set it is
              // BOTTOM_HEIGHT plus the navigation bar height, and with neither it is 0.dp.
              BOTTOM_HEIGHT
            } else {
              0.dp
            } +
              if (includeNavigationBarPadding) {
                navigationBarHeight
              } else {
                0.dp
              },
        ),
    content = content,
  )
}
