/*
 * Lists the five places a watermark can go: the four corners plus the center.
 */
package com.synelor.ducduc.utils

/**
 * 定义水印放置的位置。
 */
enum class WatermarkPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER // 水印居中
}
