package com.synelor.ducduc.ui.fonts

/**
 * The font families of this package under the lower-camel names the screens use.
 */
val aDLaM = ADLaM
val duoGuan = DuoGuan
val sourceHanRegular = SourceHanRegular
val sourceHanMedium = SourceHanMedium
val sourceHanBold = SourceHanBold
val sourceHanHeavy = SourceHanHeavy
val hanYiLingXing = HanYiLingXing
val yuanMo = YuanMo
val rammettoOne = RammettoOne
val rubikSemiItalic = RubikSemiItalic
val rubikSemiBold = RubikSemiBold
val rubikRegular = RubikRegular
val rubikLight = RubikLight
val rubikMedium = RubikMedium
