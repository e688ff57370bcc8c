/*
 * Converts TaskModel to and from JSON, using adapters fetched once from Moshi when this adapter is
 * built. fromJson collects keys in any order into local nullables and then constructs the model,
 * while toJson writes the eleven keys in a fixed order. The seven required properties reject both
 * an explicit null and an absent key. finish, redirect, cur_progress and max_progress record
 * whether they were seen in a bit mask, so an absent key takes TaskModel's default value. The
 * default-argument constructor behind that path is looked up by reflection and cached in
 * constructorRef.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskModelJsonAdapter(moshi: Moshi) : JsonAdapter<TaskModel>() {
  /**
   * Key order fixes the index that selectName returns, so the when branches in fromJson follow it:
   * id is 0, reward is 6 and max_progress is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "type", "icon", "status", "reward", "finish", "redirect", "cur_progress", "max_progress")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfTaskRewardAdapter: JsonAdapter<List<TaskReward>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskReward::class.java),
      emptySet(), "reward")

  /**
   * A boxed Boolean type is used, so a JSON null decodes to null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "finish")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "redirect")

  /**
   * Shared by cur_progress and max_progress, and boxed so that a JSON null is accepted.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "curProgress")

  @Volatile
  private var constructorRef: Constructor<TaskModel>? = null

  /**
   * Capacity 31 is the exact length of GeneratedJsonAdapter(TaskModel).
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TaskModel").append(')') }

  override fun fromJson(reader: JsonReader): TaskModel {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var type: String? = null
    var icon: String? = null
    var status: String? = null
    var reward: List<TaskReward>? = null
    var finish: Boolean? = null
    var redirect: String? = null
    var curProgress: Int? = null
    var maxProgress: Int? = null
    // Every bit starts set; bits 7 to 10 stand for finish, redirect, curProgress and maxProgress,
    // and a bit still set asks the constructor for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key holding JSON null fails here at once, but a required key that never
        // appears fails only after the object ends.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        4 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        5 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        6 -> reward = listOfTaskRewardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward",
            "reward", reader)
        7 -> {
          // A JSON null still clears the bit, so it replaces the default instead of falling back
          // to it.
          finish = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          redirect = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          curProgress = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          maxProgress = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used directly.
    if (mask0 == 0xfffff87f.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return TaskModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        reward = reward ?: throw Util.missingProperty("reward", "reward", reader),
        finish = finish,
        redirect = redirect,
        curProgress = curProgress,
        maxProgress = maxProgress
      )
    } else {
      // Example: with finish and redirect present and both progress keys absent, mask0 is
      // 0xfffffe7f rather than 0xfffff87f, so this path runs with bits 9 and 10 set and defaults
      // fill curProgress and maxProgress. The lookup lists the eleven property types, then the Int
      // mask, then the marker class.
      val localConstructor: Constructor<TaskModel> = this.constructorRef ?:
          TaskModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, List::class.java, Boolean::class.javaObjectType, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required values are checked before the call, so a missing one throws missingProperty and
      // no instance is made; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          icon ?: throw Util.missingProperty("icon", "icon", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          reward ?: throw Util.missingProperty("reward", "reward", reader),
          finish,
          redirect,
          curProgress,
          maxProgress,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key no matter which ones were read; for a null optional value, whether the pair
   * appears depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TaskModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("reward")
    listOfTaskRewardAdapter.toJson(writer, value_.reward)
    writer.name("finish")
    nullableBooleanAdapter.toJson(writer, value_.finish)
    writer.name("redirect")
    nullableStringAdapter.toJson(writer, value_.redirect)
    writer.name("cur_progress")
    nullableIntAdapter.toJson(writer, value_.curProgress)
    writer.name("max_progress")
    nullableIntAdapter.toJson(writer, value_.maxProgress)
    writer.endObject()
  }
}
