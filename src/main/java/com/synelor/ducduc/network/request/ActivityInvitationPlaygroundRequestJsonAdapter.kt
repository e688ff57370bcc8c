/*
 * Maps ActivityInvitationPlaygroundRequest to and from JSON with the keys last_min_id, page_number
 * and stage_id. fromJson records in mask0 whether the defaulted lastMinId appeared. If it did,
 * fromJson calls the constructor directly. If it was absent, fromJson calls the Kotlin defaults
 * constructor by reflection so the declared default applies. The reflected constructor is looked
 * up once and cached in constructorRef. toJson writes the three keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityInvitationPlaygroundRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityInvitationPlaygroundRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_min_id", "page_number",
      "stage_id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastMinId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "pageNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stageId")

  public override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter(").append("ActivityInvitationPlaygroundRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ActivityInvitationPlaygroundRequest {
    var lastMinId: Long? = null
    var pageNumber: Int? = null
    var stageId: String? = null
    // All bits start set; bit 0 stands for lastMinId, and a set bit tells the defaults constructor
    // to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lastMinId = nullableLongAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into 0xfffffffe, which marks lastMinId as supplied even when
          // the JSON value was null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> pageNumber = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pageNumber", "page_number", reader)
        2 -> stageId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("stageId", "stage_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"page_number":1,"stage_id":"a"} leaves mask0 at -1, so the reflective branch runs
    // and lastMinId takes its declared default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ActivityInvitationPlaygroundRequest(
          lastMinId = lastMinId,
          pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
          stageId = stageId ?: throw Util.missingProperty("stageId", "stage_id", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ActivityInvitationPlaygroundRequest> =
          this.constructorRef ?: ActivityInvitationPlaygroundRequest::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are checked before the reflective call, so a missing page_number or
      // stage_id fails the same way in both branches.
      val pageNumber_ = pageNumber
          ?: throw Util.missingProperty("pageNumber", "page_number", reader)
      val stageId_ = stageId
          ?: throw Util.missingProperty("stageId", "stage_id", reader)
      // Arguments follow the looked-up signature: the three values, then the mask, then null for
      // the marker parameter.
      localConstructor.newInstance(lastMinId, pageNumber_, stageId_, mask0, null)
    }
  }

  /**
   * Volatile so that a constructor cached by one thread is visible to others; concurrent first
   * calls may each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ActivityInvitationPlaygroundRequest>? = null

  public override fun toJson(writer: JsonWriter, value_: ActivityInvitationPlaygroundRequest?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_min_id")
    nullableLongAdapter.toJson(writer, value_.lastMinId)
    writer.name("page_number")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.name("stage_id")
    stringAdapter.toJson(writer, value_.stageId)
    writer.endObject()
  }
}
