/*
 * Converts GenerateTaskResponse to and from JSON with Moshi, mapping keys such as
 * entry_point_post_id and generate_type to the class's properties. fromJson reads keys in any
 * order into local variables. It fails when uid, status or generate_type is null or missing, and
 * it records in a bitmask which defaulted properties the JSON supplied. When all six defaulted
 * properties are present it calls the primary constructor directly. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, cached in constructorRef, so absent fields take
 * the class defaults. toJson writes every property back under the same keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateTaskResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateTaskResponse>() {
  /**
   * selectName returns a position in this list, so the order here must match the numbered branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid",
      "entry_point_post_id", "materials", "prompt", "template", "status", "generate_type",
      "result_asset", "progress")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Serves every optional string: entry_point_post_id, prompt and result_asset.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "entryPointPostId")

  private val listOfGenerateMaterialItemAdapter: JsonAdapter<List<GenerateMaterialItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GenerateMaterialItem::class.java),
      emptySet(), "materials")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "template")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "progress")

  @Volatile
  private var constructorRef: Constructor<GenerateTaskResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GenerateTaskResponse").append(')') }

  override fun fromJson(reader: JsonReader): GenerateTaskResponse {
    var uid: String? = null
    var entryPointPostId: String? = null
    var materials: List<GenerateMaterialItem>? = null
    var prompt: String? = null
    var template: Any? = null
    var status: String? = null
    var generateType: String? = null
    var resultAsset: String? = null
    var progress: Int? = 0
    // Every bit starts set, and each defaulted property clears its own bit once its key is read:
    // bit 1 entry_point_post_id, 2 materials, 3 prompt, 4 template, 7 result_asset and 8 progress.
    // Bits 0, 5 and 6 belong to required properties and are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields from the server do
          // not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        // A uid that is present but null fails here. A uid that is absent fails after the loop
        // with missingProperty.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
            reader)
        1 -> {
          entryPointPostId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // materials may be left out, but an explicit JSON null is rejected.
          materials = listOfGenerateMaterialItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("materials", "materials", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          prompt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          template = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        6 -> generateType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generateType", "generate_type", reader)
        7 -> {
          resultAsset = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
              "progress", reader)
          mask0 = mask0 and 0x100.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfffffe61 is -1 with bits 1, 2, 3, 4, 7 and 8 cleared, so this holds only when all six
    // defaulted keys appeared. For example, JSON lacking only progress leaves bit 8 set, making
    // mask0 0xffffff61, and control falls through to the reflective path.
    if (mask0 == 0xfffffe61.toInt()) {
      if (uid == null) {
        throw Util.missingProperty("uid", "uid", reader)
      }
      // The cleared bit 2 proves materials was read, and its branch throws on null, so this cast
      // cannot fail.
      val nonnullMaterials = materials as List<GenerateMaterialItem>
      if (status == null) {
        throw Util.missingProperty("status", "status", reader)
      }
      if (generateType == null) {
        throw Util.missingProperty("generateType", "generate_type", reader)
      }
      return GenerateTaskResponse(
          uid = uid,
          entryPointPostId = entryPointPostId,
          materials = nonnullMaterials,
          prompt = prompt,
          template = template,
          status = status,
          generateType = generateType,
          resultAsset = resultAsset,
          progress = progress ?: 0
      )
    }
    // Looks up the default-argument constructor: the nine property types, then an int mask and the
    // marker. Set mask bits tell it to use the declared default instead of the value passed.
    val localConstructor = constructorRef ?:
        GenerateTaskResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, List::class.java, String::class.java, Any::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // Required properties have no mask bits, so they must be checked here before the reflective
    // call.
    if (uid == null) {
      throw Util.missingProperty("uid", "uid", reader)
    }
    if (status == null) {
      throw Util.missingProperty("status", "status", reader)
    }
    if (generateType == null) {
      throw Util.missingProperty("generateType", "generate_type", reader)
    }
    // Absent defaulted properties arrive here as null, or 0 for progress, and the constructor
    // ignores them because their bits are set. The final null fills the marker parameter.
    return localConstructor.newInstance(
        uid,
        entryPointPostId,
        materials,
        prompt,
        template,
        status,
        generateType,
        resultAsset,
        progress,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenerateTaskResponse?) {
    // A null value is rejected; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All nine keys are written in a fixed order. Whether null values appear in the output depends
    // on the writer's serializeNulls setting.
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("entry_point_post_id")
    nullableStringAdapter.toJson(writer, value_.entryPointPostId)
    writer.name("materials")
    listOfGenerateMaterialItemAdapter.toJson(writer, value_.materials)
    writer.name("prompt")
    nullableStringAdapter.toJson(writer, value_.prompt)
    writer.name("template")
    nullableAnyAdapter.toJson(writer, value_.template)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("generate_type")
    stringAdapter.toJson(writer, value_.generateType)
    writer.name("result_asset")
    nullableStringAdapter.toJson(writer, value_.resultAsset)
    writer.name("progress")
    intAdapter.toJson(writer, value_.progress)
    writer.endObject()
  }
}
