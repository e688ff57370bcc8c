package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object MessageListSpacers {
  /**
   * Item content that only adds 16dp of vertical space.
   */
  internal var top: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
  }

  /**
   * Item content that adds a taller 36dp vertical gap.
   */
  internal var bottom: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(36.dp))
  }
}
