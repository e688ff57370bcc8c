// Replacement for the app's server (the real one is not served here), for tests and the start
// command: the renderer. "Generation" answers a plain PNG made from the request: its size follows
// the requested ratio and its colours come from a hash of the prompt and inputs.
package ducducserver

import java.awt.Color
import java.awt.GradientPaint
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object Images {
    init {
        System.setProperty("java.awt.headless", "true")
    }

    /** Width and height for a ratio such as "3:4" (the long side is 512; unknown ratios give a square). */
    fun size(ratio: String?): Pair<Int, Int> {
        val parts = ratio?.split(":", "/")?.mapNotNull { it.trim().toDoubleOrNull() }
        if (parts == null || parts.size != 2 || parts[0] <= 0 || parts[1] <= 0) return 512 to 512
        val (a, b) = parts
        return if (a >= b) 512 to (512 * b / a).toInt() else (512 * a / b).toInt() to 512
    }

    fun ratioOf(w: Int, h: Int): String = when {
        w == h -> "1:1"
        w * 4 == h * 3 -> "3:4"
        w * 3 == h * 2 -> "2:3"
        w * 16 == h * 9 -> "9:16"
        w * 3 == h * 4 -> "4:3"
        w * 9 == h * 16 -> "16:9"
        else -> "$w:$h"
    }

    /** A PNG of w x h: a two-colour gradient with a disc, both taken from the hash of [text]. */
    fun render(text: String, w: Int, h: Int, transparent: Boolean = false): ByteArray {
        val hash = text.hashCode()
        val hue = ((hash ushr 8) and 0xFFFF) / 65536f
        val c1 = Color.getHSBColor(hue, 0.55f, 0.95f)
        val c2 = Color.getHSBColor((hue + 0.12f) % 1f, 0.65f, 0.75f)
        val img = BufferedImage(w, h, if (transparent) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        if (!transparent) {
            g.paint = GradientPaint(0f, 0f, c1, w.toFloat(), h.toFloat(), c2)
            g.fillRect(0, 0, w, h)
        }
        val d = minOf(w, h) * (40 + (hash and 0x1F)) / 100
        g.color = if (transparent) c1 else Color.getHSBColor((hue + 0.5f) % 1f, 0.35f, 1f)
        g.fillOval((w - d) / 2, (h - d) / 2, d, d)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
