/*
 * Builds the Moshi factory that decodes and encodes BasicMessageModel polymorphically by its
 * "type" key; JvmName makes Java callers reach it as BasicMessageModelKt.getMessageFactory().
 */
@file:JvmName("BasicMessageModelKt")

package com.synelor.ducduc.network.model

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * The "type" value picks the subtype, so "like_post" gives LikePostMessageModel and "invite" gives
 * NormalMessageModel. A label not in this list yields the single UnknownMessageModel instance
 * created here rather than an error. Each label must be unique, because the factory rejects a
 * repeated one.
 */
val MessageFactory: PolymorphicJsonAdapterFactory<BasicMessageModel> =
    PolymorphicJsonAdapterFactory.of(BasicMessageModel::class.java, "type")
        .withSubtype(CollectUpdateMessageModel::class.java, "collect")
        .withSubtype(LikeUpdateMessageModel::class.java, "like_update")
        .withSubtype(LikeCommentMessageModel::class.java, "like_comment")
        .withSubtype(RemixUpdateMessageModel::class.java, "remix")
        .withSubtype(CommentUpdateMessageModel::class.java, "comment_update")
        .withSubtype(CommentCommentMessageModel::class.java, "comment_comment")
        .withSubtype(NpcGenerationStartMessageModel::class.java, "npc_generation_start")
        .withSubtype(NpcGenerationFailedMessageModel::class.java, "npc_generation_failed")
        .withSubtype(NpcGenerationSuccessMessageModel::class.java, "npc_generation_success")
        .withSubtype(PlayMessageModel::class.java, "play")
        .withSubtype(FollowMessageModel::class.java, "follow")
        .withSubtype(CollectPostMessageModel::class.java, "collect_post")
        .withSubtype(LikePostMessageModel::class.java, "like_post")
        .withSubtype(CommentPostMessageModel::class.java, "comment_post")
        .withSubtype(NormalMessageModel::class.java, "invite")
        .withDefaultValue(UnknownMessageModel())
