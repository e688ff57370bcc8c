/*
 * Maps each destination to the route string it is registered under. Routes compare as exact
 * strings, so their mixed casing must stay as written.
 */
package com.synelor.ducduc.ui

sealed class NavigationItem(val route: String) {
    object Login : NavigationItem("LOGIN")
    object PhoneLogin : NavigationItem("PHONE_LOGIN")
    object Home : NavigationItem("HOME")
    object Community : NavigationItem("COMMUNITY")

    object Task : NavigationItem("TASK")

    object Inspiration : NavigationItem("INSPIRATION")

    object ActivityLanding : NavigationItem("ActivityLanding")

    object Draw : NavigationItem("DRAW")

    object AIMagic : NavigationItem("AIMagic")

    object Currency : NavigationItem("CURRENCY")
    object Search : NavigationItem("SEARCH")
    object TEMPLATE : NavigationItem("TEMPLATE")
    /**
     * The only route here that holds a braced segment, {albumId}, as a path parameter pattern;
     * PostDetail and the others are plain strings.
     */
    object AlbumDetail : NavigationItem("ALBUM_DETAIL/{albumId}")


    object UserInfo : NavigationItem("UserInfo")
    object Profile : NavigationItem("Profile")
    object Message : NavigationItem("Message")
    object Follow : NavigationItem("Follow")

    object Recommend : NavigationItem("Recommend")

    object WebView : NavigationItem("WebView")


    object InteractMessages : NavigationItem("InteractMessages")


    object PostDetail : NavigationItem("POSTDETAIL")
}
