/*
 * Converts a PostsCreateGenerateRequest to and from a JSON object with snake_case keys, using
 * Moshi. fromJson matches each key by its position in options, hands the value to a typed child
 * adapter, and records in mask0 which of the five parameters that have defaults were present. It
 * then calls the constructor directly, or calls the Kotlin default-argument constructor through
 * reflection and caches that constructor in constructorRef. toJson writes all thirty properties in
 * the same key order. The child adapters are looked up once from the Moshi instance passed to the
 * constructor.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("SpellCheckingInspection")
public class PostsCreateGenerateRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostsCreateGenerateRequest>() {
  /**
   * The index that selectName returns is the position in this list, so the numbered branches in
   * fromJson depend on this order; inserting a key shifts every later branch and mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "title", "text", "tags",
      "public_visible", "community_visible", "remixable", "original_image_path", "artwork_path",
      "seed", "mode", "prompt", "prompt_struct", "generation_status", "stroke_mask_path",
      "stroke_path", "style_path", "graffiti_path", "reference_path", "background_path",
      "num_stroke", "kind", "parent_id", "draft", "topic_type", "topic_id", "has_text",
      "has_sticker", "has_background", "time_consumed")

  /**
   * Shared by every String? property; the last argument only names a property for Moshi's error
   * reporting, and the same holds for the other child adapters.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uid")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  /**
   * The primitive-type adapters are used for non-null properties, and fromJson turns a null result
   * into Util.unexpectedNull naming both the Kotlin and the JSON name.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "publicVisible")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "artworkPath")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "seed")

  /**
   * Moshi's Object adapter produces plain maps, lists, strings, numbers and booleans, so
   * promptStruct holds whatever JSON structure arrives, and it must not be null.
   */
  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(),
      "promptStruct")

  /**
   * The boxed javaObjectType keeps JSON null as a real null for draft, hasText, hasSticker and
   * hasBackground.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "draft")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timeConsumed")

  @Volatile
  private var constructorRef: Constructor<PostsCreateGenerateRequest>? = null

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PostsCreateGenerateRequest").append(')')
  }

  /**
   * Each property starts as null to mean "not seen", so a required key that is absent surfaces as
   * Util.missingProperty when the object is built.
   */
  public override fun fromJson(reader: JsonReader): PostsCreateGenerateRequest {
    var uid: String? = null
    var title: String? = null
    var text: String? = null
    var tags: List<String>? = null
    var publicVisible: Boolean? = null
    var communityVisible: Boolean? = null
    var remixable: Boolean? = null
    var originalImagePath: String? = null
    var artworkPath: String? = null
    var seed: Int? = null
    var mode: String? = null
    var prompt: String? = null
    var promptStruct: Any? = null
    var generationStatus: Int? = null
    var strokeMaskPath: String? = null
    var strokePath: String? = null
    var stylePath: String? = null
    var graffitiPath: String? = null
    var referencePath: String? = null
    var backgroundPath: String? = null
    var numStroke: Int? = null
    var kind: String? = null
    var parentId: String? = null
    var draft: Boolean? = null
    var topicType: String? = null
    var topicId: String? = null
    var hasText: Boolean? = null
    var hasSticker: Boolean? = null
    var hasBackground: Boolean? = null
    var timeConsumed: Long? = null
    // Bit n stands for constructor parameter n; all bits start set, and a bit is cleared only for
    // uid (bit 0), hasText (26), hasSticker (27), hasBackground (28) and timeConsumed (29) when
    // that key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an unknown key returns -1 and is skipped.
      when (reader.selectName(options)) {
        0 -> {
          uid = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit "uid": null passes
          // null instead of the default value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        3 -> tags = nullableListOfStringAdapter.fromJson(reader)
        // Only an explicit JSON null reaches this throw; an absent key leaves publicVisible null
        // and is reported later as missing.
        4 -> publicVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicVisible",
            "public_visible", reader)
        5 -> communityVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("communityVisible",
            "community_visible", reader)
        6 -> remixable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remixable",
            "remixable", reader)
        7 -> originalImagePath = nullableStringAdapter.fromJson(reader)
        8 -> artworkPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkPath",
            "artwork_path", reader)
        9 -> seed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seed", "seed", reader)
        10 -> mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode",
            reader)
        11 -> prompt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prompt",
            "prompt", reader)
        12 -> promptStruct = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promptStruct",
            "prompt_struct", reader)
        13 -> generationStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generationStatus",
            "generation_status", reader)
        14 -> strokeMaskPath = nullableStringAdapter.fromJson(reader)
        15 -> strokePath = nullableStringAdapter.fromJson(reader)
        16 -> stylePath = nullableStringAdapter.fromJson(reader)
        17 -> graffitiPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("graffitiPath",
            "graffiti_path", reader)
        18 -> referencePath = nullableStringAdapter.fromJson(reader)
        19 -> backgroundPath = nullableStringAdapter.fromJson(reader)
        20 -> numStroke = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numStroke",
            "num_stroke", reader)
        21 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        22 -> parentId = nullableStringAdapter.fromJson(reader)
        // draft has no mask bit, so when the key is absent it is passed as null rather than taking
        // a default.
        23 -> draft = nullableBooleanAdapter.fromJson(reader)
        24 -> topicType = nullableStringAdapter.fromJson(reader)
        25 -> topicId = nullableStringAdapter.fromJson(reader)
        26 -> {
          hasText = nullableBooleanAdapter.fromJson(reader)
          // 0xfbffffff has only bit 26 clear, matching hasText's position as parameter 26.
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          hasSticker = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          hasBackground = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          timeConsumed = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; the value is built only after every key has been read, because
    // the mask is known only then.
    reader.endObject()
    // 0xc3fffffe is -1 with exactly bits 0 and 26 to 29 cleared, so this path runs only when all
    // five keys were present. For example, JSON with uid and hasText but no has_sticker gives
    // mask0 0xf3fffffe, which fails the check, so the reflective path below runs.
    if (mask0 == 0xc3fffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostsCreateGenerateRequest(
        uid = uid,
        title = title,
        text = text,
        tags = tags,
        publicVisible = publicVisible ?: throw Util.missingProperty("publicVisible", "public_visible", reader),
        communityVisible = communityVisible ?: throw Util.missingProperty("communityVisible", "community_visible", reader),
        remixable = remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
        originalImagePath = originalImagePath,
        artworkPath = artworkPath ?: throw Util.missingProperty("artworkPath", "artwork_path", reader),
        seed = seed ?: throw Util.missingProperty("seed", "seed", reader),
        mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
        prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
        promptStruct = promptStruct ?: throw Util.missingProperty("promptStruct", "prompt_struct", reader),
        generationStatus = generationStatus ?: throw Util.missingProperty("generationStatus", "generation_status", reader),
        strokeMaskPath = strokeMaskPath,
        strokePath = strokePath,
        stylePath = stylePath,
        graffitiPath = graffitiPath ?: throw Util.missingProperty("graffitiPath", "graffiti_path", reader),
        referencePath = referencePath,
        backgroundPath = backgroundPath,
        numStroke = numStroke ?: throw Util.missingProperty("numStroke", "num_stroke", reader),
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        parentId = parentId,
        draft = draft,
        topicType = topicType,
        topicId = topicId,
        hasText = hasText,
        hasSticker = hasSticker,
        hasBackground = hasBackground,
        timeConsumed = timeConsumed
      )
    }
    // Reading the field once into a local avoids a second volatile read between the null check and
    // the use.
    val localConstructorRef = this.constructorRef
    return if (localConstructorRef == null) {
      // The signature is the thirty declared parameter types followed by the Int mask and
      // Util.DEFAULT_CONSTRUCTOR_MARKER, which is how Kotlin declares a constructor with default
      // arguments; the types must match the data class exactly or the lookup throws.
      val constructorRef =
          PostsCreateGenerateRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Any::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // Later calls skip the reflective lookup.
      this.constructorRef = constructorRef
      constructorRef
    } else {
      localConstructorRef
    }.newInstance(
      uid,
      title,
      text,
      tags,
      publicVisible ?: throw Util.missingProperty("publicVisible", "public_visible", reader),
      communityVisible ?: throw Util.missingProperty("communityVisible", "community_visible", reader),
      remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
      originalImagePath,
      artworkPath ?: throw Util.missingProperty("artworkPath", "artwork_path", reader),
      seed ?: throw Util.missingProperty("seed", "seed", reader),
      mode ?: throw Util.missingProperty("mode", "mode", reader),
      prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
      promptStruct ?: throw Util.missingProperty("promptStruct", "prompt_struct", reader),
      generationStatus ?: throw Util.missingProperty("generationStatus", "generation_status", reader),
      strokeMaskPath,
      strokePath,
      stylePath,
      graffitiPath ?: throw Util.missingProperty("graffitiPath", "graffiti_path", reader),
      referencePath,
      backgroundPath,
      numStroke ?: throw Util.missingProperty("numStroke", "num_stroke", reader),
      kind ?: throw Util.missingProperty("kind", "kind", reader),
      parentId,
      draft,
      topicType,
      topicId,
      hasText,
      hasSticker,
      hasBackground,
      timeConsumed,
      mask0,
      null
    )
  }

  /**
   * The value_ name avoids a clash with the value keyword; null input is rejected here, and
   * nullSafe() wraps the adapter to accept it.
   */
  public override fun toJson(writer: JsonWriter, value_: PostsCreateGenerateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, one per property.
    writer.beginObject()
    writer.name("uid")
    // For the nullable properties a null value goes through the child adapter; whether the key
    // then appears in the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("public_visible")
    booleanAdapter.toJson(writer, value_.publicVisible)
    writer.name("community_visible")
    booleanAdapter.toJson(writer, value_.communityVisible)
    writer.name("remixable")
    booleanAdapter.toJson(writer, value_.remixable)
    writer.name("original_image_path")
    nullableStringAdapter.toJson(writer, value_.originalImagePath)
    writer.name("artwork_path")
    // artworkPath, mode, prompt, promptStruct, graffitiPath and kind use the non-null adapters,
    // matching the required keys fromJson demands.
    stringAdapter.toJson(writer, value_.artworkPath)
    writer.name("seed")
    intAdapter.toJson(writer, value_.seed)
    writer.name("mode")
    stringAdapter.toJson(writer, value_.mode)
    writer.name("prompt")
    stringAdapter.toJson(writer, value_.prompt)
    writer.name("prompt_struct")
    anyAdapter.toJson(writer, value_.promptStruct)
    writer.name("generation_status")
    intAdapter.toJson(writer, value_.generationStatus)
    writer.name("stroke_mask_path")
    nullableStringAdapter.toJson(writer, value_.strokeMaskPath)
    writer.name("stroke_path")
    nullableStringAdapter.toJson(writer, value_.strokePath)
    writer.name("style_path")
    nullableStringAdapter.toJson(writer, value_.stylePath)
    writer.name("graffiti_path")
    stringAdapter.toJson(writer, value_.graffitiPath)
    writer.name("reference_path")
    nullableStringAdapter.toJson(writer, value_.referencePath)
    writer.name("background_path")
    nullableStringAdapter.toJson(writer, value_.backgroundPath)
    writer.name("num_stroke")
    intAdapter.toJson(writer, value_.numStroke)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("draft")
    nullableBooleanAdapter.toJson(writer, value_.draft)
    writer.name("topic_type")
    nullableStringAdapter.toJson(writer, value_.topicType)
    writer.name("topic_id")
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("has_text")
    nullableBooleanAdapter.toJson(writer, value_.hasText)
    writer.name("has_sticker")
    nullableBooleanAdapter.toJson(writer, value_.hasSticker)
    writer.name("has_background")
    nullableBooleanAdapter.toJson(writer, value_.hasBackground)
    writer.name("time_consumed")
    // timeConsumed is written as a JSON number, and a null value follows the same serializeNulls
    // rule as the other nullable properties.
    nullableLongAdapter.toJson(writer, value_.timeConsumed)
    writer.endObject()
  }
}
