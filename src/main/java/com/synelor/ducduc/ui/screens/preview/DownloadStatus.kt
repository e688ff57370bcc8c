/*
 * Lists three download states; declaration order fixes each constant's ordinal value.
 */
package com.synelor.ducduc.ui.screens.preview

enum class DownloadStatus {
    ReadyToDownload,
    Downloading,
    Downloaded
}
