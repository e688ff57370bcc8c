/*
 * Converts GenerateMaterialItem values to and from JSON objects using Moshi. fromJson accepts keys
 * in any order, reads type through a non-null string adapter and the other seven through a
 * nullable one, and clears a mask bit for each optional key it sees. After endObject, that mask
 * picks either the plain constructor or a cached reflective defaults constructor. toJson emits all
 * eight keys in declaration order.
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
class GenerateMaterialItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GenerateMaterialItem>() {
  /**
   * The indices 0 to 7 that selectName returns follow this order, and they also match the
   * parameter positions whose mask bits fromJson clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("template_key", "type", "text",
      "image", "post_id", "asset_id", "element_id", "template_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "templateKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  @Volatile
  private var constructorRef: Constructor<GenerateMaterialItem>? = null

  /**
   * The capacity of 42 equals the length of the output: 21 prefix characters, 20 for the class
   * name and one parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GenerateMaterialItem").append(')') }

  override fun fromJson(reader: JsonReader): GenerateMaterialItem {
    var templateKey: String? = null
    var type: String? = null
    var text: String? = null
    var image: String? = null
    var postId: String? = null
    var assetId: String? = null
    var elementId: String? = null
    var templateId: String? = null
    // Bit n stands for constructor parameter n, and a set bit asks for that parameter's default.
    // Bit 1 belongs to the required type and is never cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          templateKey = nullableStringAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0 for template_key, and the later masks clear bits 2 to 7 in
          // turn, one for each optional key, whether its value is a string or an explicit null.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          type = stringAdapter.fromJson(reader)
          // An explicit JSON null for type is rejected here, while a missing type key is reported
          // only after the object ends.
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xfffffffb.toInt())
        }
        3 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xfffffff7.toInt())
        }
        4 -> {
          postId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffef.toInt())
        }
        5 -> {
          assetId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffdf.toInt())
        }
        6 -> {
          elementId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffbf.toInt())
        }
        7 -> {
          templateId = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffff7f.toInt())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff02 leaves only bit 1 set among the low eight bits, which happens only when every
    // optional key appeared. An object with just type and text ends with mask 0xfffffffb, so the
    // reflective path runs, and bits 0 and 3 to 7 give those six parameters their null defaults.
    if (mask == 0xffffff02.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenerateMaterialItem(
          templateKey = templateKey,
          type = type ?: throw Util.missingProperty("type", "type", reader),
          text = text,
          image = image,
          postId = postId,
          assetId = assetId,
          elementId = elementId,
          templateId = templateId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenerateMaterialItem> = this.constructorRef ?:
          GenerateMaterialItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed after the eight values so the defaults constructor can tell which
      // arguments to replace with defaults. The type value is still checked for absence before the
      // call.
      return localConstructor.newInstance(
          templateKey,
          type ?: throw Util.missingProperty("type", "type", reader),
          text,
          image,
          postId,
          assetId,
          elementId,
          templateId,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value throws instead of being written as JSON null. Optional keys are written even when
   * their value is null, and the writer's null setting decides whether they appear.
   */
  override fun toJson(writer: JsonWriter, value: GenerateMaterialItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("template_key")
    nullableStringAdapter.toJson(writer, value.templateKey)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("post_id")
    nullableStringAdapter.toJson(writer, value.postId)
    writer.name("asset_id")
    nullableStringAdapter.toJson(writer, value.assetId)
    writer.name("element_id")
    nullableStringAdapter.toJson(writer, value.elementId)
    writer.name("template_id")
    nullableStringAdapter.toJson(writer, value.templateId)
    writer.endObject()
  }
}
