/*
 * String constants compared with PostModel.kind, for example IMAGE_TEXT in isConjureNPC.
 */
package com.synelor.ducduc.network.model

// 图片类型
object PostKind {
  const val DOODLE = "Doodle"

  const val IMAGE_TEXT = "ImageText"
  const val ALBUM_ART = "AlbumArt"
  const val LINE_ART = "LineArt"
  const val IN_PAINT = "InPaint"
  const val FREE_STYLE = "FreeStyle"
}
