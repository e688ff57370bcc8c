/*
 * Collects fixed dp sizes for the draw screen's controls and the drawable lists for tip images.
 * The lists are grouped by mode, by an 11 or 43 suffix, and by a plain or _EN variant.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R

val DrawActionWidth = 50.dp
val BrushToolsHeight = 72.dp
val SpacerHeight = 8.dp
val SpaceWidth = 8.dp

const val ArtworkBoardAspectRatio75 = 0.66565347f

/**
 * Holds nine tip images in a fixed order. The _EN list below holds the matching _en drawables at
 * the same positions, so one index picks the same tip in either list.
 */
val FreeStyleTipImage11 = listOf(
    R.drawable.mode_11,
    R.drawable.applyartwork_11,
    R.drawable.ipref_11,
    R.drawable.styleref_11,
    R.drawable.keepbrush_11,
    R.drawable.refine_11,
    R.drawable.scale_11,
    R.drawable.bg_11,
    R.drawable.seed_11
)

val FreeStyleTipImage11_EN = listOf(
    R.drawable.mode_11_en,
    R.drawable.applyartwork_11_en,
    R.drawable.ipref_11_en,
    R.drawable.styleref_11_en,
    R.drawable.keepbrush_11_en,
    R.drawable.refine_11_en,
    R.drawable.scale_11_en,
    R.drawable.bg_11_en,
    R.drawable.seed_11_en
)

/**
 * Holds the same nine tips as the 11 lists, pointing at the _43 drawables. Because the order is
 * the same, one index works across all four free-style lists.
 */
val FreeStyleTipImage43 = listOf(
    R.drawable.mode_43,
    R.drawable.applyartwork_43,
    R.drawable.ipref_43,
    R.drawable.styleref_43,
    R.drawable.keepbrush_43,
    R.drawable.refine_43,
    R.drawable.scale_43,
    R.drawable.bg_43,
    R.drawable.seed_43
)

val FreeStyleTipImage43_EN = listOf(
    R.drawable.mode_43_en,
    R.drawable.applyartwork_43_en,
    R.drawable.ipref_43_en,
    R.drawable.styleref_43_en,
    R.drawable.keepbrush_43_en,
    R.drawable.refine_43_en,
    R.drawable.scale_43_en,
    R.drawable.bg_43_en,
    R.drawable.seed_43_en
)

/**
 * Differs from the free-style lists only in its first entry. The other eight drawables are the
 * same, so these lists stay index-aligned with the free-style ones.
 */
val InpaintTipImage11 = listOf(
    R.drawable.inpaint_11,
    R.drawable.applyartwork_11,
    R.drawable.ipref_11,
    R.drawable.styleref_11,
    R.drawable.keepbrush_11,
    R.drawable.refine_11,
    R.drawable.scale_11,
    R.drawable.bg_11,
    R.drawable.seed_11
)

val InpaintTipImage11_EN = listOf(
    R.drawable.inpaint_11_en,
    R.drawable.applyartwork_11_en,
    R.drawable.ipref_11_en,
    R.drawable.styleref_11_en,
    R.drawable.keepbrush_11_en,
    R.drawable.refine_11_en,
    R.drawable.scale_11_en,
    R.drawable.bg_11_en,
    R.drawable.seed_11_en

)

val InpaintTipImage43 = listOf(
    R.drawable.inpaint_43,
    R.drawable.applyartwork_43,
    R.drawable.ipref_43,
    R.drawable.styleref_43,
    R.drawable.keepbrush_43,
    R.drawable.refine_43,
    R.drawable.scale_43,
    R.drawable.bg_43,
    R.drawable.seed_43
)

val InpaintTipImage43_EN = listOf(
    R.drawable.inpaint_43_en,
    R.drawable.applyartwork_43_en,
    R.drawable.ipref_43_en,
    R.drawable.styleref_43_en,
    R.drawable.keepbrush_43_en,
    R.drawable.refine_43_en,
    R.drawable.scale_43_en,
    R.drawable.bg_43_en,
    R.drawable.seed_43_en

)

/**
 * Each abstract line-art list holds a single drawable, unlike the nine-entry free-style and
 * inpaint lists.
 */
val AbstractLineArtTipImage11 = listOf(
    R.drawable.abstract_11
)

val AbstractLineArtTipImage11_EN = listOf(
    R.drawable.abstract_11_en
)

val AbstractLineArtTipImage43 = listOf(
    R.drawable.abstract_43
)

val AbstractLineArtTipImage43_EN = listOf(
    R.drawable.abstract_43_en
)
