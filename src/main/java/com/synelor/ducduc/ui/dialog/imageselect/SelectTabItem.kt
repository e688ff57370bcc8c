/*
 * Defines the picker's two tabs, each pairing a string resource title with a fixed key string.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import androidx.annotation.StringRes
import com.synelor.ducduc.R

sealed class SelectTabItem(@StringRes val title: Int, val value: String) {
    object PhotoAlbum : SelectTabItem(R.string.publish_my_photo, "PhotoAlbum")
    object Posts : SelectTabItem(R.string.publish_my_creation, "Posts")
}
