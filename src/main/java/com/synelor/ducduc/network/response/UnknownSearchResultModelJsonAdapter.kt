/*
 * Converts UnknownSearchResultModel to and from a JSON object with "kind" and "id" keys, using one
 * String adapter for both. fromJson records in a bit mask which keys were read. It calls the
 * constructor directly when both keys appeared, and otherwise goes through the cached reflective
 * defaults constructor so that missing ones take their declared defaults.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UnknownSearchResultModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UnknownSearchResultModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  @Volatile
  private var constructorRef: Constructor<UnknownSearchResultModel>? = null

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UnknownSearchResultModel").append(')') }

  public override fun fromJson(reader: JsonReader): UnknownSearchResultModel {
    var kind: String? = null
    var id: String? = null
    // Bit 0 tracks kind and bit 1 tracks id; with both keys read, -1 and 0xfffffffe and 0xfffffffd
    // gives 0xfffffffc.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws rather than falling back to the empty-string default.
            kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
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
    // The mask equals 0xfffffffc only when both keys were read, so the !! below cannot fail.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UnknownSearchResultModel(
          kind = kind!!,
          id = id!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UnknownSearchResultModel> = this.constructorRef ?:
          UnknownSearchResultModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // A missing key arrives as null with its mask bit still set, so the constructor replaces it
      // with the default.
      return localConstructor.newInstance(
          kind,
          id,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UnknownSearchResultModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, in a fixed order.
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
