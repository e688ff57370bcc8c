/*
 * Sealed base for search hits; every subtype exposes a nullable id and kind.
 */
package com.synelor.ducduc.network.response

sealed class SearchResultItem {
    abstract val id: String?
    abstract val kind: String?
}
