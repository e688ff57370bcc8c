/*
 * Defines the search result tabs, each with a title resource and a key.
 */
package com.synelor.ducduc.ui.screens.search

import com.synelor.ducduc.R

sealed class SearchTabItem(
	val title: Int,
	val value: String
) {
	object Users : SearchTabItem(R.string.users, "users")
}
