/*
 * Converts between JSON objects with snake_case keys and ArtworkModel, reading and writing
 * thirty-two properties through Moshi adapters that are looked up once in the constructor and
 * reused on every call. fromJson walks the object key by key, matches each key against the options
 * table and stores the decoded value in a local. It builds the model only after the closing brace,
 * so keys may arrive in any order. toJson writes the same keys in a fixed order. The options table
 * and the index branches of fromJson must stay aligned, and the key strings in toJson must match
 * those in options for a written object to read back.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ArtworkModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArtworkModel>() {
  /**
   * A name's position in this list is the index that selectName returns, so "user_id" is 0 and
   * "user_avatar_frame" is 31; inserting or reordering a name shifts every later index and must be
   * mirrored in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_name",
      "user_avatar", "work_id", "type", "update_time", "graffiti", "artwork", "title", "mode",
      "album_id", "is_spotlight", "is_nsfw", "description", "num_like", "num_fork", "template_id",
      "prompt", "prompt_ui", "generation_status", "background", "stroke", "reference",
      "style_reference", "height", "width", "seed", "like_detail", "cover_video_path",
      "cover_display_type", "prompt_struct", "user_avatar_frame")

  /**
   * Shared by every required String property; a JSON null read through it comes back as null and
   * is turned into an unexpectedNull error at the call site.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  /**
   * Boxed Int, so a JSON null or an absent key leaves type or template_id as null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mode")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSpotlight")

  /**
   * Primitive Int, used for num_like, num_fork, generation_status and seed, all of which are
   * required.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "numLike")

  /**
   * Backs height and width; both must be present, so a missing dimension stops parsing instead of
   * defaulting.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "height")

  /**
   * Moshi reads JSON object keys as names and the Int key adapter parses each name, so {"1":
   * {...}} yields a map entry with key 1; a name that is not an integer makes the read fail.
   */
  private val nullableMapOfIntLikeDetailAdapter: JsonAdapter<Map<Int, LikeDetail>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
      LikeDetail::class.java), emptySet(), "likeDetail")

  private val nullablePromptStructModelAdapter: JsonAdapter<PromptStructModel?> =
      moshi.adapter(PromptStructModel::class.java, emptySet(), "promptStruct")

  private val nullableUserAvatarFrameAdapter: JsonAdapter<UserAvatarFrame?> =
      moshi.adapter(UserAvatarFrame::class.java, emptySet(), "userAvatarFrame")

  /**
   * Capacity 34 is exactly the length of the result: 21 characters for "GeneratedJsonAdapter(", 12
   * for "ArtworkModel" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ArtworkModel").append(')') }

  override fun fromJson(reader: JsonReader): ArtworkModel {
    // Every property starts as a nullable local, even the required ones; null here means the key
    // has not been seen yet, which is how the final construction tells a missing key from a
    // present one.
    var userId: String? = null
    var userName: String? = null
    var userAvatar: String? = null
    var workId: String? = null
    var type: Int? = null
    var updateTime: String? = null
    var graffiti: String? = null
    var artwork: String? = null
    var title: String? = null
    var mode: String? = null
    var albumId: String? = null
    var isSpotlight: Boolean? = null
    var isNSFW: Boolean? = null
    var description: String? = null
    var numLike: Int? = null
    var numFork: Int? = null
    var templateId: Int? = null
    var prompt: String? = null
    var promptUi: String? = null
    var generationStatus: Int? = null
    var background: String? = null
    var stroke: String? = null
    var reference: String? = null
    var styleReference: String? = null
    var height: Float? = null
    var width: Float? = null
    var seed: Int? = null
    var likeDetail: Map<Int, LikeDetail>? = null
    var coverVideoPath: String? = null
    var coverDisplayType: String? = null
    var promptStruct: PromptStructModel? = null
    var userAvatarFrame: UserAvatarFrame? = null
    // beginObject throws if the next token is not an object, so a top-level array or string is
    // rejected before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // Required keys may not hold JSON null; the elvis throws at once, naming both the Kotlin
        // property and the JSON key.
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "user_id", reader)
        1 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
            "user_name", reader)
        2 -> userAvatar = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("userAvatar", "user_avatar", reader)
        3 -> workId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workId",
            "work_id", reader)
        // Optional key: a null or absent value stays null with no error.
        4 -> type = nullableIntAdapter.fromJson(reader)
        5 -> updateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
            "update_time", reader)
        6 -> graffiti = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("graffiti",
            "graffiti", reader)
        7 -> artwork = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artwork",
            "artwork", reader)
        8 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        9 -> mode = nullableStringAdapter.fromJson(reader)
        10 -> albumId = nullableStringAdapter.fromJson(reader)
        11 -> isSpotlight = nullableBooleanAdapter.fromJson(reader)
        12 -> isNSFW = nullableBooleanAdapter.fromJson(reader)
        13 -> description = nullableStringAdapter.fromJson(reader)
        14 -> numLike = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numLike",
            "num_like", reader)
        15 -> numFork = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numFork",
            "num_fork", reader)
        16 -> templateId = nullableIntAdapter.fromJson(reader)
        17 -> prompt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prompt",
            "prompt", reader)
        18 -> promptUi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promptUi",
            "prompt_ui", reader)
        19 -> generationStatus = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("generationStatus", "generation_status", reader)
        20 -> background = nullableStringAdapter.fromJson(reader)
        21 -> stroke = nullableStringAdapter.fromJson(reader)
        22 -> reference = nullableStringAdapter.fromJson(reader)
        // Read as a Float, so a JSON integer such as 512 becomes 512.0f.
        23 -> styleReference = nullableStringAdapter.fromJson(reader)
        24 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
            "height", reader)
        25 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
            "width", reader)
        26 -> seed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seed", "seed",
            reader)
        27 -> likeDetail = nullableMapOfIntLikeDetailAdapter.fromJson(reader)
        28 -> coverVideoPath = nullableStringAdapter.fromJson(reader)
        29 -> coverDisplayType = nullableStringAdapter.fromJson(reader)
        30 -> promptStruct = nullablePromptStructModelAdapter.fromJson(reader)
        31 -> userAvatarFrame = nullableUserAvatarFrameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched keys are skipped whole, including nested objects and arrays, so extra keys
          // do not break parsing.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; the required-key checks below run only after the whole object
    // has been read.
    reader.endObject()
    // A required local that is still null means its key never appeared, and missingProperty
    // reports that. Optional locals are passed explicitly, so any default declared in the
    // ArtworkModel constructor never applies to an absent key. For example, an object with every
    // required key but no "type" gives type = null.
    return ArtworkModel(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        userName = userName ?: throw Util.missingProperty("userName", "user_name", reader),
        userAvatar = userAvatar ?: throw Util.missingProperty("userAvatar", "user_avatar", reader),
        workId = workId ?: throw Util.missingProperty("workId", "work_id", reader),
        type = type,
        updateTime = updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader),
        graffiti = graffiti ?: throw Util.missingProperty("graffiti", "graffiti", reader),
        artwork = artwork ?: throw Util.missingProperty("artwork", "artwork", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        mode = mode,
        albumId = albumId,
        isSpotlight = isSpotlight,
        isNSFW = isNSFW,
        description = description,
        numLike = numLike ?: throw Util.missingProperty("numLike", "num_like", reader),
        numFork = numFork ?: throw Util.missingProperty("numFork", "num_fork", reader),
        templateId = templateId,
        prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
        promptUi = promptUi ?: throw Util.missingProperty("promptUi", "prompt_ui", reader),
        generationStatus = generationStatus ?: throw Util.missingProperty("generationStatus",
            "generation_status", reader),
        background = background,
        stroke = stroke,
        reference = reference,
        styleReference = styleReference,
        height = height ?: throw Util.missingProperty("height", "height", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        seed = seed ?: throw Util.missingProperty("seed", "seed", reader),
        likeDetail = likeDetail,
        coverVideoPath = coverVideoPath,
        coverDisplayType = coverDisplayType,
        promptStruct = promptStruct,
        userAvatarFrame = userAvatarFrame
    )
  }

  /**
   * A null model is refused; callers that need JSON null must use the nullSafe wrapper named in
   * the message.
   */
  override fun toJson(writer: JsonWriter, value_: ArtworkModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All thirty-two keys are written in options order, including optional ones holding null;
    // whether such a null pair appears in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("user_name")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("user_avatar")
    stringAdapter.toJson(writer, value_.userAvatar)
    writer.name("work_id")
    stringAdapter.toJson(writer, value_.workId)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("update_time")
    stringAdapter.toJson(writer, value_.updateTime)
    writer.name("graffiti")
    stringAdapter.toJson(writer, value_.graffiti)
    writer.name("artwork")
    stringAdapter.toJson(writer, value_.artwork)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value_.mode)
    writer.name("album_id")
    nullableStringAdapter.toJson(writer, value_.albumId)
    writer.name("is_spotlight")
    nullableBooleanAdapter.toJson(writer, value_.isSpotlight)
    writer.name("is_nsfw")
    nullableBooleanAdapter.toJson(writer, value_.isNSFW)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("num_like")
    intAdapter.toJson(writer, value_.numLike)
    writer.name("num_fork")
    intAdapter.toJson(writer, value_.numFork)
    writer.name("template_id")
    nullableIntAdapter.toJson(writer, value_.templateId)
    writer.name("prompt")
    stringAdapter.toJson(writer, value_.prompt)
    writer.name("prompt_ui")
    stringAdapter.toJson(writer, value_.promptUi)
    writer.name("generation_status")
    intAdapter.toJson(writer, value_.generationStatus)
    writer.name("background")
    nullableStringAdapter.toJson(writer, value_.background)
    writer.name("stroke")
    nullableStringAdapter.toJson(writer, value_.stroke)
    writer.name("reference")
    nullableStringAdapter.toJson(writer, value_.reference)
    writer.name("style_reference")
    nullableStringAdapter.toJson(writer, value_.styleReference)
    writer.name("height")
    floatAdapter.toJson(writer, value_.height)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.name("seed")
    intAdapter.toJson(writer, value_.seed)
    writer.name("like_detail")
    // Integer map keys are written as JSON object names, the reverse of how fromJson reads them.
    nullableMapOfIntLikeDetailAdapter.toJson(writer, value_.likeDetail)
    writer.name("cover_video_path")
    nullableStringAdapter.toJson(writer, value_.coverVideoPath)
    writer.name("cover_display_type")
    nullableStringAdapter.toJson(writer, value_.coverDisplayType)
    writer.name("prompt_struct")
    nullablePromptStructModelAdapter.toJson(writer, value_.promptStruct)
    writer.name("user_avatar_frame")
    nullableUserAvatarFrameAdapter.toJson(writer, value_.userAvatarFrame)
    writer.endObject()
  }
}
