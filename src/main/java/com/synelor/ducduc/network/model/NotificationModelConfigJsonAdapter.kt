/*
 * Converts NotificationModelConfig to and from a JSON object of seven booleans. fromJson collects
 * each known key into a nullable local and skips unknown names. It then creates a default instance
 * and overwrites only the fields that were present, so an omitted key keeps false. toJson writes
 * all seven keys every time.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NotificationModelConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationModelConfig>() {
  /**
   * Each name's position here is the branch number in fromJson. For example, "follow_update" at
   * index 3 fills followUpdate, so these names and the branches must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("initialized", "like", "comment",
      "follow_update", "follow", "collect", "remix")

  /**
   * This one Boolean adapter serves all seven fields; "initialized" is only the property named in
   * the lookup.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "initialized")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("NotificationModelConfig").append(')') }

  override fun fromJson(reader: JsonReader): NotificationModelConfig {
    var initialized: Boolean? = null
    var like: Boolean? = null
    var comment: Boolean? = null
    var followUpdate: Boolean? = null
    var follow: Boolean? = null
    var collect: Boolean? = null
    var remix: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws here rather than falling back to the default false. Only a
        // missing key gets the default.
        0 -> initialized = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialized",
            "initialized", reader)
        1 -> like = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like", "like",
            reader)
        2 -> comment = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
            "comment", reader)
        // The error reports both the Kotlin name followUpdate and the JSON name follow_update.
        3 -> followUpdate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followUpdate",
            "follow_update", reader)
        4 -> follow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follow", "follow",
            reader)
        5 -> collect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("collect",
            "collect", reader)
        6 -> remix = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remix", "remix",
            reader)
      }
    }
    reader.endObject()
    // The constructor supplies false, and the elvis keeps it for unseen keys. For example,
    // {"like":true} yields like=true and the other six fields false.
    return NotificationModelConfig().apply {
      this.initialized = initialized ?: this.initialized
      this.like = like ?: this.like
      this.comment = comment ?: this.comment
      this.followUpdate = followUpdate ?: this.followUpdate
      this.follow = follow ?: this.follow
      this.collect = collect ?: this.collect
      this.remix = remix ?: this.remix
    }
  }

  /**
   * A null value throws; writing nulls requires wrapping this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: NotificationModelConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("initialized")
    booleanAdapter.toJson(writer, value.initialized)
    writer.name("like")
    booleanAdapter.toJson(writer, value.like)
    writer.name("comment")
    booleanAdapter.toJson(writer, value.comment)
    writer.name("follow_update")
    booleanAdapter.toJson(writer, value.followUpdate)
    writer.name("follow")
    booleanAdapter.toJson(writer, value.follow)
    writer.name("collect")
    booleanAdapter.toJson(writer, value.collect)
    writer.name("remix")
    booleanAdapter.toJson(writer, value.remix)
    writer.endObject()
  }
}
