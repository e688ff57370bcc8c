package com.synelor.ducduc.ui

/**
 * The composition locals of Context.kt under the lower-camel names some screens use. Each is the
 * same CompositionLocal, so providing one provides the other.
 */
val localNavController = LocalNavController
val localNavigationBarHeight = LocalNavigationBarHeight
val localStatusBarHeight = LocalStatusBarHeight
val localIsOversea = LocalIsOversea
val localColon = LocalColon
