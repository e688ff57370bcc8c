/*
 * Gives each capitalized colour and shape a lower-camel top-level val; nothing is computed, as
 * each val only reads its counterpart once, when this file's class initializes, so renaming a
 * source name needs the same change here.
 */
package com.synelor.ducduc.ui.theme

/**
 * The colours and shapes of Color.kt under the lower-camel names the screens use. Each is the same
 * value, not a copy with its own definition.
 */
val commonGrayColor = CommonGrayColor
val textDefaultColor = TextDefaultColor
val textTitleColor = TextTitleColor
val npcColor = NpcColor
/**
 * TemplateRefreshHeader reads this both as its header background and, at 0.2 alpha, as its content
 * colour.
 */
val tabIndicatorDefaultColor = TabIndicatorDefaultColor
val taskMeTuCoin = TaskMeTuCoin
val appDefaultBackgroundColor = AppDefaultBackgroundColor
val watchButtonColor = WatchButtonColor
val textDefaultStrokeColor = TextDefaultStrokeColor
val forkButtonBgGradientStartColor = ForkButtonBgGradientStartColor
val forkButtonBgGradientEndColor = ForkButtonBgGradientEndColor
val forkButtonBorderGradientStartColor = ForkButtonBorderGradientStartColor
val forkButtonBorderGradientEndColor = ForkButtonBorderGradientEndColor
val forkButtonTextShadowColor = ForkButtonTextShadowColor
val textFieldDefaultContainerColor = TextFieldDefaultContainerColor
val nPCAtColor = NPCAtColor
val substractDefaultColor = SubstractDefaultColor
val subStractRemixColor = SubStractRemixColor
val activeGreen = ActiveGreen
/**
 * Unlike the colours around them, radiusAllShape and tagShape hold shapes.
 */
val radiusAllShape = RadiusAllShape
val tagShape = TagShape
val commonButtonColor = CommonButtonColor
val textMainColor = TextMainColor
val textSubColor = TextSubColor
val textHightLightColor = TextHightLightColor
val borderColor = BorderColor
val labelBgGreen = LabelBgGreen
val labelBgRed = LabelBgRed
