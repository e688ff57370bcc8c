/*
 * Scales an image into a canvas while keeping the image's width-to-height ratio, and returns the
 * scaled size and top-left offset as an AspectRatioFitResult. Fit keeps the whole image visible,
 * with centred empty space on one axis. Cover fills the whole canvas and centres the overflow, so
 * one offset can be negative.
 */
package com.synelor.ducduc.utils

object ImageUtils {
    fun calculateAspectRatioFit(
        imageWidth: Float,
        imageHeight: Float,
        canvasWidth: Float,
        canvasHeight: Float
    ): AspectRatioFitResult {
        val imageAspectRatio = imageWidth / imageHeight
        val canvasAspectRatio = canvasWidth / canvasHeight

        var resultWidth: Float
        var resultHeight: Float
        var resultX = 0f
        var resultY = 0f

        // When the image is wider in ratio than the canvas, its width fills the canvas and it is
        // centred vertically; for example, 200x100 in a 100x100 canvas gives 100x50 at y 25.
        if (imageAspectRatio > canvasAspectRatio) {
            resultWidth = canvasWidth
            resultHeight = canvasWidth / imageAspectRatio
            resultY = (canvasHeight - resultHeight) / 2
        } else {
            resultHeight = canvasHeight
            resultWidth = canvasHeight * imageAspectRatio
            resultX = (canvasWidth - resultWidth) / 2
        }

        return AspectRatioFitResult(resultWidth, resultHeight, resultX, resultY)
    }

    fun calculateAspectRatioCover(
        imageWidth: Float,
        imageHeight: Float,
        canvasWidth: Float,
        canvasHeight: Float
    ): AspectRatioFitResult {
        val imageAspectRatio = imageWidth / imageHeight
        val canvasAspectRatio = canvasWidth / canvasHeight

        var resultWidth: Float
        var resultHeight: Float
        var resultX = 0f
        var resultY = 0f
        // This is the opposite test to the fit, so the image overflows on one axis; for example,
        // 200x100 in a 100x100 canvas takes the else branch and gives 200x100 at x -50.
        if (imageAspectRatio < canvasAspectRatio) {
            resultWidth = canvasWidth
            resultHeight = canvasWidth / imageAspectRatio
            resultY = (canvasHeight - resultHeight) / 2
        } else {
            resultHeight = canvasHeight
            resultWidth = canvasHeight * imageAspectRatio
            resultX = (canvasWidth - resultWidth) / 2
        }

        return AspectRatioFitResult(resultWidth, resultHeight, resultX, resultY)
    }
}
