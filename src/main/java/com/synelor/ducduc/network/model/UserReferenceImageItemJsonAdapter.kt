/*
 * Converts between JSON objects with the keys image and related_id and UserReferenceImageItem
 * instances, using string adapters supplied by the given Moshi instance. fromJson reads the keys
 * in any order. It records in a bitmask whether related_id was seen, then either calls the
 * constructor directly or uses a default-argument constructor found by reflection and cached in
 * constructorRef. toJson always writes both keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserReferenceImageItemJsonAdapter(moshi: Moshi) : JsonAdapter<UserReferenceImageItem>() {
  /**
   * selectName returns 0 for image, 1 for related_id and -1 for any other key, which matches the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "related_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "relatedId")

  /**
   * Set on the first decode that lacks related_id. It is volatile so other threads see the cached
   * lookup, and two threads racing here just store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<UserReferenceImageItem>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserReferenceImageItem").append(')')
  }

  override fun fromJson(reader: JsonReader): UserReferenceImageItem {
    var image: String? = null
    var relatedId: String? = null
    // All bits start set. A set bit tells Kotlin's default-argument constructor to use that
    // parameter's default, so clearing bit 1 marks relatedId as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        1 -> {
          relatedId = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is kept
          // instead of being replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"image":"a","related_id":"b"} leaves mask0 at 0xfffffffd and takes this direct
    // call, while {"image":"a"} leaves it at -1 and takes the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return UserReferenceImageItem(
        image = image ?: throw Util.missingProperty("image", "image", reader),
        relatedId = relatedId
      )
    } else {
      val localConstructor: Constructor<UserReferenceImageItem> = this.constructorRef ?:
          UserReferenceImageItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // The trailing null fills the DefaultConstructorMarker slot. image is checked here too
      // because it has no default to fall back on.
      return localConstructor.newInstance(
          image ?: throw Util.missingProperty("image", "image", reader),
          relatedId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UserReferenceImageItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("related_id")
    nullableStringAdapter.toJson(writer, value.relatedId)
    writer.endObject()
  }
}
