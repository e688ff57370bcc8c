/*
 * Converts RemixWithTemplateAiMagicRequest to and from a JSON object with fourteen snake_case
 * keys. fromJson matches each key against the options table by index, reads its value with one of
 * four delegate adapters, and records which optional properties appeared by clearing bits in
 * mask0. When every optional key was present it calls the primary constructor directly. Otherwise
 * it calls Kotlin's synthetic defaults constructor, found by reflection and cached in
 * constructorRef, and passes the mask so absent properties take the class's declared defaults.
 * toJson writes all fourteen keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemixWithTemplateAiMagicRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemixWithTemplateAiMagicRequest>() {
    /**
     * Key order here fixes the index selectName returns, and with it each when branch and each
     * mask bit: index n maps to bit n. Reordering these keys without renumbering the branches
     * would mix up properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "entry_point_post_id",
            "related_asset_id",
            "related_post_id",
            "related_element_id",
            "carriage_post_id",
            "parent_id",
            "mode",
            "template_id",
            "feature",
            "ratio",
            "form",
            "source",
            "override_task_id",
            "version",
        )

    /**
     * Shared by all eleven nullable string properties; a JSON null yields null here rather than an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "entryPointPostId",
        )

    /**
     * fromJson rejects a null result from this adapter, because feature has no nullable form in
     * this request.
     */
    private val remixFeatureAdapter: JsonAdapter<RemixFeature> =
        moshi.adapter(
            RemixFeature::class.java,
            emptySet(),
            "feature",
        )

    private val nullableMapOfStringFusionReferenceAdapter: JsonAdapter<Map<String, FusionReference>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                FusionReference::class.java,
            ),
            emptySet(),
            "form",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "version",
        )

    @Volatile
    private var constructorRef: Constructor<RemixWithTemplateAiMagicRequest>? = null

    override fun fromJson(reader: JsonReader): RemixWithTemplateAiMagicRequest {
        var entryPointPostId: String? = null
        var relatedAssetId: String? = null
        var relatedPostId: String? = null
        var relatedElementId: String? = null
        var carriagePostId: String? = null
        var parentId: String? = null
        var mode: String? = null
        var templateId: String? = null
        var feature: RemixFeature? = null
        var ratio: String? = null
        var form: Map<String, FusionReference>? = null
        var source: String? = null
        var overrideTaskId: String? = null
        var version: Int = 0
        // All bits start set, meaning every property is absent, and reading an optional key clears
        // its bit. Bit 8 (feature) is never cleared because feature has no default and is checked
        // separately.
        var mask0: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null still clears the bit, so null overrides the declared
                    // default. A repeated key overwrites the earlier value.
                    entryPointPostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b1.inv()
                }

                1 -> {
                    relatedAssetId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b10.inv()
                }

                2 -> {
                    relatedPostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b100.inv()
                }

                3 -> {
                    relatedElementId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b1000.inv()
                }

                4 -> {
                    carriagePostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b10000.inv()
                }

                5 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b100000.inv()
                }

                6 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b1000000.inv()
                }

                7 -> {
                    templateId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b10000000.inv()
                }

                // No mask bit is cleared here: a JSON null throws unexpectedNull at once, and an
                // absent key throws missingProperty when the object is built.
                8 -> {
                    feature =
                        remixFeatureAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "feature",
                            "feature",
                            reader,
                        )
                }

                9 -> {
                    ratio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b1000000000.inv()
                }

                10 -> {
                    form = nullableMapOfStringFusionReferenceAdapter.fromJson(reader)
                    mask0 = mask0 and 0b10000000000.inv()
                }

                11 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b100000000000.inv()
                }

                12 -> {
                    overrideTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b1000000000000.inv()
                }

                13 -> {
                    version =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "version",
                            "version",
                            reader,
                        )
                    // A null version is rejected above, but an absent one leaves bit 13 set so the
                    // declared default applies.
                    mask0 = mask0 and 0b10000000000000.inv()
                }
            }
        }
        reader.endObject()

        // -0x3f00 has every bit set except bits 0–7 and 9–13, which holds only when all thirteen
        // optional keys were read. Example: an object lacking only "ratio" keeps bit 9 set, giving
        // -0x3f00 + 0x200, so the defaults path runs.
        return if (mask0 == -0x3f00) {
            RemixWithTemplateAiMagicRequest(
                entryPointPostId = entryPointPostId,
                relatedAssetId = relatedAssetId,
                relatedPostId = relatedPostId,
                relatedElementId = relatedElementId,
                carriagePostId = carriagePostId,
                parentId = parentId,
                mode = mode,
                templateId = templateId,
                feature = feature ?: throw Util.missingProperty("feature", "feature", reader),
                ratio = ratio,
                form = form,
                source = source,
                overrideTaskId = overrideTaskId,
                version = version,
            )
        } else {
            // The parameter list mirrors the synthetic constructor Kotlin emits for default
            // arguments: the fourteen properties, then the Int mask and the marker. Any change to
            // the class's properties must be matched here, or getDeclaredConstructor throws.
            val constructorLocal =
                constructorRef
                    ?: RemixWithTemplateAiMagicRequest::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        RemixFeature::class.java,
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // For each parameter whose mask bit is still set, the constructor ignores the
            // placeholder passed here and uses the default instead. For example, version is passed
            // as 0 but is replaced by its default when bit 13 is set.
            constructorLocal.newInstance(
                entryPointPostId,
                relatedAssetId,
                relatedPostId,
                relatedElementId,
                carriagePostId,
                parentId,
                mode,
                templateId,
                feature ?: throw Util.missingProperty("feature", "feature", reader),
                ratio,
                form,
                source,
                overrideTaskId,
                version,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RemixWithTemplateAiMagicRequest?,
    ) {
        // A null input throws; wrap the adapter with nullSafe() to write JSON null. Null
        // properties still go through the nullable adapters, so whether their keys appear depends
        // on the writer's serializeNulls setting.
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
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("template_id")
        nullableStringAdapter.toJson(writer, value_.templateId)
        writer.name("feature")
        remixFeatureAdapter.toJson(writer, value_.feature)
        writer.name("ratio")
        nullableStringAdapter.toJson(writer, value_.ratio)
        writer.name("form")
        nullableMapOfStringFusionReferenceAdapter.toJson(writer, value_.form)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("override_task_id")
        nullableStringAdapter.toJson(writer, value_.overrideTaskId)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RemixWithTemplateAiMagicRequest)"
}
