package com.synelor.ducduc.ui

/**
 * Which "generating" bubble the app bar shows: none, the usual wait, or almost done.
 */
enum class AppBarGeneratingType {
    None,
    Normal,
    AlmostDone
}
