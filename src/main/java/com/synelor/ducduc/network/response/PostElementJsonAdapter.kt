/*
 * Converts PostElement to and from a JSON object of 22 named fields, handing each value to a Moshi
 * adapter chosen by its type. fromJson walks the object once, matches names against options by
 * index, stores each value in a local and clears that index's bit in mask0. When every name was
 * seen it calls PostElement's constructor directly; otherwise it calls the Kotlin
 * default-arguments constructor by reflection, cached in constructorRef, so absent fields get
 * PostElement's defaults. toJson writes all 22 names in the same order. Changing PostElement's
 * properties means updating options, the when branches, the bit masks, the reflective parameter
 * list and toJson together.
 */
package com.synelor.ducduc.network.response

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostElementJsonAdapter(moshi: Moshi) : JsonAdapter<PostElement>() {

  /**
   * selectName returns a name's position in this list, so each position is both its when branch
   * and its mask0 bit; several JSON names differ from the property names, such as ai for isAI,
   * image for imageUrl and asset_id for assetId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ai", "type", "image", "content", "image_shape",
      "content_shape", "materials", "uid", "asset_id", "ratio", "template", "localUri",
      "isLocalElement", "generatedState", "generateType", "generateFailReason", "process", "taskId",
      "isSelectImage", "isPushSuccess", "fromType", "UDID")

  /**
   * Shared by isAI and isLocalElement.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAI")

  /**
   * Shared by type, image and content; a null read through it becomes an error in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Shared by image_shape and content_shape.
   */
  private val shapeAdapter: JsonAdapter<Shape> = moshi.adapter(Shape::class.java, emptySet(),
      "imageShape")

  /**
   * Built for MutableList<AIMaterials>, which is java.util.List at runtime, so it serves the
   * List<AIMaterials> property.
   */
  private val nullableMutableListOfAIMaterialsAdapter: JsonAdapter<List<AIMaterials>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, AIMaterials::class.java),
      emptySet(), "materials")

  /**
   * Shared by every nullable String field, from uid through fromType.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uid")

  private val nullableTemplateAdapter: JsonAdapter<Template?> = moshi.adapter(Template::class.java,
      emptySet(), "template")

  private val nullableUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "localUri")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "process")

  /**
   * The boxed Boolean class lets isSelectImage and isPushSuccess read a JSON null as null, unlike
   * booleanAdapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSelectImage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "UDID")

  @Volatile
  private var constructorRef: Constructor<PostElement>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PostElement").append(')')
      }

  override fun fromJson(reader: JsonReader): PostElement {
    // isAI, isLocalElement, process and UDID start at false, 0 and 0L rather than null because,
    // when absent, they still go to the reflective constructor, and reflection rejects null for a
    // primitive parameter.
    var isAI: Boolean? = false
    var type: String? = null
    var imageUrl: String? = null
    var contentUrl: String? = null
    var imageShape: Shape? = null
    var contentShape: Shape? = null
    var materials: List<AIMaterials>? = null
    var uid: String? = null
    var assetId: String? = null
    var ratio: String? = null
    var template: Template? = null
    var localUri: Uri? = null
    var isLocalElement: Boolean? = false
    var generatedState: String? = null
    var generateType: String? = null
    var generateFailReason: String? = null
    var process: Int? = 0
    var taskId: String? = null
    var isSelectImage: Boolean? = null
    var isPushSuccess: Boolean? = null
    var fromType: String? = null
    var UDID: Long? = 0L
    // All 32 bits start set and branch n clears bit n, so after the loop a set bit among the low
    // 22 marks a name the JSON never supplied. A repeated name clears the same bit again, and its
    // later value replaces the earlier one.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the reader
          // lands on the next name.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for this non-null property throws, naming both the property and the JSON
          // name, so an explicit null never falls back to a default.
          isAI = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAI", "ai", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
              "image", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          contentUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentUrl",
              "content", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          imageShape = shapeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageShape",
              "image_shape", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          contentShape = shapeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentShape",
              "content_shape", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // For nullable fields an explicit null is kept and still clears the bit, so a JSON null
          // gives null while a missing name gives PostElement's default.
          materials = nullableMutableListOfAIMaterialsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          uid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          assetId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          ratio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          template = nullableTemplateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          localUri = nullableUriAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          isLocalElement = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isLocalElement", "isLocalElement", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          generatedState = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          generateType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          generateFailReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          // Read as an Int, so a number with a fraction or outside the Int range fails in the
          // reader, and a null throws here.
          process = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("process", "process",
              reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          taskId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          isSelectImage = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          isPushSuccess = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          fromType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          UDID = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("UDID", "UDID", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // With all 22 names seen, bits 0 to 21 are clear and mask0 is 0xffc00000, so every !! holds
    // and no reflection is needed. If only ai and type were sent, mask0 is 0xfffffffc and the else
    // branch runs.
    return if (mask0 == 0xffc00000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      PostElement(
        isAI = isAI!!,
        type = type!!,
        imageUrl = imageUrl!!,
        contentUrl = contentUrl!!,
        imageShape = imageShape!!,
        contentShape = contentShape!!,
        materials = materials,
        uid = uid,
        assetId = assetId,
        ratio = ratio,
        template = template,
        localUri = localUri,
        isLocalElement = isLocalElement!!,
        generatedState = generatedState,
        generateType = generateType,
        generateFailReason = generateFailReason,
        process = process!!,
        taskId = taskId,
        isSelectImage = isSelectImage,
        isPushSuccess = isPushSuccess,
        fromType = fromType,
        UDID = UDID!!
      )
    } else {
      // These classes must match PostElement's constructor exactly: primitive boolean for isAI and
      // isLocalElement, boxed Boolean for the two nullable flags, then a trailing Int mask and the
      // DefaultConstructorMarker class. A mismatch makes getDeclaredConstructor throw
      // NoSuchMethodException.
      val localConstructor: Constructor<PostElement> = this.constructorRef ?:
          PostElement::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java,
          String::class.java, String::class.java, Shape::class.java, Shape::class.java,
          MutableList::class.java, String::class.java, String::class.java, String::class.java,
          Template::class.java, Uri::class.java, Boolean::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java, String::class.java,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          Long::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
              }
      // Arguments follow the constructor's order. Each still-set bit in mask0 makes the
      // constructor use that parameter's default instead of the value passed, and the marker
      // argument is null.
      localConstructor.newInstance(
          /* isAI */ isAI,
          /* type */ type,
          /* imageUrl */ imageUrl,
          /* contentUrl */ contentUrl,
          /* imageShape */ imageShape,
          /* contentShape */ contentShape,
          /* materials */ materials,
          /* uid */ uid,
          /* assetId */ assetId,
          /* ratio */ ratio,
          /* template */ template,
          /* localUri */ localUri,
          /* isLocalElement */ isLocalElement,
          /* generatedState */ generatedState,
          /* generateType */ generateType,
          /* generateFailReason */ generateFailReason,
          /* process */ process,
          /* taskId */ taskId,
          /* isSelectImage */ isSelectImage,
          /* isPushSuccess */ isPushSuccess,
          /* fromType */ fromType,
          /* UDID */ UDID,
          /* mask0 */ mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all 22 names every time, in options order, with the same adapters fromJson uses; a null
   * value_ throws, so callers that need nulls wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PostElement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ai")
    booleanAdapter.toJson(writer, value_.isAI)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("image")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("content")
    stringAdapter.toJson(writer, value_.contentUrl)
    writer.name("image_shape")
    shapeAdapter.toJson(writer, value_.imageShape)
    writer.name("content_shape")
    shapeAdapter.toJson(writer, value_.contentShape)
    writer.name("materials")
    nullableMutableListOfAIMaterialsAdapter.toJson(writer, value_.materials)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("asset_id")
    nullableStringAdapter.toJson(writer, value_.assetId)
    writer.name("ratio")
    nullableStringAdapter.toJson(writer, value_.ratio)
    writer.name("template")
    nullableTemplateAdapter.toJson(writer, value_.template)
    writer.name("localUri")
    nullableUriAdapter.toJson(writer, value_.localUri)
    writer.name("isLocalElement")
    booleanAdapter.toJson(writer, value_.isLocalElement)
    writer.name("generatedState")
    nullableStringAdapter.toJson(writer, value_.generatedState)
    writer.name("generateType")
    nullableStringAdapter.toJson(writer, value_.generateType)
    writer.name("generateFailReason")
    nullableStringAdapter.toJson(writer, value_.generateFailReason)
    writer.name("process")
    intAdapter.toJson(writer, value_.process)
    writer.name("taskId")
    nullableStringAdapter.toJson(writer, value_.taskId)
    writer.name("isSelectImage")
    nullableBooleanAdapter.toJson(writer, value_.isSelectImage)
    writer.name("isPushSuccess")
    nullableBooleanAdapter.toJson(writer, value_.isPushSuccess)
    writer.name("fromType")
    nullableStringAdapter.toJson(writer, value_.fromType)
    writer.name("UDID")
    longAdapter.toJson(writer, value_.UDID)
    writer.endObject()
  }
}
