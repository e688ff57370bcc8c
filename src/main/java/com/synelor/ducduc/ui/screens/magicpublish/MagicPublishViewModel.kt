package com.synelor.ducduc.ui.screens.magicpublish

/**
 * This is a public top-level constant, so another top-level TAG in this package would clash with
 * it.
 */
const val TAG = "MagicPublishViewModel"
