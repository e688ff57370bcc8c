/*
 * Converts TemplateGroup to and from a JSON object with the keys tag and templates, both required.
 * With no defaults to track, fromJson needs no mask or reflection: it collects both values and
 * calls the constructor directly, and toJson writes them back in the same order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TemplateGroupJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TemplateGroup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "templates")

  private val templateTagAdapter: JsonAdapter<TemplateTag> = moshi.adapter(TemplateTag::class.java,
      emptySet(), "tag")

  private val listOfTemplateAdapter: JsonAdapter<List<Template>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Template::class.java), emptySet(),
      "templates")

  /**
   * 35 is the exact length: 21 + 13 for the type name + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TemplateGroup").append(')') }

  override fun fromJson(reader: JsonReader): TemplateGroup {
    reader.beginObject()
    var tag: TemplateTag? = null
    var templates: List<Template>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          // Unknown keys are dropped together with their values, so extra fields do not fail the
          // parse.
          reader.skipValue()
        }
        0 -> {
          tag = templateTagAdapter.fromJson(reader) ?: throw unexpectedNull("tag", "tag", reader)
        }
        1 -> {
          templates = listOfTemplateAdapter.fromJson(reader) ?: throw unexpectedNull("templates",
              "templates", reader)
        }
      }
    }
    reader.endObject()
    // Absence is checked only here, after the whole object has been read, so key order in the JSON
    // does not matter.
    return TemplateGroup(
        tag = tag ?: throw missingProperty("tag", "tag", reader),
        templates = templates ?: throw missingProperty("templates", "templates", reader)
    )
  }

  /**
   * A null value_ throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TemplateGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    templateTagAdapter.toJson(writer, value_.tag)
    writer.name("templates")
    listOfTemplateAdapter.toJson(writer, value_.templates)
    writer.endObject()
  }
}
