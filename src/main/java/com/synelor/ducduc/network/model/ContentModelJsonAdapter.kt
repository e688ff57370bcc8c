/*
 * Converts ContentModel to and from JSON with Moshi, mapping each snake_case key to its property
 * through nested adapters built once from the given Moshi. fromJson matches keys by their position
 * in options and skips unknown keys. It also keeps a bit mask recording whether the defaulted
 * related_update_id key appeared. If the key appeared, the plain constructor runs; if not, a
 * cached reflective constructor that takes the mask applies the declared default. toJson writes
 * all five keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ContentModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentModel>() {
  /**
   * The order of these names sets the indexes that selectName returns and that the when branches
   * in fromJson expect, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "images", "text",
      "related_update_id", "image_metadata")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "images")

  private val nullableImageMetaAdapter: JsonAdapter<ImageMeta?> = moshi.adapter(ImageMeta::class.java,
      emptySet(), "imageMetadata")

  /**
   * Holds the reflective default-argument constructor once the first parse needs it; Volatile
   * makes the stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ContentModel>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ContentModel").append(')')
  }

  public override fun fromJson(reader: JsonReader): ContentModel {
    var image: String? = null
    var images: List<String>? = null
    var text: String? = null
    var relatedUpdateId: String? = null
    var imageMetadata: ImageMeta? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> image = nullableStringAdapter.fromJson(reader)
        1 -> images = nullableListOfStringAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        3 -> {
          relatedUpdateId = nullableStringAdapter.fromJson(reader)
          // Clears bit 3, which stands for the fourth constructor parameter, leaving mask at
          // 0xfffffff7; this marks relatedUpdateId as present even when its value is null.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> imageMetadata = nullableImageMetaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON containing related_update_id leaves mask at 0xfffffff7, so the plain
    // constructor runs. JSON without it keeps mask at -1, so the synthetic constructor applies the
    // default.
    if (mask == 0xfffffff7.toInt()) {
      return ContentModel(
        image = image,
        images = images,
        text = text,
        relatedUpdateId = relatedUpdateId,
        imageMetadata = imageMetadata,
      )
    } else {
      val localConstructor: Constructor<ContentModel> = this.constructorRef ?:
          ContentModel::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          String::class.java, String::class.java, ImageMeta::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter of the synthetic constructor.
      return localConstructor.newInstance(
        image,
        images,
        text,
        relatedUpdateId,
        imageMetadata,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ContentModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("images")
    nullableListOfStringAdapter.toJson(writer, value_.images)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("related_update_id")
    nullableStringAdapter.toJson(writer, value_.relatedUpdateId)
    writer.name("image_metadata")
    nullableImageMetaAdapter.toJson(writer, value_.imageMetadata)
    writer.endObject()
  }
}
