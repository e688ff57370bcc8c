/*
 * The two tabs of the follow screen, each holding a string resource id for its title.
 */
package com.synelor.ducduc.ui.screens.follow

import com.synelor.ducduc.R

sealed class TabPage(val title: Int) {
    object Fans : TabPage(R.string.follower)
    object Follows : TabPage(R.string.following)
}
