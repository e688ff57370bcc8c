/*
 * Converts FollowContent to and from a JSON object with the booleans "keep_following" and
 * "iam_followed". fromJson records each flag as it appears and skips other names. After the object
 * ends, it throws if either flag is absent. toJson writes both flags in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FollowContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowContent>() {
  /**
   * Each name's index here is the branch number that selectName returns below, so reordering the
   * names requires matching changes to the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keep_following",
      "iam_followed")

  /**
   * A single primitive boolean adapter is shared by both flags.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "keepFollowing")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FollowContent").append(')')
  }

  override fun fromJson(reader: JsonReader): FollowContent {
    var keepFollowing: Boolean? = null
    var iamFollowed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> keepFollowing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "keepFollowing", "keep_following", reader)
        // A JSON null for either flag fails at once with unexpectedNull, while an absent key fails
        // later with missingProperty.
        1 -> iamFollowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "iamFollowed", "iam_followed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FollowContent(
        keepFollowing = keepFollowing ?: throw Util.missingProperty("keepFollowing",
            "keep_following", reader),
        iamFollowed = iamFollowed ?: throw Util.missingProperty("iamFollowed", "iam_followed",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FollowContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keep_following")
    booleanAdapter.toJson(writer, value.keepFollowing)
    writer.name("iam_followed")
    booleanAdapter.toJson(writer, value.iamFollowed)
    writer.endObject()
  }
}
