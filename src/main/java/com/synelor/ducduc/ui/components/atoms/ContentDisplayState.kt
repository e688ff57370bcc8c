package com.synelor.ducduc.ui.components.atoms

/**
 * Only two display modes: content shows as an image or a video.
 */
enum class ContentDisplayState {
  Image,
  Video,
}
