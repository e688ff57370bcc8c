/*
 * Converts TutorialResponse to and from a JSON object with snake_case keys, handing each property
 * to a nested Moshi adapter built once in the constructor. fromJson accepts keys in any order and
 * skips unknown ones. It then builds the object directly when tagged_templates was present, and
 * otherwise through the reflective defaults constructor, which is cached in constructorRef. toJson
 * writes all five keys in a fixed order.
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

public class TutorialResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TutorialResponse>() {
  /**
   * The order of these names fixes the indexes that selectName returns, which the when branches 0
   * to 4 in fromJson match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("origin_catalogues",
      "tagged_templates", "templates", "user_artwork", "origin_updates")

  /**
   * This list adapter is non-null, so fromJson turns a JSON null for origin_catalogues into an
   * error rather than storing it.
   */
  private val listOfPostsRecommendItemAdapter: JsonAdapter<List<PostsRecommendItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostsRecommendItem::class.java),
      emptySet(), "originCatalogues")

  private val nullableTaggedTemplateResponseAdapter: JsonAdapter<TaggedTemplateResponse?> =
      moshi.adapter(TaggedTemplateResponse::class.java, emptySet(), "taggedTemplates")

  private val nullableListOfTemplateInfoAdapter: JsonAdapter<List<TemplateInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TemplateInfo::class.java),
      emptySet(), "templates")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> = moshi.adapter(PostModel::class.java,
      emptySet(), "userArtwork")

  private val nullableListOfPostModelAdapter: JsonAdapter<List<PostModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostModel::class.java), emptySet(),
      "originUpdates")

  /**
   * The defaults constructor is looked up on first need and reused; it is Volatile so other
   * threads see it once it is stored, and racing first calls only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TutorialResponse>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TutorialResponse").append(')') }

  public override fun fromJson(reader: JsonReader): TutorialResponse {
    var originCatalogues: List<PostsRecommendItem>? = null
    var taggedTemplates: TaggedTemplateResponse? = null
    var templates: List<TemplateInfo>? = null
    var userArtwork: PostModel? = null
    var originUpdates: List<PostModel>? = null
    // A cleared bit marks a defaulted constructor parameter whose key was read; only bit 1
    // (taggedTemplates) is ever cleared here, e.g. -1 and 0xfffffffd gives 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null here throws unexpectedNull instead of leaving the field unset.
            originCatalogues =
                listOfPostsRecommendItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originCatalogues", "origin_catalogues", reader)
        }
        1 -> {
            taggedTemplates = nullableTaggedTemplateResponseAdapter.fromJson(reader)
            // Clearing bit 1 records that the key appeared even when its value is null, so the
            // declared default is not applied.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        // No mask bit is cleared for these three, so each is passed as read, or null when its key
        // is absent.
        2 -> templates = nullableListOfTemplateInfoAdapter.fromJson(reader)
        3 -> userArtwork = nullablePostModelAdapter.fromJson(reader)
        4 -> originUpdates = nullableListOfPostModelAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when bit 1 was cleared, meaning tagged_templates appeared in the object.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TutorialResponse(
          originCatalogues = originCatalogues ?: throw Util.missingProperty("originCatalogues", "origin_catalogues", reader),
          taggedTemplates = taggedTemplates,
          templates = templates,
          userArtwork = userArtwork,
          originUpdates = originUpdates
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TutorialResponse> = this.constructorRef ?:
          TutorialResponse::class.java.getDeclaredConstructor(List::class.java, TaggedTemplateResponse::class.java, List::class.java, PostModel::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // With mask0 still -1, the constructor substitutes taggedTemplates' default; the trailing
      // null fills the marker slot, and a missing origin_catalogues still throws missingProperty.
      return localConstructor.newInstance(
          originCatalogues ?: throw Util.missingProperty("originCatalogues", "origin_catalogues", reader),
          taggedTemplates,
          templates,
          userArtwork,
          originUpdates,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TutorialResponse?) {
    // A null value is rejected; callers must wrap the adapter with nullSafe() to write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("origin_catalogues")
    listOfPostsRecommendItemAdapter.toJson(writer, value_.originCatalogues)
    writer.name("tagged_templates")
    nullableTaggedTemplateResponseAdapter.toJson(writer, value_.taggedTemplates)
    writer.name("templates")
    nullableListOfTemplateInfoAdapter.toJson(writer, value_.templates)
    writer.name("user_artwork")
    nullablePostModelAdapter.toJson(writer, value_.userArtwork)
    writer.name("origin_updates")
    nullableListOfPostModelAdapter.toJson(writer, value_.originUpdates)
    writer.endObject()
  }
}
