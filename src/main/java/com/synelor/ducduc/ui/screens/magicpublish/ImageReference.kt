package com.synelor.ducduc.ui.screens.magicpublish

import android.net.Uri
import com.synelor.ducduc.urlPrefix

/**
 * Two ways to refer to an image: a path string that needs urlPrefix, or a ready Uri.
 */
sealed class ImageReference {
    data class StringPath(val path: String) : ImageReference()
    data class UriPath(val uri: Uri) : ImageReference()

    // Equal only when both are the same kind and point to the same path or URI
    override fun equals(other: Any?): Boolean {
        return when {
            this is StringPath && other is StringPath -> this.path == other.path
            this is UriPath && other is UriPath -> this.uri == other.uri
            else -> false
        }
    }

    /**
     * Hashes only the wrapped path or URI, so two references that are equal always hash the same.
     */
    override fun hashCode(): Int {
        return when (this) {
            is StringPath -> this.path.hashCode()
            is UriPath -> this.uri.hashCode()
        }
    }

    // A helper function to easily get a displayable path/URI
    fun toDisplayString(): String {
        // A StringPath gets urlPrefix put in front of it. A UriPath is already complete and is
        // returned as is.
        return when (this) {
            is StringPath -> "$urlPrefix${this.path}"
            is UriPath -> this.uri.toString()
        }
    }
}
