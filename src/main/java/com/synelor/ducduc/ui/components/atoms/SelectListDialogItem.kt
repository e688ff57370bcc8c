/*
 * Pairs a required string resource id with a drawable id that defaults to 0.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.annotation.StringRes

data class SelectListDialogItem(
    val drawableResId: Int = 0,
    @param:StringRes val stringResId: Int
)
