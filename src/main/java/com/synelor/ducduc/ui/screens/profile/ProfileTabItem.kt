/*
 * Fixed set of profile tabs, each pairing a string resource id shown as its title with a lowercase
 * string key in value.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.R

sealed class ProfileTabItem(
    val title: Int,
    val value: String
) {
    object Artworks: ProfileTabItem(R.string.original,"artworks")
    object Collects: ProfileTabItem(R.string.collect,"collects")
    object Comment: ProfileTabItem(R.string.notifications_comment,"comment")
    object Generated: ProfileTabItem(R.string.Generated,"generated")
}
