/*
 * Converts UserSearchResultItem to and from a JSON object with keys kind, id and object. Both
 * strings share one String adapter, and the object value is handed to the UserModel adapter
 * supplied by Moshi. All three keys are required and non-null: a null value throws as soon as it
 * is read, and an absent key throws after the object ends.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel

class UserSearchResultItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserSearchResultItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "id", "object")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val userModelAdapter: JsonAdapter<UserModel> = moshi.adapter(UserModel::class.java,
      emptySet(), "user")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UserSearchResultItem").append(')') }

  override fun fromJson(reader: JsonReader): UserSearchResultItem {
    var kind: String? = null
    var id: String? = null
    var user: UserModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)

        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Error messages give the Kotlin property name user alongside the JSON key object, so a
        // failure can be traced from either side.
        2 -> user = userModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "object",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties are checked in declaration order, so when several keys are missing the error
    // names the first one, kind before id before object.
    return UserSearchResultItem(
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        user = user ?: throw Util.missingProperty("user", "object", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserSearchResultItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("object")
    userModelAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
