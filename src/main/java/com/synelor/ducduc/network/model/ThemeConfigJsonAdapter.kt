/*
 * Moshi adapter for ThemeConfig that hands the nested app object to the AppConfig adapter obtained
 * from Moshi and skips every other top-level key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThemeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ThemeConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("app")

  private val appConfigAdapter: JsonAdapter<AppConfig> = moshi.adapter(AppConfig::class.java,
      emptySet(), "app")

  /**
   * Capacity 33 is the length of GeneratedJsonAdapter(ThemeConfig).
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ThemeConfig").append(')') }

  override fun fromJson(reader: JsonReader): ThemeConfig {
    var app: AppConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "app": null throws unexpectedNull here, while an object with no app key
        // throws missingProperty after endObject.
        0 -> app = appConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ThemeConfig(
        app = app ?: throw Util.missingProperty("app", "app", reader)
    )
  }

  /**
   * Emits a single app key holding whatever the AppConfig adapter writes.
   */
  override fun toJson(writer: JsonWriter, value_: ThemeConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    appConfigAdapter.toJson(writer, value_.app)
    writer.endObject()
  }
}
