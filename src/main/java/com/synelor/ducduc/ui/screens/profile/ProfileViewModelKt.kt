/*
 * Declares a top-level, ordered list of four string ids.
 */
@file:JvmName("ProfileViewModelKt")

package com.synelor.ducduc.ui.screens.profile

val ids = listOf("profile_original","collect","profile_draft","activity_draft")
