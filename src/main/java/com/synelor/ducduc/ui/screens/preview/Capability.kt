package com.synelor.ducduc.ui.screens.preview

/**
 * Capability bit flags. Several flags can be OR-ed together and tested
 * with [hasCapability].
 */
const val CAP_NONE   = 0
const val CAP_SAVE   = 1 shl 0
const val CAP_SHARE  = 1 shl 1
const val CAP_REMIX  = 1 shl 2
const val CAP_EDIT   = 1 shl 3

/**
 * Matches when any bit of capability is set; CAP_NONE never matches.
 */
fun hasCapability(capabilities: Int, capability: Int): Boolean =
    (capabilities and capability) != 0
