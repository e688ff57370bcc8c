/*
 * Reads and writes NotificationModel, whose only key is "config", and delegates the nested object
 * to the NotificationModelConfig adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NotificationModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("config")

  private val nullableNotificationModelConfigAdapter: JsonAdapter<NotificationModelConfig?> =
      moshi.adapter<NotificationModelConfig?>(NotificationModelConfig::class.java, emptySet(),
      "config")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("NotificationModel").append(')') }

  override fun fromJson(reader: JsonReader): NotificationModel {
    var config: NotificationModelConfig? = null
    // Tracks whether "config" appeared at all, so an explicit null differs from an absent key;
    // config is assigned only when the key was seen.
    var configIsSpecified: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          config = nullableNotificationModelConfigAdapter.fromJson(reader)
          configIsSpecified = true
        }
      }
    }
    reader.endObject()
    // An absent key leaves the constructor's value, which is null, so both an absent key and an
    // explicit null currently end as null.
    return NotificationModel().apply {
      if (configIsSpecified) {
        this.config = config
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: NotificationModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The "config" key is written even when config is null.
    writer.name("config")
    nullableNotificationModelConfigAdapter.toJson(writer, value.config)
    writer.endObject()
  }
}
