/*
 * Converts between JSON objects and UpdateCatalogueContent with Moshi, reading the eight keys in
 * options and writing them back in that order. fromJson collects each value into a local variable.
 * It records in mask0 which defaultable parameters were seen, then calls either the plain
 * constructor or a cached reflective constructor that fills in defaults. Both directions hand each
 * value to a typed adapter taken from the Moshi instance at construction.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel
import java.lang.reflect.Constructor

public class UpdateCatalogueContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateCatalogueContent>() {
  /**
   * selectName returns a key's index in this list, so each branch number in fromJson must match
   * its position here; "family_id" and "extra_ids" feed familyId and extraIds.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "avatar",
      "description",
      "family_id",
      "members",
      "degree",
      "extra_ids",
      "fakeId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val listOfPostModelAdapter: JsonAdapter<List<PostModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostModel::class.java),
      emptySet(), "members")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "degree")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "extraIds")

  /**
   * The constructor is stored after the first lookup in the defaults path, so later calls skip
   * getDeclaredConstructor; volatile makes a stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateCatalogueContent>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UpdateCatalogueContent").append(')') }

  override fun fromJson(reader: JsonReader): UpdateCatalogueContent {
    var name: String? = null
    var avatar: String? = null
    var description: String? = null
    var familyId: String? = null
    var members: List<PostModel>? = null
    var degree: Int? = null
    var extraIds: List<String>? = null
    var fakeId: String? = null
    // All bits start set; reading description, extra_ids or fakeId clears bit 2, 6 or 7, which are
    // their positions in the constructor's parameter list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null property is rejected here with unexpectedNull, while an
        // absent key is only caught after endObject through missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
            "avatar", reader)
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> familyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("familyId",
            "family_id", reader)
        4 -> members = listOfPostModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("members",
            "members", reader)
        5 -> degree = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("degree", "degree",
            reader)
        6 -> {
          extraIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          fakeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fakeId", "fakeId",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unrecognised key is consumed with its value so the reader stays aligned on the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff3b is -1 with only bits 2, 6 and 7 cleared, so this branch runs only when all three
    // defaultable keys were present. Example: a body without fakeId leaves mask0 at 0xffffffbb,
    // fails this test and takes the defaults path.
    if (mask0 == 0xffffff3b.toInt()) {
      return UpdateCatalogueContent(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          description = description,
          familyId = familyId ?: throw Util.missingProperty("familyId", "family_id", reader),
          members = members ?: throw Util.missingProperty("members", "members", reader),
          degree = degree ?: throw Util.missingProperty("degree", "degree", reader),
          extraIds = extraIds,
          fakeId = fakeId as String
      )
    } else {
      // The extra Int parameter receives mask0, and each set bit makes the constructor use its
      // default for that parameter; the trailing marker parameter is passed as null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          UpdateCatalogueContent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          Int::class.javaPrimitiveType, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          description,
          familyId ?: throw Util.missingProperty("familyId", "family_id", reader),
          members ?: throw Util.missingProperty("members", "members", reader),
          degree ?: throw Util.missingProperty("degree", "degree", reader),
          extraIds,
          fakeId,
          mask0,
          null
      )
    }
  }

  /**
   * description and extraIds go to the nullable adapters rather than being skipped here, and a
   * null value itself is rejected unless the adapter is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: UpdateCatalogueContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("family_id")
    stringAdapter.toJson(writer, value_.familyId)
    writer.name("members")
    listOfPostModelAdapter.toJson(writer, value_.members)
    writer.name("degree")
    intAdapter.toJson(writer, value_.degree)
    writer.name("extra_ids")
    nullableListOfStringAdapter.toJson(writer, value_.extraIds)
    writer.name("fakeId")
    stringAdapter.toJson(writer, value_.fakeId)
    writer.endObject()
  }
}
