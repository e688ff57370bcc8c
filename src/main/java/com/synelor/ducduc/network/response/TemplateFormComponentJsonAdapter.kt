/*
 * Converts TemplateFormComponent objects to and from JSON objects with the keys name, type, text,
 * width and input, handing each value to a child adapter obtained from Moshi. fromJson reads the
 * values into locals and records in a bit mask which of text and input were present. It then calls
 * either the plain constructor or a cached reflective constructor that fills in defaults. toJson
 * writes all five keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TemplateFormComponentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TemplateFormComponent>() {
  /**
   * Each name's position here is the number selectName returns, so the when branches in fromJson
   * depend on this order: name 0, type 1, text 2, width 3, input 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "text", "width",
      "input")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "width")

  private val nullableTemplateInputConfigAdapter: JsonAdapter<TemplateInputConfig?> =
      moshi.adapter(TemplateInputConfig::class.java, emptySet(), "input")

  @Volatile
  private var constructorRef: Constructor<TemplateFormComponent>? = null

  /**
   * Capacity 43 is the exact result length: 21 characters for the prefix with its opening
   * parenthesis, 21 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TemplateFormComponent").append(')') }

  override fun fromJson(reader: JsonReader): TemplateFormComponent {
    reader.beginObject()
    var name: String? = null
    var type: String? = null
    var text: String? = null
    var width: Int? = null
    var input: TemplateInputConfig? = null
    // Starts with every bit set, and a bit is cleared when its optional key is read; the bit
    // position equals that parameter's index in the constructor.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required field fails at once, while an absent key is
          // reported only after the object ends.
          name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          // Clears bit 2, marking text, the third parameter, as supplied even when its value is
          // null.
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          width = intAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
        }
        4 -> {
          input = nullableTemplateInputConfigAdapter.fromJson(reader)
          // Clears bit 4, for input, the fifth parameter.
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // -1 with bits 2 and 4 cleared is 0xffffffeb, so only an object holding both text and input
    // comes here; one with just name, type and width keeps the mask at -1 and goes through the
    // reflective constructor so it applies defaults.
    if (mask == 0xffffffeb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TemplateFormComponent(
          name = name ?: throw missingProperty("name", "name", reader),
          type = type ?: throw missingProperty("type", "type", reader),
          text = text,
          width = width ?: throw missingProperty("width", "width", reader),
          input = input
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TemplateFormComponent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          TemplateInputConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // After the five values come the mask, which selects the defaults to apply, and null for the
      // marker parameter.
      return localConstructor.newInstance(
          name ?: throw missingProperty("name", "name", reader),
          type ?: throw missingProperty("type", "type", reader),
          text,
          width ?: throw missingProperty("width", "width", reader),
          input,
          mask,
          null
      )
    }
  }

  /**
   * A null value_ is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TemplateFormComponent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("input")
    nullableTemplateInputConfigAdapter.toJson(writer, value_.input)
    writer.endObject()
  }
}
