/*
 * Defines the two topic tabs, each pairing a string resource title with a string value.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.annotation.StringRes

import com.synelor.ducduc.R

sealed class TopicTabItem(
    @get:StringRes val title: Int,
    val value: String
){
    object Hotest : TopicTabItem(R.string.topic_hotest, "hotest")
    object Latest : TopicTabItem(R.string.topic_latest, "latest")
}
