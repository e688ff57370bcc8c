/*
 * Wraps the Material 3 switch in a fixed palette for the enabled states, while the disabled
 * states, apart from the checked track, keep the theme defaults from SwitchDefaults.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * checked has no default and follows two defaulted parameters, so any call that leaves out enabled
 * or modifier must pass it by name.
 */
@Composable
fun CustomSwitch(
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    val colors = SwitchDefaults.colors()
    // The default checked thumb color is used for the unchecked thumb too, so the thumb looks the
    // same in both states and only the track and border change.
    val thumbColor = colors.checkedThumbColor
    val colorOn = Color(0xFF3CD157)
    val colorOff = Color(0x0D000000)
    val disabledThumbColor = Color(0x663CD157)
    val trackColors = SwitchColors (
        checkedThumbColor = thumbColor, // thumb color when checked
        checkedTrackColor = colorOn, // track color when checked
        checkedBorderColor = colorOn,
        checkedIconColor = colorOn,
        uncheckedThumbColor = thumbColor,
        uncheckedTrackColor = colorOff, // track color when unchecked
        uncheckedBorderColor = colorOff,
        uncheckedIconColor = colorOff,
        disabledCheckedThumbColor = colors.disabledCheckedThumbColor,
        disabledCheckedTrackColor = disabledThumbColor, // track color when checked and disabled
        disabledCheckedBorderColor = colors.disabledCheckedBorderColor,
        disabledCheckedIconColor = colors.disabledCheckedIconColor,
        disabledUncheckedThumbColor = colors.disabledUncheckedThumbColor,
        disabledUncheckedTrackColor = colors.disabledUncheckedTrackColor, // track color when unchecked and disabled
        disabledUncheckedBorderColor = colors.disabledUncheckedBorderColor,
        disabledUncheckedIconColor = colors.disabledUncheckedIconColor
    )
    // Always hand Switch a handler so it stays toggleable even without a callback
    val onChange: (Boolean) -> Unit = remember(onCheckedChange) {
        { isChecked -> onCheckedChange?.invoke(isChecked) }
    }
    // onChange is remembered per callback instance, so a new lambda is built only when the caller
    // passes a different onCheckedChange, and passing null still leaves a handler for Switch.
    Switch(
        enabled = enabled,
        checked = checked,
        onCheckedChange = onChange,
        colors = trackColors,
        modifier = modifier
    )
}
