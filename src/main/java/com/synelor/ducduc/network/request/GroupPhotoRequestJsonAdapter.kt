/*
 * Converts a GroupPhotoRequest to and from a JSON object with the keys stage_uid, user_input and
 * manual, handing each value to a Moshi adapter built once in the constructor. fromJson accepts
 * the keys in any order and records in a bit mask whether manual appeared. If it did, fromJson
 * calls the plain constructor; if not, it calls a cached reflective constructor so Kotlin fills in
 * the default for manual. toJson writes all three keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GroupPhotoRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GroupPhotoRequest>() {
  /**
   * Order matters: selectName returns the position here (0, 1 or 2), which the when branches in
   * fromJson match, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stage_uid", "user_input",
      "manual")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stageUid")

  private val userInputAdapter: JsonAdapter<UserInput> = moshi.adapter(UserInput::class.java,
      emptySet(), "userInput")

  private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "manual")

  /**
   * Set on the first fromJson call that lacks manual and reused after that; volatile so other
   * threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<GroupPhotoRequest>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GroupPhotoRequest").append(')') }

  public override fun fromJson(reader: JsonReader): GroupPhotoRequest {
    var stageUid: String? = null
    var userInput: UserInput? = null
    var manual: Boolean? = null
    // All bits start set, meaning "use the default". Only bit 2 (value 4), for the third parameter
    // manual, is ever cleared, so the mask ends as either -1 or 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // stageUid was not null.
          stageUid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageUid",
              "stage_uid", reader)
        }
        1 -> {
          // userInput was not null.
          userInput = userInputAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userInput",
              "user_input", reader)
        }
        2 -> {
          // An explicit JSON null is accepted and still clears the bit, so the object gets null
          // rather than the default.
          manual = nullableBooleanAdapter.fromJson(reader)
          // manual was present, clear its default bit.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults were present.
      return GroupPhotoRequest(
        stageUid = stageUid ?: throw Util.missingProperty("stageUid", "stage_uid", reader),
        userInput = userInput ?: throw Util.missingProperty("userInput", "user_input", reader),
        manual = manual
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<GroupPhotoRequest> = this.constructorRef ?:
        GroupPhotoRequest::class.java.getDeclaredConstructor(String::class.java,
        UserInput::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing mask and null marker fit the synthetic constructor's signature; with mask0
    // still -1, Kotlin supplies the declared default for manual.
    return localConstructor.newInstance(
        stageUid ?: throw Util.missingProperty("stageUid", "stage_uid", reader),
        userInput ?: throw Util.missingProperty("userInput", "user_input", reader),
        manual,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GroupPhotoRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stage_uid")
    stringAdapter.toJson(writer, value_.stageUid)
    writer.name("user_input")
    userInputAdapter.toJson(writer, value_.userInput)
    writer.name("manual")
    nullableBooleanAdapter.toJson(writer, value_.manual)
    writer.endObject()
  }
}
