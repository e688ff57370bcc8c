/*
 * Reads and writes AIMaterials as JSON through Moshi, covering only the eight properties that have
 * JSON names. Reading records which of those names appeared in a bit mask: if all eight appeared,
 * it calls the constructor directly; otherwise it calls a reflectively found constructor that
 * takes the mask, so missing properties get their declared defaults. Writing emits the same eight
 * names, so localUri, isLocal, the input fields and UDID never reach the JSON.
 */
package com.synelor.ducduc.network.response

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AIMaterialsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AIMaterials>() {
  /**
   * The position of each name here is the index that selectName returns, so this order must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("template_key", "type", "image",
      "video", "text", "post_id", "asset_id", "template_id")

  /**
   * One String adapter serves all eight properties, since every one of them is a nullable String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "templateKey")

  /**
   * Caches the reflective constructor after its first lookup so later partial reads reuse it.
   */
  @Volatile
  private var constructorRef: Constructor<AIMaterials>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AIMaterials").append(')')
  }

  override fun fromJson(reader: JsonReader): AIMaterials {
    // Starts with every bit set; each branch clears the bit for its property. For example, input
    // holding only "type" and "text" clears bits 1 and 4, giving 0xffffffed.
    var mask0 = -1
    var templateKey: String? = null
    var type: String? = null
    var imageUrl: String? = null
    var videoUrl: String? = null
    var text: String? = null
    var postId: String? = null
    var assetId: String? = null
    var templateId: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            templateKey = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            imageUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            videoUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            text = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            postId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
          6 -> {
            assetId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            templateId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Equals ~0xff only when all eight low bits were cleared, meaning every JSON name was
      // present.
      if (mask0 == 0b11111111.inv()) {
        return AIMaterials(
        templateKey = templateKey,
        type = type,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        text = text,
        postId = postId,
        assetId = assetId,
        templateId = templateId,
        )
      } else {
        var constructorRefLocal = constructorRef
        // The parameter list adds an Int mask and a marker after the fifteen properties. Its set
        // bits, including bits 8 to 14, which are never cleared, make Kotlin use the defaults in
        // place of the null, false and 0L passed below, so UDID still comes from
        // System.nanoTime().
        val constructor: Constructor<AIMaterials> = constructorRefLocal ?: AIMaterials::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Uri::class.java,
            Boolean::class.java, String::class.java, Array<String>::class.java, String::class.java,
            String::class.java, Long::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return constructor.newInstance(
        templateKey,
        type,
        imageUrl,
        videoUrl,
        text,
        postId,
        assetId,
        templateId,
        null,
        false,
        null,
        null,
        null,
        null,
        0L,
        mask0,
        null,
        )
      }
  }

  /**
   * A null value is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value_: AIMaterials?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
      writer.name("template_key")
      nullableStringAdapter.toJson(writer, value_.templateKey)
      writer.name("type")
      nullableStringAdapter.toJson(writer, value_.type)
      writer.name("image")
      nullableStringAdapter.toJson(writer, value_.imageUrl)
      writer.name("video")
      nullableStringAdapter.toJson(writer, value_.videoUrl)
      writer.name("text")
      nullableStringAdapter.toJson(writer, value_.text)
      writer.name("post_id")
      nullableStringAdapter.toJson(writer, value_.postId)
      writer.name("asset_id")
      nullableStringAdapter.toJson(writer, value_.assetId)
      writer.name("template_id")
      nullableStringAdapter.toJson(writer, value_.templateId)
      writer.endObject()
  }
}
