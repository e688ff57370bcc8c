package com.synelor.ducduc.ui.components.atoms

/**
 * The four states a video view can report during playback.
 */
enum class VideoPlaybackState { Loading, Playing, Ended, Error }
