/*
 * Converts Sts to and from JSON objects with Moshi, handing credentials to a Credentials adapter
 * and the text fields to String adapters. fromJson reads keys in any order into local nullable
 * variables and records in a bit mask whether endpoint was seen. It then checks the required
 * fields and builds the object, either through the primary constructor or through a defaults
 * constructor found by reflection. toJson writes each property back under the same key names. The
 * cached constructor is the only state kept between calls.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Sts>() {
  /**
   * The order here fixes the indices that fromJson's when branches match: credentials is 0 and
   * type is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("credentials", "prefix",
      "bucket", "region", "endpoint", "type")

  private val credentialsAdapter: JsonAdapter<Credentials> = moshi.adapter<Credentials>(Credentials::class.java, emptySet(), "credentials")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "prefix")

  /**
   * Used only for endpoint, whose null is accepted; the other text fields go through stringAdapter
   * and reject null after reading.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "endpoint")

  /**
   * Caches the defaults constructor after the first reflective lookup; volatile so other threads
   * see the stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Sts>? = null

  /**
   * 25 is the exact length of GeneratedJsonAdapter(Sts): 21 + 3 + 1 characters.
   */
  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Sts").append(')')
      }

  override fun fromJson(reader: JsonReader): Sts {
    var credentials: Credentials? = null
    var prefix: String? = null
    var bucket: String? = null
    var region: String? = null
    var endpoint: String? = null
    var type: String? = null
    // -1 sets every bit; each bit stands for one constructor parameter, and a set bit tells the
    // defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any name not listed.
      when (reader.selectName(options)) {
        0 -> {
          credentials = credentialsAdapter.fromJson(reader)
          // A key present with a JSON null fails here at once, while a key missing entirely is
          // caught after the loop by missingProperty; a repeated key simply overwrites the earlier
          // value.
          if (credentials == null) {
            throw Util.unexpectedNull("credentials", "credentials", reader)
          }
        }
        1 -> {
          prefix = stringAdapter.fromJson(reader)
          if (prefix == null) {
            throw Util.unexpectedNull("prefix", "prefix", reader)
          }
        }
        2 -> {
          bucket = stringAdapter.fromJson(reader)
          if (bucket == null) {
            throw Util.unexpectedNull("bucket", "bucket", reader)
          }
        }
        3 -> {
          region = stringAdapter.fromJson(reader)
          if (region == null) {
            throw Util.unexpectedNull("region", "region", reader)
          }
        }
        // endpoint is parameter 4, so clearing bit 4 (0x10) marks the key as seen: -1 and
        // 0xffffffef gives 0xffffffef, even when the value read is null.
        4 -> {
          endpoint = nullableStringAdapter.fromJson(reader)
          // Null-value is allowed, so don't throw an unexpectedNull exception
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    return when {
      // Reached only when endpoint appeared in the input, so its parsed value, null included, goes
      // straight to the primary constructor; the required fields are still checked because their
      // keys may never have appeared.
      mask0 == 0xffffffef.toInt() -> {
        if (credentials == null) {
          throw Util.missingProperty("credentials", "credentials", reader)
        }
        if (prefix == null) {
          throw Util.missingProperty("prefix", "prefix", reader)
        }
        if (bucket == null) {
          throw Util.missingProperty("bucket", "bucket", reader)
        }
        if (region == null) {
          throw Util.missingProperty("region", "region", reader)
        }
        if (type == null) {
          throw Util.missingProperty("type", "type", reader)
        }
        Sts(credentials, prefix, bucket, region, endpoint, type)
      }
      else -> {
        // Only some optional fields were set, so use the synthetic defaults constructor
        val localConstructor = this.constructorRef ?:
            Sts::class.java.getDeclaredConstructor(Credentials::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        if (credentials == null) {
              throw Util.missingProperty("credentials", "credentials", reader)
            }
        if (prefix == null) {
              throw Util.missingProperty("prefix", "prefix", reader)
            }
        if (bucket == null) {
              throw Util.missingProperty("bucket", "bucket", reader)
            }
        if (region == null) {
              throw Util.missingProperty("region", "region", reader)
            }
        if (type == null) {
              throw Util.missingProperty("type", "type", reader)
            }
        // mask0 is still -1 here, so endpoint takes its declared default of null; the final null
        // fills the marker parameter that the defaults constructor's signature needs.
        localConstructor.newInstance(
                credentials,
                prefix,
                bucket,
                region,
                endpoint,
                type,
                mask0,
                /*DefaultConstructorMarker*/null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: Sts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all six keys in a fixed order; a null endpoint is still named and its null is handed
    // to nullableStringAdapter.
    writer.beginObject()
    writer.name("credentials")
    credentialsAdapter.toJson(writer, value_.credentials)
    writer.name("prefix")
    stringAdapter.toJson(writer, value_.prefix)
    writer.name("bucket")
    stringAdapter.toJson(writer, value_.bucket)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("endpoint")
    nullableStringAdapter.toJson(writer, value_.endpoint)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
