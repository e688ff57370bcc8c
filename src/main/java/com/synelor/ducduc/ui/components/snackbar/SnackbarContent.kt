/*
 * Carries a snackbar's title and content, plus optional template and image URLs and an optional
 * invitation, with type NONE by default.
 */
package com.synelor.ducduc.ui.components.snackbar

import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.utils.getUUID

/**
 * Without an explicit id, getUUID is called again for each new instance.
 */
class SnackbarContent (
    override val id: String = getUUID(),
    override val type: SnackBarContentType = SnackBarContentType.NONE,
    val title: String,
    val content: String,
    val templateUrl: String? = null,
    val imageUrl1: String? = null,
    val imageUrl2: String? = null,
    val stage: PlayActivityInvitation? = null
) : SnackBarData()
