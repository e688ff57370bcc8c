/*
 * Converts FusionGenerateRequest to and from JSON with Moshi, mapping the snake_case names
 * template_id through version onto its properties. Reading walks the object once and sends each
 * known name to a typed delegate adapter. A bit mask records which optional names appeared, and it
 * decides between the plain constructor and Kotlin's defaults constructor, which is found by
 * reflection and cached. Writing emits the eight properties in the same fixed order as options.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter cho FusionGenerateRequest, order template_id -> feature -> ratio -> prompt -> references -> source -> override_task_id -> version.
 */
class FusionGenerateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FusionGenerateRequest>() {
    @Volatile
    private var constructorRef: Constructor<FusionGenerateRequest>? = null

    /**
     * The index of each name is what selectName returns, and it doubles as the when branch and as
     * the mask0 bit, so a reorder here must be mirrored in both.
     */
    private val options = JsonReader.Options.of(
        "template_id", "feature", "ratio", "prompt", "references", "source", "override_task_id", "version"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "templateId")
    private val nullableFusionFeatureAdapter: JsonAdapter<FusionFeature?> = moshi.adapter(FusionFeature::class.java, emptySet(), "feature")
    /**
     * Shared by ratio, prompt, source and override_task_id, which all accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "ratio")
    private val nullableListOfFusionReferenceAdapter = moshi.adapter<List<FusionReference>>(
        Types.newParameterizedType(List::class.java, FusionReference::class.java), emptySet(), "references"
    )
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "version")

    override fun toString(): String = "GeneratedJsonAdapter(FusionGenerateRequest)"

    override fun fromJson(reader: JsonReader): FusionGenerateRequest {
        var templateId: String? = null
        var feature: FusionFeature? = null
        var ratio: String? = null
        var prompt: String? = null
        var references: List<FusionReference>? = null
        var source: String? = null
        var overrideTaskId: String? = null
        // Placeholder only: if version is absent, its mask bit stays set, and the defaults
        // constructor ignores this 0.
        var version: Int? = 0
        // All bits start set, and reading feature through version clears bits 1 to 7, so a bit
        // still set means that argument takes its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName did not consume an unmatched name, so both the name and its value
                    // are skipped and unknown keys are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // template_id clears no mask bit because it has no default. An explicit null
                    // is rejected here, and a missing key is caught after the loop.
                    templateId = stringAdapter.fromJson(reader)
                    if (templateId == null) {
                        throw Util.unexpectedNull("templateId", "template_id", reader)
                    }
                }
                1 -> {
                    feature = nullableFusionFeatureAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    ratio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    references = nullableListOfFusionReferenceAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    overrideTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    version = intAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()

        // -255 is -1 with bits 1 to 7 cleared (-1 - 254), so every optional name appeared and the
        // regular constructor is enough. With only template_id and version present, mask0 is -129
        // and the defaults path runs.
        return if (mask0 == -255) {
            FusionGenerateRequest(
                templateId = templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
                feature = feature,
                ratio = ratio,
                prompt = prompt,
                references = references,
                source = source,
                overrideTaskId = overrideTaskId,
                version = version!!
            )
        } else {
            // The signature is the eight properties, then the Int mask and the marker that
            // Kotlin's defaults constructor takes. Int appears twice, once for version and once
            // for the mask.
            val constructorRef = this.constructorRef ?: FusionGenerateRequest::class.java.getDeclaredConstructor(
                String::class.java,
                FusionFeature::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Set bits in mask0 tell the constructor which arguments to replace with declared
            // defaults, and the trailing null fills the marker slot.
            constructorRef.newInstance(
                templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
                feature,
                ratio,
                prompt,
                references,
                source,
                overrideTaskId,
                version,
                mask0,
                null as Any?
            )
        }
    }

    /**
     * A top-level null is refused here, and callers wrap the adapter with nullSafe() to write one.
     * Whether null properties appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FusionGenerateRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("template_id")
            stringAdapter.toJson(writer, value.templateId)
            writer.name("feature")
            nullableFusionFeatureAdapter.toJson(writer, value.feature)
            writer.name("ratio")
            nullableStringAdapter.toJson(writer, value.ratio)
            writer.name("prompt")
            nullableStringAdapter.toJson(writer, value.prompt)
            writer.name("references")
            nullableListOfFusionReferenceAdapter.toJson(writer, value.references)
            writer.name("source")
            nullableStringAdapter.toJson(writer, value.source)
            writer.name("override_task_id")
            nullableStringAdapter.toJson(writer, value.overrideTaskId)
            writer.name("version")
            intAdapter.toJson(writer, value.version)
            writer.endObject()
        }
    }
}
