/*
 * Reads and writes an InviteCodeResultRequest as a JSON object holding a single invite_code
 * string, passing the string itself to a Moshi adapter. fromJson skips other keys and throws if
 * the code is missing or null; toJson throws on a null request instead of writing JSON null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InviteCodeResultRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<InviteCodeResultRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("invite_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "inviteCode")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("InviteCodeResultRequest").append(')') }

  public override fun fromJson(reader: JsonReader): InviteCodeResultRequest {
    var inviteCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for invite_code, the only option, and -1 for anything else, which the
      // last branch skips together with its value.
      when (reader.selectName(options)) {
        0 -> {
          // inviteCode was not null.
          inviteCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteCode",
              "invite_code", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If invite_code appears twice, the last value read wins; if it never appears, missingProperty
    // throws after the whole object has been consumed.
    return InviteCodeResultRequest(
        inviteCode = inviteCode ?: throw Util.missingProperty("inviteCode", "invite_code", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InviteCodeResultRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invite_code")
    stringAdapter.toJson(writer, value_.inviteCode)
    writer.endObject()
  }
}
