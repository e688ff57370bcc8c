/*
 * Converts PostContent to and from JSON with Moshi, mapping 26 snake_case keys to its properties.
 * Reading walks the object once. It matches each key by its index in options, decodes the value
 * with a per-type adapter shared across fields, and clears that key's bit in a mask; keys it does
 * not know are skipped. When every key was seen it calls the constructor directly. Otherwise it
 * calls the constructor Kotlin provides for default arguments, found by reflection and cached in
 * constructorRef, so absent properties get their declared defaults. Writing emits all 26 keys in
 * one fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.domain.PromptStruct
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to look up the eight value adapters below; after that the
 * adapter keeps no per-call state apart from the cached constructor.
 */
class PostContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostContent>() {
  /**
   * Position in this list is the index selectName returns, so it must stay aligned with the when
   * branches in fromJson and with each branch's mask bit, where index n clears bit n (value 1 shl
   * n); inserting or reordering a name without moving those branches would put values into the
   * wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image",
      "text", "parent_image", "user_reference_images", "user_reference_images_v2",
      "system_reference_images", "user_prompt", "manual", "template_id",
      "original_image_path", "artwork_path", "graffiti_path", "style_path", "reference_path",
      "stroke_path", "generation_status", "prompt", "num_stroke", "prompt_struct",
      "mode", "background_path", "stroke_mask_path", "seed", "images", "related_update_id",
      "image_metadata")

  /**
   * One adapter serves every String property in both directions, and a JSON null becomes a Kotlin
   * null rather than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  /**
   * Shared by the three List<String> properties: user_reference_images, system_reference_images
   * and images.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "userReferenceImages")

  private val nullableListOfUserReferenceImageItemAdapter:
      JsonAdapter<List<UserReferenceImageItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      UserReferenceImageItem::class.java), emptySet(), "userReferenceImagesV2")

  /**
   * javaObjectType asks for the boxed Boolean so that null is an accepted value; the Int and Long
   * adapters below are requested the same way.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "manual")

  /**
   * Used for both generation_status and seed.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "generationStatus")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "numStroke")

  private val nullablePromptStructAdapter: JsonAdapter<PromptStruct?> =
      moshi.adapter(PromptStruct::class.java, emptySet(), "promptStruct")

  private val nullableImageMetaAdapter: JsonAdapter<ImageMeta?> =
      moshi.adapter(ImageMeta::class.java, emptySet(), "imageMetadata")

  @Volatile
  private var constructorRef: Constructor<PostContent>? = null

  /**
   * The capacity 33 is the exact length of the label built here.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PostContent").append(')') }

  /**
   * Every local starts null and mask0 starts at -1, with all bits set. A key that appears, even
   * with a JSON null value, stores its decoded value and clears its bit, so an explicit null
   * overrides a property default while an absent key keeps it. A repeated key is decoded again and
   * the last value wins.
   */
  override fun fromJson(reader: JsonReader): PostContent {
    var image: String? = null
    var text: String? = null
    var parentImage: String? = null
    var userReferenceImages: List<String>? = null
    var userReferenceImagesV2: List<UserReferenceImageItem>? = null
    var systemReferenceImages: List<String>? = null
    var userPrompt: String? = null
    var manual: Boolean? = null
    var templateId: String? = null
    var originalImagePath: String? = null
    var artworkPath: String? = null
    var graffitiPath: String? = null
    var stylePath: String? = null
    var referencePath: String? = null
    var strokePath: String? = null
    var generationStatus: Int? = null
    var prompt: String? = null
    var numStroke: Long? = null
    var promptStruct: PromptStruct? = null
    var mode: String? = null
    var backgroundPath: String? = null
    var strokeMaskPath: String? = null
    var seed: Int? = null
    var images: List<String>? = null
    var relatedUpdateId: String? = null
    var imageMetadata: ImageMeta? = null
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> {
          image = nullableStringAdapter.fromJson(reader)
          // 1.inv() clears bit 0; each later branch clears the next bit, up to 33554432 (1 shl 25)
          // for index 25.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          parentImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          userReferenceImages = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          userReferenceImagesV2 = nullableListOfUserReferenceImageItemAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          systemReferenceImages = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          userPrompt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          manual = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          templateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          originalImagePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          artworkPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          graffitiPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        12 -> {
          stylePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4096.inv()
        }
        13 -> {
          referencePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8192.inv()
        }
        14 -> {
          strokePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16384.inv()
        }
        15 -> {
          generationStatus = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 32768.inv()
        }
        16 -> {
          prompt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 65536.inv()
        }
        17 -> {
          numStroke = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 131072.inv()
        }
        18 -> {
          promptStruct = nullablePromptStructAdapter.fromJson(reader)
          mask0 = mask0 and 262144.inv()
        }
        19 -> {
          mode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 524288.inv()
        }
        20 -> {
          backgroundPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1048576.inv()
        }
        21 -> {
          strokeMaskPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2097152.inv()
        }
        22 -> {
          seed = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4194304.inv()
        }
        23 -> {
          images = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 8388608.inv()
        }
        24 -> {
          relatedUpdateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16777216.inv()
        }
        25 -> {
          imageMetadata = nullableImageMetaAdapter.fromJson(reader)
          mask0 = mask0 and 33554432.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName consumes the unmatched key and skipValue the whole value, nested arrays and
          // objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x3ffffff covers the low 26 bits, one per key, so this holds only when all 26 keys were
    // present. Example: a body with only image and text leaves mask0 equal to -1 and 1.inv() and
    // 2.inv(); bits 2 to 25 are still set, so the else branch runs.
    return if (mask0 == 0x3ffffff.inv()) {
      // Every value came from the JSON, so no default is needed and no reflection is used.
      PostContent(
        image = image,
        text = text,
        parentImage = parentImage,
        userReferenceImages = userReferenceImages,
        userReferenceImagesV2 = userReferenceImagesV2,
        systemReferenceImages = systemReferenceImages,
        userPrompt = userPrompt,
        manual = manual,
        templateId = templateId,
        originalImagePath = originalImagePath,
        artworkPath = artworkPath,
        graffitiPath = graffitiPath,
        stylePath = stylePath,
        referencePath = referencePath,
        strokePath = strokePath,
        generationStatus = generationStatus,
        prompt = prompt,
        numStroke = numStroke,
        promptStruct = promptStruct,
        mode = mode,
        backgroundPath = backgroundPath,
        strokeMaskPath = strokeMaskPath,
        seed = seed,
        images = images,
        relatedUpdateId = relatedUpdateId,
        imageMetadata = imageMetadata
      )
    } else {
      // The parameter types must match PostContent's primary constructor in declaration order,
      // followed by the primitive Int mask and the marker type. If PostContent gains, loses or
      // reorders a property, this lookup throws NoSuchMethodException on the first object with a
      // missing key. The also block stores the result for later calls.
      val localConstructor: Constructor<PostContent>? = constructorRef
        ?: PostContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, List::class.java, List::class.java,
        List::class.java, String::class.java, Boolean::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        String::class.java, Long::class.javaObjectType, PromptStruct::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaObjectType, List::class.java,
        String::class.java, ImageMeta::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Each set bit in mask0 tells the constructor to ignore the argument at that position and
      // use its declared default, so the nulls passed there for absent keys never reach the
      // object; the trailing marker is passed as null.
      localConstructor!!.newInstance(
          image,
          text,
          parentImage,
          userReferenceImages,
          userReferenceImagesV2,
          systemReferenceImages,
          userPrompt,
          manual,
          templateId,
          originalImagePath,
          artworkPath,
          graffitiPath,
          stylePath,
          referencePath,
          strokePath,
          generationStatus,
          prompt,
          numStroke,
          promptStruct,
          mode,
          backgroundPath,
          strokeMaskPath,
          seed,
          images,
          relatedUpdateId,
          imageMetadata,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * Writes every key in the same order as options, null or not; with Moshi's JsonWriter a null
   * value and its name are dropped unless serializeNulls is on. A null PostContent is rejected, so
   * nullable use needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: PostContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("parent_image")
    nullableStringAdapter.toJson(writer, value_.parentImage)
    writer.name("user_reference_images")
    nullableListOfStringAdapter.toJson(writer, value_.userReferenceImages)
    writer.name("user_reference_images_v2")
    nullableListOfUserReferenceImageItemAdapter.toJson(writer, value_.userReferenceImagesV2)
    writer.name("system_reference_images")
    nullableListOfStringAdapter.toJson(writer, value_.systemReferenceImages)
    writer.name("user_prompt")
    nullableStringAdapter.toJson(writer, value_.userPrompt)
    writer.name("manual")
    nullableBooleanAdapter.toJson(writer, value_.manual)
    writer.name("template_id")
    nullableStringAdapter.toJson(writer, value_.templateId)
    writer.name("original_image_path")
    nullableStringAdapter.toJson(writer, value_.originalImagePath)
    writer.name("artwork_path")
    nullableStringAdapter.toJson(writer, value_.artworkPath)
    writer.name("graffiti_path")
    nullableStringAdapter.toJson(writer, value_.graffitiPath)
    writer.name("style_path")
    nullableStringAdapter.toJson(writer, value_.stylePath)
    writer.name("reference_path")
    nullableStringAdapter.toJson(writer, value_.referencePath)
    writer.name("stroke_path")
    nullableStringAdapter.toJson(writer, value_.strokePath)
    writer.name("generation_status")
    nullableIntAdapter.toJson(writer, value_.generationStatus)
    writer.name("prompt")
    nullableStringAdapter.toJson(writer, value_.prompt)
    writer.name("num_stroke")
    nullableLongAdapter.toJson(writer, value_.numStroke)
    writer.name("prompt_struct")
    nullablePromptStructAdapter.toJson(writer, value_.promptStruct)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value_.mode)
    writer.name("background_path")
    nullableStringAdapter.toJson(writer, value_.backgroundPath)
    writer.name("stroke_mask_path")
    nullableStringAdapter.toJson(writer, value_.strokeMaskPath)
    writer.name("seed")
    nullableIntAdapter.toJson(writer, value_.seed)
    writer.name("images")
    nullableListOfStringAdapter.toJson(writer, value_.images)
    writer.name("related_update_id")
    nullableStringAdapter.toJson(writer, value_.relatedUpdateId)
    writer.name("image_metadata")
    nullableImageMetaAdapter.toJson(writer, value_.imageMetadata)
    writer.endObject()
  }
}
