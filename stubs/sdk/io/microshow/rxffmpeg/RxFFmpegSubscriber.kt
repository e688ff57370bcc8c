// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which is not served on Maven and whose native
// FFmpeg cannot load here: the callbacks of one ffmpeg run.
package io.microshow.rxffmpeg

abstract class RxFFmpegSubscriber {
    abstract fun onFinish()

    abstract fun onProgress(progress: Int, progressTime: Long)

    abstract fun onCancel()

    abstract fun onError(message: String)
}
