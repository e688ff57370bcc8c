package com.synelor.ducduc.ui.screens.magicpublish.dialog

// Length limits for the title and content fields.
private const val titleMaxLength = 20
/**
 * Content allows fifty times the title limit of 20.
 */
private const val contentMaxLength = 1000
