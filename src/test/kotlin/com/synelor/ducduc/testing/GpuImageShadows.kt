package com.synelor.ducduc.testing

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.hardware.HardwareBuffer
import android.media.Image
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNativeBitmap
import org.robolectric.shadows.ShadowNativeImageReaderSurfaceImage
import java.util.Collections
import java.util.WeakHashMap

/**
 * Robolectric draws a HardwareRenderer frame into an ImageReader's image but gives the image no
 * HardwareBuffer (a device's GPU does). These two give it one that holds the frame's pixels, and
 * let Bitmap.wrapHardwareBuffer read them, as the app's blur (Bitmap.blur) does on a device.
 */
private val frames: MutableMap<HardwareBuffer, Bitmap> = Collections.synchronizedMap(WeakHashMap())

@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowGpuImage : ShadowNativeImageReaderSurfaceImage() {
    @RealObject
    private lateinit var image: Image

    @Implementation
    public override fun nativeGetHardwareBuffer(): HardwareBuffer {
        val plane = image.planes[0]
        val frame = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
        frame.copyPixelsFromBuffer(plane.buffer.rewind())
        val buffer = HardwareBuffer.create(image.width, image.height, HardwareBuffer.RGBA_8888, 1,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT)
        frames[buffer] = Bitmap.createBitmap(frame, 0, 0, image.width, image.height)
        return buffer
    }
}

@Implements(value = Bitmap::class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowGpuBitmap : ShadowNativeBitmap() {
    companion object {
        @JvmStatic
        @Implementation
        fun wrapHardwareBuffer(buffer: HardwareBuffer, colorSpace: ColorSpace?): Bitmap? = frames.remove(buffer)
    }
}
