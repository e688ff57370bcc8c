/*
 * Turns AlbumModel into a fourteen-key JSON object and back. Nested values go to child adapters
 * that are fetched once from the Moshi instance at construction. fromJson collects each property
 * into a nullable local while it walks the object, then checks the required ones when it builds
 * the result. toJson writes every property back in declaration order. Only tags and creator_id may
 * be null or absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.domain.PromptItem

class AlbumModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AlbumModel>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches 0 to
   * 13 in fromJson depend on this order. Adding or reordering a key means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("album_id", "cover", "tags",
      "title", "description", "theme_config", "heat_degree", "work_number", "user_number", "prompts",
      "generate_config", "prerequisites", "creator_id", "creator_name")

  /**
   * One String adapter serves all five required text fields. The trailing argument is only the
   * property name that Moshi uses when it reports a failed adapter lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "albumId")

  /**
   * This adapter and listOfStringAdapter request the same List<String> type. Whether a null result
   * is allowed is decided by the callers in fromJson, which reject null only for prerequisites.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  private val themeConfigAdapter: JsonAdapter<ThemeConfig> = moshi.adapter(ThemeConfig::class.java,
      emptySet(), "themeConfig")

  /**
   * The primitive int adapter is shared by heat_degree, work_number and user_number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "heatDegree")

  private val listOfPromptItemAdapter: JsonAdapter<List<PromptItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PromptItem::class.java),
      emptySet(), "prompts")

  private val generateConfigAdapter: JsonAdapter<GenerateConfig> =
      moshi.adapter(GenerateConfig::class.java, emptySet(), "generateConfig")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "prerequisites")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "creatorId")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AlbumModel").append(')') }

  /**
   * Every local starts as null so that, after the loop, a required key that never appeared can be
   * detected.
   */
  override fun fromJson(reader: JsonReader): AlbumModel {
    var albumId: String? = null
    var cover: String? = null
    var tags: List<String>? = null
    var title: String? = null
    var description: String? = null
    var themeConfig: ThemeConfig? = null
    var heatDegree: Int? = null
    var workNumber: Int? = null
    var userNumber: Int? = null
    var prompts: List<PromptItem>? = null
    var generateConfig: GenerateConfig? = null
    var prerequisites: List<String>? = null
    var creatorId: String? = null
    var creatorName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws a JsonDataException at once via
        // Util.unexpectedNull, naming both the Kotlin property and the JSON key.
        0 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumId",
            "album_id", reader)
        1 -> cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover", "cover",
            reader)
        // tags and creator_id (branch 12) accept null, so a JSON null and a missing key both leave
        // the property null.
        2 -> tags = nullableListOfStringAdapter.fromJson(reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        4 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        5 -> themeConfig = themeConfigAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("themeConfig", "theme_config", reader)
        6 -> heatDegree = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("heatDegree", "heat_degree", reader)
        7 -> workNumber = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("workNumber", "work_number", reader)
        8 -> userNumber = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userNumber", "user_number", reader)
        9 -> prompts = listOfPromptItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("prompts", "prompts", reader)
        10 -> generateConfig = generateConfigAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("generateConfig", "generate_config", reader)
        11 -> prerequisites = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("prerequisites", "prerequisites", reader)
        12 -> creatorId = nullableStringAdapter.fromJson(reader)
        13 -> creatorName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("creatorName", "creator_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next key, so extra
          // fields are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run in argument order, and only after the whole object has been consumed.
    // For {"album_id":"a"}, the exception reports cover, the first missing key, even though title
    // and the rest are absent too.
    return AlbumModel(
        albumId = albumId ?: throw Util.missingProperty("albumId", "album_id", reader),
        cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
        tags = tags,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        themeConfig = themeConfig ?: throw Util.missingProperty("themeConfig", "theme_config",
            reader),
        heatDegree = heatDegree ?: throw Util.missingProperty("heatDegree", "heat_degree", reader),
        workNumber = workNumber ?: throw Util.missingProperty("workNumber", "work_number", reader),
        userNumber = userNumber ?: throw Util.missingProperty("userNumber", "user_number", reader),
        prompts = prompts ?: throw Util.missingProperty("prompts", "prompts", reader),
        generateConfig = generateConfig ?: throw Util.missingProperty("generateConfig",
            "generate_config", reader),
        prerequisites = prerequisites ?: throw Util.missingProperty("prerequisites", "prerequisites",
            reader),
        creatorId = creatorId,
        creatorName = creatorName ?: throw Util.missingProperty("creatorName", "creator_name",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlbumModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fourteen keys are written in declaration order. For a null tags or creatorId, the
    // nullable adapters write a JSON null, which JsonWriter drops together with its name unless
    // serializeNulls is enabled.
    writer.beginObject()
    writer.name("album_id")
    stringAdapter.toJson(writer, value_.albumId)
    writer.name("cover")
    stringAdapter.toJson(writer, value_.cover)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("theme_config")
    themeConfigAdapter.toJson(writer, value_.themeConfig)
    writer.name("heat_degree")
    intAdapter.toJson(writer, value_.heatDegree)
    writer.name("work_number")
    intAdapter.toJson(writer, value_.workNumber)
    writer.name("user_number")
    intAdapter.toJson(writer, value_.userNumber)
    writer.name("prompts")
    listOfPromptItemAdapter.toJson(writer, value_.prompts)
    writer.name("generate_config")
    generateConfigAdapter.toJson(writer, value_.generateConfig)
    writer.name("prerequisites")
    listOfStringAdapter.toJson(writer, value_.prerequisites)
    writer.name("creator_id")
    nullableStringAdapter.toJson(writer, value_.creatorId)
    writer.name("creator_name")
    stringAdapter.toJson(writer, value_.creatorName)
    writer.endObject()
  }
}
