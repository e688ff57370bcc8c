/*
 * Reads and writes AppVersionResponse JSON with Moshi. fromJson walks the object's keys and
 * decodes each one through the string or boolean delegate adapter. For every property that has a
 * Kotlin default and was seen, it clears one bit of mask0. If all four of those properties
 * arrived, the primary constructor is called. Otherwise the default-argument constructor is found
 * by reflection, cached in constructorRef, and given the mask so that Kotlin fills in the missing
 * defaults.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppVersionResponse>() {
  @Volatile
  private var constructorRef: Constructor<AppVersionResponse>? = null

  /**
   * selectName returns indexes in this order, so the branches in fromJson must match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "path", "description",
      "silent", "forced")

  /**
   * One delegate serves version, path and description, and a JSON null comes back as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "version")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "silent")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppVersionResponse").append(')') }

  override fun fromJson(reader: JsonReader): AppVersionResponse {
    var version: String? = null
    var path: String? = null
    var description: String? = null
    var silent: Boolean? = false
    // Bits 1 to 4 stand for path, description, silent and forced. Bit 0 (version) is never cleared
    // because version has no default.
    var mask0 = -1
    var forced: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> version = nullableStringAdapter.fromJson(reader)
        1 -> {
          path = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // An explicit JSON null for either flag is rejected instead of being read as false.
          silent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silent", "silent",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          forced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forced", "forced",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All optional properties present: call the primary constructor directly
    return if (mask0 == -0x1f) {
      AppVersionResponse(
          version = version,
          path = path,
          description = description,
          silent = silent!!,
          forced = forced!!
      )
    } else {
      // For example, JSON without path leaves mask0 at ~0x1c, which is -29 and not -31, so this
      // branch runs and the set bit 1 tells the constructor to use path's default.
      @Suppress("UNCHECKED_CAST")
      var constructorRef = this.constructorRef
      if (constructorRef == null) {
        constructorRef =
            AppVersionResponse::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // While their bits are still set, the silent and forced values passed here are placeholders.
      // The trailing null fills the marker parameter.
      constructorRef.newInstance(version, path, description, silent, forced, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionResponse?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("silent")
    booleanAdapter.toJson(writer, value_.silent)
    writer.name("forced")
    booleanAdapter.toJson(writer, value_.forced)
    writer.endObject()
  }
}
