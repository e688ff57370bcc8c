/*
 * Closed set of two tabs, each titled by a string resource id.
 */
package com.synelor.ducduc.ui.components.sheets

import com.synelor.ducduc.R

sealed class TabPage(val title: Int) {
    object CharacterRef : TabPage(R.string.character_ref)
    object StyleRef : TabPage(R.string.style_ref)
}
