/*
 * Maps ActivityInvitationStageRequest to and from JSON with the keys last_min_id and page_number.
 * A bit mask tells an absent last_min_id apart from one given as null. When the key appears,
 * fromJson calls the constructor directly. When it does not, fromJson calls the defaults
 * constructor, found by reflection and cached in constructorRef, so the class default applies.
 * page_number is required in both paths and may not be null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityInvitationStageRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityInvitationStageRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_min_id", "page_number")

  /**
   * This is a nullable String adapter, so a JSON null for last_min_id is accepted rather than
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lastMinId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "pageNumber")

  public override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("ActivityInvitationStageRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ActivityInvitationStageRequest {
    var lastMinId: String? = null
    var pageNumber: Int? = null
    // Bit 0 is the only bit used; it is cleared when last_min_id is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lastMinId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> pageNumber = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pageNumber", "page_number", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"last_min_id":null,"page_number":2} gives mask0 0xfffffffe and the direct call;
    // omitting last_min_id keeps -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ActivityInvitationStageRequest(
          lastMinId = lastMinId,
          pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ActivityInvitationStageRequest> =
          this.constructorRef ?: ActivityInvitationStageRequest::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val pageNumber_ = pageNumber
          ?: throw Util.missingProperty("pageNumber", "page_number", reader)
      // A mask of -1 makes the defaults constructor replace the first argument with its declared
      // default, so the null passed for lastMinId is ignored.
      localConstructor.newInstance(lastMinId, pageNumber_, mask0, null)
    }
  }

  @Volatile
  private var constructorRef: Constructor<ActivityInvitationStageRequest>? = null

  public override fun toJson(writer: JsonWriter, value_: ActivityInvitationStageRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_min_id")
    // Whether a null lastMinId is written as null or dropped depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.lastMinId)
    writer.name("page_number")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.endObject()
  }
}
