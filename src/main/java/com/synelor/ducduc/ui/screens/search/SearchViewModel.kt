package com.synelor.ducduc.ui.screens.search

/**
 * Tabs appear in this list's order; Users is the only entry.
 */
val searchTabs = listOf(
	SearchTabItem.Users
)
