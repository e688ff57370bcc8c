/*
 * Supplies the lazy-list row for each user, whose action marks that user as the view model's
 * delete target.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.synelor.ducduc.network.model.UserModel

class ItemsItemContent(
        private val items: List<UserModel>,
        private val viewModel: BlackAccountListViewModel
    ) {
        val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
            val item = items[index]
            BlackAccountItem(
                item,
                remember(viewModel, item) {
                    { viewModel.deleteTarget = item }
                }
            )
        }
    }
