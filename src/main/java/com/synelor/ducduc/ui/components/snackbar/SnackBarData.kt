/*
 * Sealed base for snackbar payloads, each exposing an id and content type.
 */
package com.synelor.ducduc.ui.components.snackbar

sealed class SnackBarData {
    abstract val id: String
    abstract val type: SnackBarContentType
}
