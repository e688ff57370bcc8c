package com.synelor.ducduc.utils

import com.synelor.ducduc.urlPrefix

/**
 * Turns the media paths that the server sends into URLs that the image loaders can open.
 */
object MediaLoader {
    /**
     * A path that the server stores ("ducduc/…") gets the assets prefix; a full URL (http, https,
     * content, file) is kept as it is, and a blank path stays blank. The type ("image", "gif")
     * names the kind of media; every kind resolves the same way.
     */
    fun formatMediaUrl(url: String?, type: String): String {
        if (url.isNullOrBlank()) return ""
        val lower = url.lowercase()
        if (lower.startsWith("http://") || lower.startsWith("https://") ||
            lower.startsWith("content://") || lower.startsWith("file://")
        ) {
            return url
        }
        return "$urlPrefix$url"
    }
}
