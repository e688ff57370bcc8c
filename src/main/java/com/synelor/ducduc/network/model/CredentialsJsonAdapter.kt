/*
 * Converts Credentials to and from JSON through Moshi. fromJson fails when accessKeyId or
 * secretAccessKey is null or missing. It records in a bit mask whether the optional sessionToken
 * key was present. If it was, the plain constructor is called; if not, a cached reflective
 * constructor that takes the mask supplies the default for sessionToken. toJson writes all three
 * keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CredentialsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Credentials>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accessKeyId", "secretAccessKey",
      "sessionToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessKeyId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionToken")

  @Volatile
  private var constructorRef: Constructor<Credentials>? = null

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Credentials").append(')')
  }

  public override fun fromJson(reader: JsonReader): Credentials {
    var accessKeyId: String? = null
    var secretAccessKey: String? = null
    var sessionToken: String? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessKeyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessKeyId",
            "accessKeyId", reader)
        1 -> secretAccessKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("secretAccessKey", "secretAccessKey", reader)
        2 -> {
          sessionToken = nullableStringAdapter.fromJson(reader)
          // Clears bit 2, which stands for the third parameter, leaving mask at 0xfffffffb; this
          // marks the key as seen even if its value was null.
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with sessionToken in the JSON, mask equals 0xfffffffb and the direct constructor
    // runs. Without it, mask stays -1 and the synthetic path below is taken.
    if (mask == 0xfffffffb.toInt()) {
      return Credentials(
        accessKeyId = accessKeyId ?: throw Util.missingProperty("accessKeyId", "accessKeyId",
            reader),
        secretAccessKey = secretAccessKey ?: throw Util.missingProperty("secretAccessKey",
            "secretAccessKey", reader),
        sessionToken = sessionToken,
      )
    } else {
      // The lookup matches the three String parameters plus the Int mask and marker parameter
      // added for default arguments. The result is stored in constructorRef for later calls.
      val localConstructor: Constructor<Credentials> = this.constructorRef ?:
          Credentials::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Required fields are still checked for absence before the reflective call, so this path
      // never passes a null for them.
      return localConstructor.newInstance(
        accessKeyId ?: throw Util.missingProperty("accessKeyId", "accessKeyId", reader),
        secretAccessKey ?: throw Util.missingProperty("secretAccessKey", "secretAccessKey", reader),
        sessionToken,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Credentials?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessKeyId")
    stringAdapter.toJson(writer, value_.accessKeyId)
    writer.name("secretAccessKey")
    stringAdapter.toJson(writer, value_.secretAccessKey)
    writer.name("sessionToken")
    nullableStringAdapter.toJson(writer, value_.sessionToken)
    writer.endObject()
  }
}
