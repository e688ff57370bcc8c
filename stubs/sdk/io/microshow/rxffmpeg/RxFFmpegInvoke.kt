// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which is not served on Maven and whose native
// FFmpeg cannot load here: each command is handed to the ffmpeg program (Debian's package ffmpeg),
// its progress read from what it prints, and its end reported by its exit code.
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
            val process = try {
                ProcessBuilder(*command).redirectErrorStream(true).start()
            } catch (e: java.io.IOException) {
                return subscriber.onError(e.message ?: "ffmpeg could not start")
            }
            // ffmpeg prints the input's "Duration: 00:00:01.00" and then "time=00:00:00.50" as it goes.
            var duration = 0L
            val log = StringBuilder()
            process.inputStream.bufferedReader().useLines { lines ->
                lines.flatMap { it.split('\r') }.forEach { line ->
                    log.appendLine(line)
                    Regex("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)").find(line)?.let { duration = micros(it) }
                    Regex("time=(\\d+):(\\d+):(\\d+\\.\\d+)").find(line)?.let {
                        val time = micros(it)
                        if (duration > 0) subscriber.onProgress((time * 100 / duration).toInt().coerceIn(0, 100), time)
                    }
                }
            }
            val exit = process.waitFor()
            if (exit == 0) subscriber.onFinish() else subscriber.onError("ffmpeg exited with $exit: ${log.takeLast(500)}")
        }

        private fun micros(m: MatchResult): Long {
            val (h, min, s) = m.destructured
            return ((h.toLong() * 3600 + min.toLong() * 60) * 1_000_000 + s.toDouble() * 1_000_000).toLong()
        }
    }

    companion object {
        private val instance = RxFFmpegInvoke()

        @JvmStatic
        fun getInstance(): RxFFmpegInvoke = instance
    }
}
