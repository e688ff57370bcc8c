/*
 * Converts PlayActivityInvitation to and from JSON, handing each property to a per-type Moshi
 * adapter built once in the constructor. Reading walks the object key by key and stores each value
 * in a local. It also keeps a bitmask of which parameters that have defaults were present. If all
 * of them were seen, it calls the primary constructor; otherwise it reflectively calls the
 * defaults constructor with that mask, so the missing ones take their Kotlin defaults. Writing
 * emits every property in declaration order under its snake_case key.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel
import java.lang.reflect.Constructor

class PlayActivityInvitationJsonAdapter(moshi: Moshi) : JsonAdapter<PlayActivityInvitation>() {
  /**
   * selectName returns the index of a name in this list, so the order here must match the when
   * branches in fromJson; a key not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stage_id", "user", "script",
      "user_input", "invite_code", "create_time", "update_time", "id", "processing",
      "participants", "participant_number", "unread_number")

  /**
   * Each distinct type gets one adapter, shared by all properties of that type. The trailing
   * string is only the property name Moshi uses in its diagnostics.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stageId")

  private val userInfoAdapter: JsonAdapter<UserInfo> = moshi.adapter(UserInfo::class.java,
      emptySet(), "user")

  private val playContentAdapter: JsonAdapter<PlayContent> = moshi.adapter(PlayContent::class.java,
      emptySet(), "script")

  private val userInputAdapter: JsonAdapter<UserInput> = moshi.adapter(UserInput::class.java,
      emptySet(), "userInput")

  /**
   * String has separate non-null and nullable adapters: the non-null one is paired with a null
   * check that throws, while the nullable one lets null through.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "inviteCode")

  /**
   * Long::class.java here is the primitive long. The nullable adapters use the boxed
   * javaObjectType so that null can be carried.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createTime")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "updateTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "processing")

  private val nullableListOfUserModelAdapter: JsonAdapter<List<UserModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserModel::class.java),
          emptySet(), "participants")

  /**
   * Shared by participantNumber and unreadNumber.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "participantNumber")

  @Volatile
  private var constructorRef: Constructor<PlayActivityInvitation>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PlayActivityInvitation)"

  override fun fromJson(reader: JsonReader): PlayActivityInvitation {
    var stageId: String? = null
    var user: UserInfo? = null
    var script: PlayContent? = null
    var userInput: UserInput? = null
    var inviteCode: String? = null
    var createTime: Long? = null
    var updateTime: Long? = null
    var id: Long? = null
    var processing: Boolean? = null
    var participants: List<UserModel>? = null
    var participantNumber: Int? = null
    var unreadNumber: Int? = null
    // Bit i stands for constructor parameter i. All bits start set, and a bit is cleared when the
    // defaulted parameter at that index is read, so a bit still set means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Required property: a JSON null throws here at once, while a missing key is caught
          // after the loop by missingProperty.
          stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
              "stage_id", reader)
        }
        1 -> {
          user = userInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user",
              reader)
        }
        2 -> {
          script = playContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("script",
              "script", reader)
        }
        3 -> {
          userInput = userInputAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userInput",
              "user_input", reader)
        }
        4 -> {
          inviteCode = nullableStringAdapter.fromJson(reader)
          // inviteCode is parameter 4, so bit 0x10 is cleared; an explicit JSON null still counts
          // as present and replaces the default.
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "create_time", reader)
        }
        // Nullable properties without defaults need no mask bit: a missing key and a JSON null
        // both leave the local as null.
        6 -> updateTime = nullableLongAdapter.fromJson(reader)
        7 -> id = nullableLongAdapter.fromJson(reader)
        8 -> processing = nullableBooleanAdapter.fromJson(reader)
        9 -> participants = nullableListOfUserModelAdapter.fromJson(reader)
        10 -> {
          participantNumber = nullableIntAdapter.fromJson(reader)
          // participantNumber is parameter 10 (bit 0x400); a JSON null here gives null, not the
          // default 0.
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          unreadNumber = nullableIntAdapter.fromJson(reader)
          // unreadNumber is parameter 11 (bit 0x800).
          mask0 = mask0 and 0x800.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFF3EF is -1 with bits 0x10, 0x400 and 0x800 cleared, meaning all three defaulted keys
    // were read. For example, if only invite_code arrives, mask0 is 0xFFFFFFEF, so the reflective
    // branch runs and both counters become 0.
    if (mask0 == 0xFFFFF3EF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PlayActivityInvitation(
          stageId = stageId ?: throw Util.missingProperty("stageId", "stage_id", reader),
          user = user ?: throw Util.missingProperty("user", "user", reader),
          script = script ?: throw Util.missingProperty("script", "script", reader),
          userInput = userInput ?: throw Util.missingProperty("userInput", "user_input",
              reader),
          inviteCode = inviteCode,
          createTime = createTime ?: throw Util.missingProperty("createTime", "create_time",
              reader),
          updateTime = updateTime,
          id = id,
          processing = processing,
          participants = participants,
          participantNumber = participantNumber,
          unreadNumber = unreadNumber
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor 
      @Suppress("UNCHECKED_CAST") val localConstructor:
          Constructor<PlayActivityInvitation> = this.constructorRef ?:
      PlayActivityInvitation::class.java.getDeclaredConstructor(String::class.java,
          UserInfo::class.java, PlayContent::class.java, UserInput::class.java, String::class.java,
          Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType,
          Boolean::class.javaObjectType, List::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also {
        // Two threads making their first call at once may each look the constructor up; whichever
        // writes last is kept.
        this.constructorRef = it
      }
      // The mask argument tells the defaults constructor which parameters to replace with their
      // defaults. The trailing null fills the marker parameter that only sets its signature apart.
      return localConstructor.newInstance(
          stageId ?: throw Util.missingProperty("stageId", "stage_id", reader),
          user ?: throw Util.missingProperty("user", "user", reader),
          script ?: throw Util.missingProperty("script", "script", reader),
          userInput ?: throw Util.missingProperty("userInput", "user_input", reader),
          inviteCode,
          createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
          updateTime,
          id,
          processing,
          participants,
          participantNumber,
          unreadNumber,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlayActivityInvitation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in declaration order; whether null values appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("stage_id")
    stringAdapter.toJson(writer, value_.stageId)
    writer.name("user")
    userInfoAdapter.toJson(writer, value_.user)
    writer.name("script")
    playContentAdapter.toJson(writer, value_.script)
    writer.name("user_input")
    userInputAdapter.toJson(writer, value_.userInput)
    writer.name("invite_code")
    nullableStringAdapter.toJson(writer, value_.inviteCode)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.name("update_time")
    nullableLongAdapter.toJson(writer, value_.updateTime)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("processing")
    nullableBooleanAdapter.toJson(writer, value_.processing)
    writer.name("participants")
    nullableListOfUserModelAdapter.toJson(writer, value_.participants)
    writer.name("participant_number")
    nullableIntAdapter.toJson(writer, value_.participantNumber)
    writer.name("unread_number")
    nullableIntAdapter.toJson(writer, value_.unreadNumber)
    writer.endObject()
  }
}
