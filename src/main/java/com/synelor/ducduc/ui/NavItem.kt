/*
 * Defines the two tab entries, each pairing a string resource title with drawable IDs and a
 * NavigationItem destination; both entries pass the same drawable as icon and selectedIcon.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.R

sealed class NavItem(
    val title: Int, val icon: Int, val selectedIcon: Int, val route: NavigationItem,
) {
    object Recommend : NavItem(
        R.string.tab_home,
        R.drawable.icon_home_tab,
        R.drawable.icon_home_tab,
        route = NavigationItem.Recommend,
    )

    object Profile : NavItem(
        R.string.tab_me,
        R.drawable.icon_mine_tab,
        R.drawable.icon_mine_tab,
        route = NavigationItem.Profile,
    )
}
