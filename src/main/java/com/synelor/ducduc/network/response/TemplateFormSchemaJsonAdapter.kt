/*
 * Converts TemplateFormSchema to and from a JSON object with the keys text and components. It
 * works like the other adapters here: unknown keys are skipped, components must be present and
 * non-null, and a one-bit mask records whether text appeared. The mask decides between the direct
 * constructor and a cached reflective one that applies the default for text.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TemplateFormSchemaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TemplateFormSchema>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "components")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val listOfTemplateFormComponentAdapter: JsonAdapter<List<TemplateFormComponent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TemplateFormComponent::class.java),
      emptySet(), "components")

  @Volatile
  private var constructorRef: Constructor<TemplateFormSchema>? = null

  /**
   * 40 is the exact length: 21 + 18 for the type name + 1.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TemplateFormSchema").append(')') }

  override fun fromJson(reader: JsonReader): TemplateFormSchema {
    reader.beginObject()
    var text: String? = null
    var components: List<TemplateFormComponent>? = null
    // Only bit 0 is tracked, because text is the first constructor parameter.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null list fails at once; a missing key fails after endObject.
          components = listOfTemplateFormComponentAdapter.fromJson(reader) ?: throw
              unexpectedNull("components", "components", reader)
        }
      }
    }
    reader.endObject()
    // For example, {"components": []} leaves the mask at -1, so the reflective path lets the
    // constructor default text to null.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TemplateFormSchema(
          text = text,
          components = components ?: throw missingProperty("components", "components", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: TemplateFormSchema::class.java.getDeclaredConstructor(
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed after the two values, followed by null for the marker parameter.
      return localConstructor.newInstance(
          text,
          components ?: throw missingProperty("components", "components", reader),
          mask,
          null
      )
    }
  }

  /**
   * Writes text even when it is null, then the components list.
   */
  override fun toJson(writer: JsonWriter, value_: TemplateFormSchema?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("components")
    listOfTemplateFormComponentAdapter.toJson(writer, value_.components)
    writer.endObject()
  }
}
