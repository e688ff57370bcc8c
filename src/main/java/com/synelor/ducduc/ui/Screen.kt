/*
 * Lists the app's screens as enum constants, from home and login through drawing, community and
 * post detail to templates.
 */
package com.synelor.ducduc.ui

enum class Screen {
    HOME,
    LOGIN,
    UserInfo,
    DRAW,
    PHONE_LOGIN,
    Message,
    COMMUNITY,
    INSPIRATION,
    Profile,
    WebView,
    Follow,
    InteractMessages,
    ActivityLanding,
    Recommend,
    SEARCH,
    TASK,
    CURRENCY,
    POSTDETAIL,
    AIMagic,
    PUSHPOST,
    TEMPLATE
}
