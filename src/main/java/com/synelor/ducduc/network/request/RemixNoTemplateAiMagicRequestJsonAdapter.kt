/*
 * Converts RemixNoTemplateAiMagicRequest to and from a JSON object with snake_case keys,
 * delegating each value to a Moshi adapter for its type. fromJson matches each key against a fixed
 * name table, stores the value in a local, and clears one bit in an integer mask for every
 * property that has a Kotlin default. When every such property was read it calls the primary
 * constructor directly; otherwise it passes the mask to the class's default-arguments constructor,
 * found once by reflection and cached, so unread properties get their declared defaults. toJson
 * writes all fifteen keys in the table's order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemixNoTemplateAiMagicRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemixNoTemplateAiMagicRequest>() {

    /**
     * Order matters: selectName returns the position of the matched key here, and fromJson's when
     * branches and mask bits are keyed to these positions, so inserting or reordering names means
     * renumbering both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "entry_point_post_id",
            "related_asset_id",
            "related_post_id",
            "related_element_id",
            "carriage_post_id",
            "parent_id",
            "template_id",
            "feature",
            "ratio",
            "prompt",
            "mode",
            "source",
            "override_task_id",
            "references",
            "version",
        )

    /**
     * Shared by all eleven nullable String properties, not only entry_point_post_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "entryPointPostId")

    private val remixFeatureAdapter: JsonAdapter<RemixFeature> =
        moshi.adapter(RemixFeature::class.java, emptySet(), "feature")

    /**
     * Used only for prompt; fromJson treats a null result from it as an error, because prompt is
     * non-null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "prompt")

    private val nullableListOfFusionReferenceAdapter: JsonAdapter<List<FusionReference>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FusionReference::class.java),
            emptySet(),
            "references",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<RemixNoTemplateAiMagicRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RemixNoTemplateAiMagicRequest)"

    override fun fromJson(reader: JsonReader): RemixNoTemplateAiMagicRequest {
        var entryPointPostId: String? = null
        var relatedAssetId: String? = null
        var relatedPostId: String? = null
        var relatedElementId: String? = null
        var carriagePostId: String? = null
        var parentId: String? = null
        var templateId: String? = null
        var feature: RemixFeature? = null
        var ratio: String? = null
        var prompt: String? = null
        var mode: String? = null
        var source: String? = null
        var overrideTaskId: String? = null
        var references: List<FusionReference>? = null
        // This 0 reaches the constructor only when "version" is absent, in which case bit 14 stays
        // set and the default-arguments constructor substitutes the declared default.
        var version: Int? = 0

        // All bits start set, and a set bit means the property was not read and takes its default;
        // bits 7 and 9 (feature, prompt) are never cleared because those properties have no
        // default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their value, nested or not, so extra
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    entryPointPostId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    relatedAssetId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    relatedPostId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    relatedElementId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    carriagePostId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    templateId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                // No mask bit here: feature has no default, so absence is caught after the loop by
                // missingProperty, while an explicit JSON null fails at once with unexpectedNull.
                7 -> {
                    feature =
                        remixFeatureAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("feature", "feature", reader)
                }

                8 -> {
                    ratio = nullableStringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    prompt =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("prompt", "prompt", reader)
                }

                10 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }

                12 -> {
                    overrideTaskId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }

                13 -> {
                    references = nullableListOfFusionReferenceAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }

                14 -> {
                    // The key is optional, but a JSON null is rejected because version is a
                    // non-null Int.
                    version =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("version", "version", reader)
                    mask = mask and 16384.inv()
                }
            }
        }
        reader.endObject()

        // Every property that has a default value was present in the JSON.
        if (mask == -32128) {
            // Example: JSON with all fifteen keys clears bits 0–6, 8 and 10–14, together 32127,
            // and -1 with those bits cleared is -32128, so this path runs; feature and prompt are
            // still checked because the mask does not track them.
            return RemixNoTemplateAiMagicRequest(
                entryPointPostId = entryPointPostId,
                relatedAssetId = relatedAssetId,
                relatedPostId = relatedPostId,
                relatedElementId = relatedElementId,
                carriagePostId = carriagePostId,
                parentId = parentId,
                templateId = templateId,
                feature = feature ?: throw Util.missingProperty("feature", "feature", reader),
                ratio = ratio,
                prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
                mode = mode,
                source = source,
                overrideTaskId = overrideTaskId,
                references = references,
                version = version!!,
            )
        } else {
            // The parameter list mirrors the constructor Kotlin emits for default arguments: the
            // fifteen property types, then an Int bitmask and a DefaultConstructorMarker, so it
            // must change whenever the class's properties change.
            val localConstructor = constructorRef
                ?: RemixNoTemplateAiMagicRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    RemixFeature::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Example: JSON holding only feature and prompt leaves mask at -1, so all thirteen
            // optional properties take their declared defaults; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                entryPointPostId,
                relatedAssetId,
                relatedPostId,
                relatedElementId,
                carriagePostId,
                parentId,
                templateId,
                feature ?: throw Util.missingProperty("feature", "feature", reader),
                ratio,
                prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
                mode,
                source,
                overrideTaskId,
                references,
                version,
                mask,
                null,
            )
        }
    }

    /**
     * Every key is emitted in the same order as the name table; whether JSON nulls for the
     * nullable properties appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemixNoTemplateAiMagicRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entry_point_post_id")
        nullableStringAdapter.toJson(writer, value_.entryPointPostId)
        writer.name("related_asset_id")
        nullableStringAdapter.toJson(writer, value_.relatedAssetId)
        writer.name("related_post_id")
        nullableStringAdapter.toJson(writer, value_.relatedPostId)
        writer.name("related_element_id")
        nullableStringAdapter.toJson(writer, value_.relatedElementId)
        writer.name("carriage_post_id")
        nullableStringAdapter.toJson(writer, value_.carriagePostId)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("template_id")
        nullableStringAdapter.toJson(writer, value_.templateId)
        writer.name("feature")
        remixFeatureAdapter.toJson(writer, value_.feature)
        writer.name("ratio")
        nullableStringAdapter.toJson(writer, value_.ratio)
        writer.name("prompt")
        stringAdapter.toJson(writer, value_.prompt)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("override_task_id")
        nullableStringAdapter.toJson(writer, value_.overrideTaskId)
        writer.name("references")
        nullableListOfFusionReferenceAdapter.toJson(writer, value_.references)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
