/*
 * Builds the polymorphic Moshi factory for dialog controls: the "code" string picks one of five
 * subtypes, and any unmatched label decodes to a shared UnknownControl instance instead of
 * failing.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

val DialogControlFactory: PolymorphicJsonAdapterFactory<BaseDialogControlData> =
    PolymorphicJsonAdapterFactory.of(
        BaseDialogControlData::class.java, "code"
    ).withSubtype(NewPlayerGuideControl::class.java, "new_player_guide")
        .withSubtype(ProfileEditControl::class.java, "profile_edit")
        .withSubtype(InviteCodeInputControl::class.java, "invite_code_input")
        .withSubtype(VersionUpdateControl::class.java, "version_update")
        .withSubtype(DailyCheckinControl::class.java, "daily_checkin")
        .withDefaultValue(UnknownControl())
