/*
 * Wraps the line-art page's clear action as a no-argument function object that forwards its two
 * view models to onClean.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

/**
 * 对线稿绘图页面的清空按钮进行操作
 */
private class LineArtOnClean(
    private val drawViewModel: DrawViewModel,
    private val canvasItemViewModel: CanvasItemViewModel
) : () -> Unit {
    override fun invoke() {
        onClean(
            drawViewModel,
            canvasItemViewModel
        )
    }
}
