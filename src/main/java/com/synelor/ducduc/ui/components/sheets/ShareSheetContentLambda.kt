/*
 * Bundles every argument of shareSheetContent into an object shaped as a composable function
 * taking a Composer and an Int. This lets the sheet content be passed wherever such a lambda is
 * expected. The constructor captures all values up front. invoke forwards them unchanged, followed
 * by the composer and change flags supplied at call time.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composer

class ShareSheetContentLambda(
    val sheetState: SheetState,
    val areaEditable: Boolean,
    val sourceLoaded: Boolean,
    val serverState: Boolean?,
    val activeStyles: List<Int>,
    val onShareClick: (Any?, Any?) -> Unit,
    val onEditAreaClick: () -> Any,
    val onSelectAreaClick: () -> Any,
    val onEmptyAreaChoose: () -> Any,
    val onHorizontalCompareChange: (Int) -> Any,
    val onVerticalBrightnessCompareChange: () -> Any,
    val onVerticalAiCompareChange: () -> Any,
    val onServerSettingChange: () -> Any,
    val onPresetStyleChange: () -> Any,
    val onCancelShare: () -> Any,
    val onCancelEdit: (Int) -> Any,
    val onSelectionChange: (Int) -> Any,
    val onServerOption: String,
    val hasCustomStyle: Boolean,
    val onServerStatusText: String,
    val onAreaEditClick: Int,
    val serverStatusRed: Int,
    val serverStatusGreen: Int
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * The argument order must match shareSheetContent's parameters exactly. Many neighbours share
     * a type, such as the () -> Any callbacks and the Int values, so a swap would still compile.
     */
    override fun invoke(composer: Composer, changed: Int) {
        shareSheetContent(
            sheetState,
            areaEditable,
            sourceLoaded,
            serverState,
            activeStyles,
            onShareClick,
            onEditAreaClick,
            onSelectAreaClick,
            onEmptyAreaChoose,
            onHorizontalCompareChange,
            onVerticalBrightnessCompareChange,
            onVerticalAiCompareChange,
            onServerSettingChange,
            onPresetStyleChange,
            onCancelShare,
            onCancelEdit,
            onSelectionChange,
            onServerOption,
            hasCustomStyle,
            onServerStatusText,
            onAreaEditClick,
            serverStatusRed, serverStatusGreen,
            composer,
            changed
        )
    }
}
