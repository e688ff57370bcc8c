/*
 * Lists the publish kinds; each one carries a string value spelled exactly like its constant name.
 */
package com.synelor.ducduc.ui.screens.draw

/**
 * 发布区分
 */
enum class PublishKind(val value: String) {
    FreeStyle("FreeStyle"),
    AlbumArt("AlbumArt"),
    InPaint("InPaint"),
    ImageText("ImageText"),
    LineArt("LineArt"),
    Doodle("Doodle"),
    ConjureNPC("ConjureNPC"),
    Post("Post")
}
