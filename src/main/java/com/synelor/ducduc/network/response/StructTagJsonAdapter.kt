/*
 * Converts StructTag objects to and from JSON objects with the keys type, name and color through
 * Moshi. fromJson reads the keys in any order into locals and uses a bit mask to record whether
 * color appeared. It then builds the object with the plain constructor, or with the reflective
 * default-argument constructor so that the class's own default for color applies. toJson writes
 * all three keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StructTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StructTag>() {
  /**
   * selectName returns these positions (0 type, 1 name, 2 color), and they must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  /**
   * The default-argument constructor is looked up for the first object that lacks color, then
   * reused.
   */
  @Volatile
  private var constructorRef: Constructor<StructTag>? = null

  /**
   * 31 is the exact length: 21 for the prefix, 9 for StructTag and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StructTag").append(')') }

  override fun fromJson(reader: JsonReader): StructTag {
    var type: String? = null
    var name: String? = null
    var color: String? = null
    // Every bit starts set, and reading color clears bit 2, its constructor position. So
    // 0xfffffffb means every defaulted parameter was supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName returns -1 without consuming an unknown name, so the name must be skipped
          // before its value.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here, while an absent key fails later as a missing property.
        // A repeated key overwrites the earlier value.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffb.toInt()) {
      return StructTag(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          color = color
      )
    }
    // This is reached only when color was absent. Bit 2 stays set in the mask passed below, so the
    // constructor uses the default for color instead of the null argument.
    val localConstructor: Constructor<StructTag> =
        this.constructorRef ?: StructTag::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        color,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StructTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.endObject()
  }
}
