/*
 * Reads and writes ActivePlayActivityInvitationRequest as a JSON object with one required string
 * key, uid. fromJson scans the object, decodes uid through a String adapter obtained from Moshi,
 * and skips any other key together with its value. The request is built only after endObject, so a
 * missing uid is reported once the whole object has been consumed. toJson rejects a null value and
 * writes just the uid key.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivePlayActivityInvitationRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivePlayActivityInvitationRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  public override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter(").append("ActivePlayActivityInvitationRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ActivePlayActivityInvitationRequest {
    var uid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated uid overwrites the earlier one, and an explicit JSON null fails immediately.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ActivePlayActivityInvitationRequest(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ActivePlayActivityInvitationRequest?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.endObject()
  }
}
