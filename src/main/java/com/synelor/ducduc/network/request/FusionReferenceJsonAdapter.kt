/*
 * Converts FusionReference values to and from JSON objects using Moshi. fromJson matches each key
 * against options and reads it through one of two shared string adapters. It records in a bit mask
 * which optional keys appeared, and after the object closes that mask picks either the plain
 * constructor or a cached reflective defaults constructor. toJson writes all five keys in a fixed
 * order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * This is generated code. Please do not modify.
 */
@Suppress("unused")
class FusionReferenceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FusionReference>() {
  /**
   * The key order here sets the indices that selectName returns in fromJson: 0 for input_type
   * through 4 for related_element_id, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("input_type", "input_value",
      "related_asset_id", "related_post_id", "related_element_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "inputType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "relatedAssetId")

  /**
   * Holds the defaults constructor after its first reflective lookup, so later reads skip the
   * lookup. It is volatile so that a value stored by one thread is seen by the others.
   */
  @Volatile
  private var constructorRef: Constructor<FusionReference>? = null

  /**
   * The capacity of 37 is exactly the length of the result: 21 characters of prefix, 15 for the
   * class name and one closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FusionReference").append(')') }

  override fun fromJson(reader: JsonReader): FusionReference {
    var inputType: String? = null
    var inputValue: String? = null
    var relatedAssetId: String? = null
    var relatedPostId: String? = null
    var relatedElementId: String? = null
    // Every bit starts set, which means every parameter takes its default. Bits 2, 3 and 4 belong
    // to the three optional ids and are cleared when their key is read, even if the value is an
    // explicit null. A repeated key overwrites the earlier value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          inputType = stringAdapter.fromJson(reader)
          // An explicit null for a required key fails here, while a key that never appears fails
          // only after endObject, through missingProperty.
          if (inputType == null) {
            throw Util.unexpectedNull("inputType", "input_type", reader)
          }
        }
        1 -> {
          inputValue = stringAdapter.fromJson(reader)
          if (inputValue == null) {
            throw Util.unexpectedNull("inputValue", "input_value", reader)
          }
        }
        2 -> {
          relatedAssetId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000004).inv()
        }
        3 -> {
          relatedPostId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000008).inv()
        }
        4 -> {
          relatedElementId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000010).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFE3 has only bits 2 to 4 cleared, so this branch runs only when all three optional
    // keys were present. With just input_type, input_value and related_post_id, the mask ends as
    // 0xFFFFFFF7, so the else branch runs, and bits 2 and 4 make the asset and element ids take
    // their defaults.
    if (mask == 0xFFFFFFE3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FusionReference(
          inputType = inputType ?: throw Util.missingProperty("inputType", "input_type", reader),
          inputValue = inputValue ?: throw Util.missingProperty("inputValue", "input_value", reader),
          relatedAssetId = relatedAssetId,
          relatedPostId = relatedPostId,
          relatedElementId = relatedElementId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FusionReference> = this.constructorRef ?:
          FusionReference::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          inputType ?: throw Util.missingProperty("inputType", "input_type", reader),
          inputValue ?: throw Util.missingProperty("inputValue", "input_value", reader),
          relatedAssetId,
          relatedPostId,
          relatedElementId,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all five keys in the same order, including the optional ones. Whether a null value
   * actually appears in the output depends on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value: FusionReference?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("input_type")
    stringAdapter.toJson(writer, value.inputType)
    writer.name("input_value")
    stringAdapter.toJson(writer, value.inputValue)
    writer.name("related_asset_id")
    nullableStringAdapter.toJson(writer, value.relatedAssetId)
    writer.name("related_post_id")
    nullableStringAdapter.toJson(writer, value.relatedPostId)
    writer.name("related_element_id")
    nullableStringAdapter.toJson(writer, value.relatedElementId)
    writer.endObject()
  }
}
