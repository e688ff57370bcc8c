/*
 * Converts TaskGroup to and from JSON with Moshi. It reads type, type_name and tasks in any order
 * and skips unknown keys. type and tasks must be present and non-null, while type_name may be null
 * or absent. Because typeName has a default, fromJson records in a bitmask whether it appeared. It
 * then calls either the plain constructor or, through reflection, the constructor that fills in
 * defaults.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TaskGroupJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskGroup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "type_name", "tasks")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "typeName")

  private val listOfTaskModelAdapter: JsonAdapter<List<TaskModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskModel::class.java),
      emptySet(), "tasks")

  /**
   * Caches the reflective constructor across calls; if two threads race here, both look it up and
   * either result works.
   */
  @Volatile
  private var constructorRef: Constructor<TaskGroup>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TaskGroup").append(')')
    }

  override fun fromJson(reader: JsonReader): TaskGroup {
    var type: String? = null
    var typeName: String? = null
    var tasks: List<TaskModel>? = null
    reader.beginObject()
    // Each set bit marks a parameter that still takes its default. Starting at -1 marks all of
    // them, and only bit 1 (typeName, the second parameter) is ever cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)

        1 -> {
          typeName = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (value 2): -1 and 0xfffffffd gives 0xfffffffd. This records that
          // type_name was present, even when its value was JSON null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> tasks = listOfTaskModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks",
            "tasks", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when type_name appeared, so every argument is known and no default is
    // needed.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TaskGroup(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          typeName = typeName,
          tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The three declared parameter types are followed by the int mask and the marker type,
        // which is the shape of Kotlin's defaults constructor.
        localConstructor = TaskGroup::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          typeName,
          tasks ?: throw Util.missingProperty("tasks", "tasks", reader),
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaskGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("type_name")
    nullableStringAdapter.toJson(writer, value_.typeName)
    writer.name("tasks")
    listOfTaskModelAdapter.toJson(writer, value_.tasks)
    writer.endObject()
  }
}
