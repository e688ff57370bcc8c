// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which is not served on Maven and whose native
// FFmpeg cannot load here: builds an ffmpeg argument list.
package io.microshow.rxffmpeg

class RxFFmpegCommandList : ArrayList<String>() {
    init {
        add("ffmpeg")
    }

    fun append(arg: String): RxFFmpegCommandList {
        add(arg)
        return this
    }

    fun build(): Array<String> = toTypedArray()
}
