/*
 * Names the screens a post can be shown on, each tied to a fixed page-name string.
 */
package com.synelor.ducduc.ui.screens.post.item

enum class PostShowType(val value: String) {
    RECOMMEND("feed_page"),
    DETAIL("detail_page"),
    USER("profile_page")
}
