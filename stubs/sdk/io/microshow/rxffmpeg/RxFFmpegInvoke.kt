// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which is not served on Maven and whose native
// FFmpeg cannot load here: every command ends in onError, so video processing (upscale, watermark)
// reports that FFmpeg is unavailable.
package io.microshow.rxffmpeg

class RxFFmpegInvoke private constructor() {
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun runCommandRxJava(command: Array<String>): RxFFmpegRun = RxFFmpegRun(command)

    /**
     * One command, run when subscribed to (in the library: a Flowable of progress).
     */
    class RxFFmpegRun internal constructor(private val command: Array<String>) {
        fun subscribe(subscriber: RxFFmpegSubscriber) {
            subscriber.onError("FFmpeg is not available on this platform: ${command.joinToString(" ")}")
        }
    }

    companion object {
        private val instance = RxFFmpegInvoke()

        @JvmStatic
        fun getInstance(): RxFFmpegInvoke = instance
    }
}
