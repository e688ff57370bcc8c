/*
 * Renders one interact list row by looking up the message at index and passing it to
 * InteractMessage with the shared controller and scope.
 */
package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.BasicMessageModel
import kotlinx.coroutines.CoroutineScope

/**
 * 用户交互消息子项
 */
@Composable
fun LazyItemScope.InteractMessageItemContent(
  items: List<BasicMessageModel>,
  index: Int,
  navController: NavController,
  scope: CoroutineScope,
) {
  // Throws IndexOutOfBoundsException when index is outside items.
  val item = items[index]
  
  InteractMessage(
    navController = navController,
    message = item,
    scope = scope,
  )
}
