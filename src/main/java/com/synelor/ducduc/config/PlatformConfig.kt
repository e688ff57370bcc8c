package com.synelor.ducduc.config

/**
 * 平台设置
 * IS_CI: the publish page's BottomAction offers the one 滑动发布 slider, which publishContent
 * swaps for the publishing text while a post is sent; otherwise it offers the paint board's
 * publish and back sliders.
 */
object PlatformConfig {

    val IS_CI: Boolean = true
}
