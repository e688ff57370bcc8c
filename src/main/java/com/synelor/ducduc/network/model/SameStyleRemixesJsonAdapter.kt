/*
 * Converts SameStyleRemixes to and from JSON with Moshi, using one child adapter per property
 * type. fromJson reads the object's keys into locals and constructs the model after the object
 * ends. toJson writes all four keys in a fixed order, nulls included. Only number is non-null, and
 * it falls back to zero when the key is absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.Template

class SameStyleRemixesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SameStyleRemixes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "original_element_id",
      "remixes", "template")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "number")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "originalElementId")

  private val nullableListOfElementAndPostAdapter: JsonAdapter<List<ElementAndPost>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ElementAndPost::class.java),
      emptySet(), "remixes")

  private val nullableTemplateAdapter: JsonAdapter<Template?> =
      moshi.adapter(Template::class.java, emptySet(), "template")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SameStyleRemixes").append(')') }

  override fun fromJson(reader: JsonReader): SameStyleRemixes {
    // Starting at 0 mirrors the constructor default, so an object without "number" yields 0. Only
    // non-null values are ever assigned to it, so the !! below cannot throw.
    var number: Int? = 0
    var originalElementId: String? = null
    var remixes: List<ElementAndPost>? = null
    var template: Template? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for number throws unexpectedNull rather than falling back to 0.
        0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        // The remaining properties accept either absence or JSON null, and both give null.
        1 -> originalElementId = nullableStringAdapter.fromJson(reader)
        2 -> remixes = nullableListOfElementAndPostAdapter.fromJson(reader)
        3 -> template = nullableTemplateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SameStyleRemixes(
        number = number!!,
        originalElementId = originalElementId,
        remixes = remixes,
        template = template
    )
  }

  override fun toJson(writer: JsonWriter, value_: SameStyleRemixes?) {
    // A null model is rejected, so callers that need null output wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("original_element_id")
    nullableStringAdapter.toJson(writer, value_.originalElementId)
    writer.name("remixes")
    nullableListOfElementAndPostAdapter.toJson(writer, value_.remixes)
    writer.name("template")
    nullableTemplateAdapter.toJson(writer, value_.template)
    writer.endObject()
  }
}
