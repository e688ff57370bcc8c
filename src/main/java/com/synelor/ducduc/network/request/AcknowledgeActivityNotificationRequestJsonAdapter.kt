/*
 * Converts AcknowledgeActivityNotificationRequest to and from a JSON object with the keys uid,
 * status and type, all required non-null strings. fromJson walks the object's names and matches
 * each against a prebuilt options table. It decodes each value with one shared String adapter and
 * skips unknown keys. Once the object ends, it builds the data class and fails if any key was
 * absent. toJson writes the three keys in a fixed order through the same String adapter.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AcknowledgeActivityNotificationRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AcknowledgeActivityNotificationRequest>() {
  /**
   * Option indices 0, 1 and 2 follow this key order and select the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "status", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  public override fun toString(): String = buildString(60) {
    append("GeneratedJsonAdapter(").append("AcknowledgeActivityNotificationRequest").append(')') }

  public override fun fromJson(reader: JsonReader): AcknowledgeActivityNotificationRequest {
    var uid: String? = null
    var status: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known key fails here, before the missing-key checks that run after the
        // loop.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        2 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value, because each occurrence simply reassigns the
    // local.
    return AcknowledgeActivityNotificationRequest(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AcknowledgeActivityNotificationRequest?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
