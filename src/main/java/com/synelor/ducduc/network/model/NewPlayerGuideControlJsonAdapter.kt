/*
 * Converts NewPlayerGuideControl to and from JSON. Only content is a constructor parameter, while
 * code, uid, priority and period are mutable properties set after the object exists. fromJson
 * records which keys appeared and picks either the plain constructor or a defaults constructor
 * found by reflection, depending on whether content was present. It then copies in only the
 * properties that were read. toJson writes all five keys every time.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NewPlayerGuideControlJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewPlayerGuideControl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "uid",
      "priority", "period")

  private val nullableObjectAdapter: JsonAdapter<Any?> =
      moshi.adapter(Any::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "priority")

  @Volatile
  private var constructorRef: Constructor<NewPlayerGuideControl>? = null

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("NewPlayerGuideControl").append(')') }

  public override fun fromJson(reader: JsonReader): NewPlayerGuideControl {
    var content: Any? = null
    var code: String? = null
    // The Set flags tell a missing key apart from one sent as JSON null, so an explicit null still
    // overwrites the property.
    var codeSet: Boolean = false
    var uid: String? = null
    var uidSet: Boolean = false
    var priority: Int? = null
    var prioritySet: Boolean = false
    var period: String? = null
    var periodSet: Boolean = false
    // Bit 0 stands for content: all bits start set, which means use the default, and bit 0 is
    // cleared once content is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableObjectAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          uid = nullableStringAdapter.fromJson(reader)
          uidSet = true
        }
        3 -> {
          priority = nullableIntAdapter.fromJson(reader)
          prioritySet = true
        }
        4 -> {
          period = nullableStringAdapter.fromJson(reader)
          periodSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: input that has content gives -1 and 0xfffffffe = -2, so this branch calls the
    // constructor directly, while input without content keeps -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      NewPlayerGuideControl(
          content = content,
      ).apply {
         // Keys that did not appear leave whatever value the new object already holds.
         this.code = if (codeSet) code else this.code
         this.uid = if (uidSet) uid else this.uid
         this.priority = if (prioritySet) priority else this.priority
         this.period = if (periodSet) period else this.period
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<NewPlayerGuideControl> =
          this.constructorRef ?:
          NewPlayerGuideControl::class.java.getDeclaredConstructor(Any::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask -1 tells the defaults constructor to use the declared default of null for
      // content, and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          content,
          mask0,
          null
      ).apply {
         this.code = if (codeSet) code else this.code
         this.uid = if (uidSet) uid else this.uid
         this.priority = if (prioritySet) priority else this.priority
         this.period = if (periodSet) period else this.period
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: NewPlayerGuideControl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableObjectAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("priority")
    nullableIntAdapter.toJson(writer, value_.priority)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value_.period)
    writer.endObject()
  }
}
