/*
 * Converts FusionGenerateWithFormRequest to and from JSON with Moshi, using seven snake_case
 * names, with form carried as a String-keyed map of FusionReference. fromJson reads names in any
 * order through the options table and clears one mask bit for each optional name seen. The mask
 * then picks the direct constructor or the reflective defaults constructor, so omitted fields get
 * the data class defaults. toJson writes the fields back in declaration order.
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
 * Adapter cho FusionGenerateWithFormRequest, order template_id -> feature -> ratio -> form -> source -> override_task_id -> version.
 */
class FusionGenerateWithFormRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FusionGenerateWithFormRequest>() {
    /**
     * Looked up lazily only when some optional field is missing, then reused. Concurrent first
     * calls may both resolve it, which just redoes the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FusionGenerateWithFormRequest>? = null

    /**
     * The position of each name is the selectName result, the when branch and the mask bit, and
     * all three must stay aligned.
     */
    private val options = JsonReader.Options.of(
        "template_id", "feature", "ratio", "form", "source", "override_task_id", "version"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "templateId")
    private val nullableFusionFeatureAdapter: JsonAdapter<FusionFeature?> = moshi.adapter(FusionFeature::class.java, emptySet(), "feature")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "ratio")
    /**
     * The parameterized Map<String, FusionReference> type is required so the delegate builds
     * FusionReference values instead of generic maps.
     */
    private val nullableMapOfStringFusionReferenceAdapter =
        moshi.adapter<Map<String, FusionReference>>(
            Types.newParameterizedType(Map::class.java, String::class.java, FusionReference::class.java),
            emptySet(),
            "form"
        )
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "version")

    override fun toString(): String = "GeneratedJsonAdapter(FusionGenerateWithFormRequest)"

    override fun fromJson(reader: JsonReader): FusionGenerateWithFormRequest {
        var templateId: String? = null
        var feature: FusionFeature? = null
        var ratio: String? = null
        var form: Map<String, FusionReference>? = null
        var source: String? = null
        var overrideTaskId: String? = null
        // Dummy value for the defaults path: if version is missing, its bit stays set and the
        // constructor uses 3.
        var version: Int? = 0
        // Bits 1 to 6 stand for feature through version, and bit 0 (template_id) is never cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both calls are needed because selectName leaves an unknown name unread. If a
                    // key is repeated, the later value overwrites the earlier one.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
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
                    form = nullableMapOfStringFusionReferenceAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    overrideTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // An explicit JSON null for version is an error, because the property is a
                    // non-null Int.
                    version = intAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                    mask0 = mask0 and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()

        // -127 equals -1 minus 126 (bits 1 to 6), meaning all six optional names were present. A
        // body with only template_id keeps mask0 at -1, goes to the reflective path, and gets
        // version 3.
        return if (mask0 == -127) {
            FusionGenerateWithFormRequest(
                templateId = templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
                feature = feature,
                ratio = ratio,
                form = form,
                source = source,
                overrideTaskId = overrideTaskId,
                version = version!!
            )
        } else {
            // Matches Kotlin's synthetic constructor: the seven properties, an Int mask and a
            // marker parameter, with the first Int being version.
            val constructorRef = this.constructorRef ?: FusionGenerateWithFormRequest::class.java.getDeclaredConstructor(
                String::class.java,
                FusionFeature::class.java,
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Still-set mask bits make the constructor ignore the passed value for that slot and
            // apply the default.
            constructorRef.newInstance(
                templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
                feature,
                ratio,
                form,
                source,
                overrideTaskId,
                version,
                mask0,
                null as Any?
            )
        }
    }

    /**
     * A null top-level value throws instead of writing JSON null. Null fields are passed to the
     * writer, whose serializeNulls setting decides whether they are emitted.
     */
    override fun toJson(writer: JsonWriter, value: FusionGenerateWithFormRequest?) {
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
            writer.name("form")
            nullableMapOfStringFusionReferenceAdapter.toJson(writer, value.form)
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
