/*
 * A snackbar payload of type NOCURRENCY whose id defaults to a fresh getUUID value.
 */
package com.synelor.ducduc.ui.components.snackbar

import com.synelor.ducduc.utils.getUUID

data class NoCurrencySnackBarContent(override val id: String=getUUID(),
                                     override val type: SnackBarContentType= SnackBarContentType.NOCURRENCY): SnackBarData()
