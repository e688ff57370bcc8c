/*
 * Converts Shape to and from a JSON object with integer width and height. fromJson reads keys
 * through the options table, records in a bit mask which keys were present, then calls the Shape
 * constructor directly when both were read, or otherwise the defaults constructor found by
 * reflection and cached in constructorRef. toJson always writes both keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShapeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Shape>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "width")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; two threads racing at
   * most repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Shape>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Shape").append(')') }

  override fun fromJson(reader: JsonReader): Shape {
    // Zero is only a placeholder: when the key is absent its mask bit stays set and the defaults
    // constructor ignores this value.
    var width: Int? = 0
    var height: Int? = 0
    // Bit 0 stands for width and bit 1 for height, and each is cleared when its key is read.
    // Reading both gives -1 & ~1 & ~2 = 0xfffffffc, while reading only width leaves 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          width = intAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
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
    @Suppress("DEPRECATION")
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Shape(
          width = width!!,
          height = height!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (cached afterwards)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          Shape::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The mask tells the constructor which arguments to replace with their declared defaults,
      // and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          width,
          height,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Shape?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
