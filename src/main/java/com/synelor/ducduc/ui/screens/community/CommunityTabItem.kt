/*
 * Describes one community tab by its title, value and id, with named value constants.
 */
package com.synelor.ducduc.ui.screens.community

data class CommunityTabItem(val title: String, val value: String, val id: String) {
    companion object {
        const val LATEST_VALUE = "latest"
        const val FOLLOWER_VALUE = "follower"
    }
}
