/*
 * Converts JSON objects to PlayContent and back with Moshi, using value adapters obtained once
 * from the supplied Moshi instance. Reading matches each key by its position in the options table
 * and holds each field in a nullable local. It also keeps a bit mask that records whether the
 * defaulted content field appeared. After the object closes, any required field that never
 * appeared raises a missing-property error. The mask then chooses between the primary constructor
 * and a cached Kotlin defaults constructor. Writing emits all ten fields in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlayContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlayContent>() {
  /**
   * The index of each name here is the number selectName returns, so the when branches in fromJson
   * depend on this order; adding or moving a name means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "type",
      "description", "cover", "cover_width", "cover_height", "degree", "content",
      "style")

  /**
   * One adapter serves all five string fields; the last argument only names a property for Moshi's
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by cover_width, cover_height and degree; a JSON null makes it return null, which
   * fromJson then rejects.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "coverWidth")

  /**
   * Reads content as a map with String keys and untyped values, built from the parameterized Map
   * type.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "content")

  private val styleAdapter: JsonAdapter<Style> = moshi.adapter(Style::class.java, emptySet(),
      "style")

  /**
   * Holds the defaults constructor after its first reflective lookup, so later reads that omit
   * content skip getDeclaredConstructor; volatile makes the stored reference visible to other
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<PlayContent>? = null

  /**
   * A capacity of 33 is exactly the text length: 21 characters for the prefix, 11 for the class
   * name and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlayContent").append(')')
    }

  override fun fromJson(reader: JsonReader): PlayContent {
    var uid: String? = null
    var name: String? = null
    var type: String? = null
    var description: String? = null
    var cover: String? = null
    var coverWidth: Int? = null
    var coverHeight: Int? = null
    var degree: Int? = null
    var content: Map<String, Any>? = null
    var style: Style? = null
    // Starts with every bit set; bit 8, matching content's position among the constructor
    // parameters, is cleared once content is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            uid = stringAdapter.fromJson(reader)
            // An explicit JSON null for a required field fails at once and names both the Kotlin
            // property and the JSON key; the same check follows every field below.
            if (uid == null) {
              throw Util.unexpectedNull("uid", "uid", reader)
            }
          }
        1 -> {
            name = stringAdapter.fromJson(reader)
            if (name == null) {
              throw Util.unexpectedNull("name", "name", reader)
            }
          }
        2 -> {
            type = stringAdapter.fromJson(reader)
            if (type == null) {
              throw Util.unexpectedNull("type", "type", reader)
            }
          }
        3 -> {
            description = stringAdapter.fromJson(reader)
            if (description == null) {
              throw Util.unexpectedNull("description", "description", reader)
            }
          }
        4 -> {
            cover = stringAdapter.fromJson(reader)
            if (cover == null) {
              throw Util.unexpectedNull("cover", "cover", reader)
            }
          }
        5 -> {
            coverWidth = intAdapter.fromJson(reader)
            if (coverWidth == null) {
              throw Util.unexpectedNull("coverWidth", "cover_width", reader)
            }
          }
        6 -> {
            coverHeight = intAdapter.fromJson(reader)
            if (coverHeight == null) {
              throw Util.unexpectedNull("coverHeight", "cover_height", reader)
            }
          }
        7 -> {
            degree = intAdapter.fromJson(reader)
            if (degree == null) {
              throw Util.unexpectedNull("degree", "degree", reader)
            }
          }
        8 -> {
            content = mapOfStringAnyAdapter.fromJson(reader)
            if (content == null) {
              throw Util.unexpectedNull("content", "content", reader)
            }
            // "content" has a default value; clear its bit to mark it as present.
            mask = mask and 0xfffffeff.toInt()
          }
        9 -> {
            style = styleAdapter.fromJson(reader)
            if (style == null) {
              throw Util.unexpectedNull("style", "style", reader)
            }
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the reader stays positioned on
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality with 0xfffffeff means only bit 8 was cleared, that is, content appeared; if content
    // was absent the mask is still -1 and the else branch runs.
    if (mask == 0xfffffeff.toInt()) {
      // Every parameter with a default was present, so the primary constructor can be used.
      uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
      name = name ?: throw Util.missingProperty("name", "name", reader)
      type = type ?: throw Util.missingProperty("type", "type", reader)
      description = description ?: throw Util.missingProperty("description", "description", reader)
      cover = cover ?: throw Util.missingProperty("cover", "cover", reader)
      coverWidth = coverWidth ?: throw Util.missingProperty("coverWidth", "cover_width", reader)
      coverHeight = coverHeight ?: throw Util.missingProperty("coverHeight", "cover_height",
          reader)
      degree = degree ?: throw Util.missingProperty("degree", "degree", reader)
      // The cast cannot fail here, because this branch is taken only when branch 8 read content
      // and null-checked it.
      content = content as Map<String, Any>
      style = style ?: throw Util.missingProperty("style", "style", reader)

      return PlayContent(
          uid = uid,
          name = name,
          type = type,
          description = description,
          cover = cover,
          coverWidth = coverWidth,
          coverHeight = coverHeight,
          degree = degree,
          content = content,
          style = style
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<PlayContent>? = constructorRef
      if (localConstructor == null) {
        // Kotlin's synthetic defaults constructor takes the ten fields, then an Int mask whose set
        // bits choose defaults, then a DefaultConstructorMarker; these types must match
        // PlayContent's parameters exactly or the lookup throws NoSuchMethodException.
        localConstructor = PlayContent::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Map::class.java,
            Style::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // Content may still be null here; with bit 8 set in the mask, the constructor ignores it and
      // applies content's default, while every other field must still be present.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          cover ?: throw Util.missingProperty("cover", "cover", reader),
          coverWidth ?: throw Util.missingProperty("coverWidth", "cover_width", reader),
          coverHeight ?: throw Util.missingProperty("coverHeight", "cover_height", reader),
          degree ?: throw Util.missingProperty("degree", "degree", reader),
          content,
          style ?: throw Util.missingProperty("style", "style", reader),
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all ten fields under their JSON keys, in the same order as the options table; a null
   * PlayContent is rejected, so writing a nullable value needs the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: PlayContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("cover")
    stringAdapter.toJson(writer, value_.cover)
    writer.name("cover_width")
    intAdapter.toJson(writer, value_.coverWidth)
    writer.name("cover_height")
    intAdapter.toJson(writer, value_.coverHeight)
    writer.name("degree")
    intAdapter.toJson(writer, value_.degree)
    writer.name("content")
    mapOfStringAnyAdapter.toJson(writer, value_.content)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.endObject()
  }
}
