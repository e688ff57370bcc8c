/*
 * Converts GenerateImageRequestModel to and from JSON with Moshi, mapping snake_case keys such as
 * graffiti_alpha and generation_status onto the model's properties. fromJson walks the object
 * once, matching each key against the options table by index and decoding it with a delegate
 * adapter built from the shared Moshi instance. Five properties are required and are rejected when
 * null or absent. Four optional ones record whether their key appeared in a bitmask, and that
 * bitmask decides whether the primary constructor or Kotlin's default-argument constructor builds
 * the result. toJson writes every property back under the same keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateImageRequestModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateImageRequestModel>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("graffiti", "graffiti_alpha",
        "seed", "stroke_mask", "has_background", "keep_mask", "generation_status",
        "reference", "reference_path", "style", "style_path", "width", "height",
        "prompt", "channel", "language", "mode", "prompt_struct", "album_id",
        "session_id", "background_path", "stroke", "uid", "original_image_path")

    /**
     * Looked up once when the adapter is built and shared by every nullable String property, for
     * both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "graffiti")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "seed")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasBackground")

    /**
     * Primitive Int adapter for generationStatus, the only required numeric property; unlike
     * nullableIntAdapter, it is paired with checks that reject a null or missing value.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "generationStatus")

    /**
     * Serves the required text properties channel, language, mode and uid; nullableStringAdapter
     * handles every other String.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "channel")

    private val nullablePromptStructModelAdapter: JsonAdapter<PromptStructModel?> =
        moshi.adapter(PromptStructModel::class.java, emptySet(), "promptStruct")

    /**
     * Default-argument constructor, found by reflection the first time it is needed and then
     * cached; volatile so a value stored by one thread is seen by others, while a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GenerateImageRequestModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GenerateImageRequestModel)"

    override fun fromJson(reader: JsonReader): GenerateImageRequestModel? {
        // Starts with all 32 bits set. When its key appears, each of graffiti_alpha, stroke_mask,
        // reference and style clears the bit at its constructor parameter position (1, 3, 7, 9),
        // even if the value is null.
        var mask = -1
        reader.beginObject()
        var graffiti: String? = null
        var graffitiAlpha: String? = null
        var seed: Int? = null
        var strokeMask: String? = null
        var hasBackground: Boolean? = null
        var keepMask: String? = null
        var generationStatus: Int? = null
        var reference: String? = null
        var referencePath: String? = null
        var style: String? = null
        var stylePath: String? = null
        var width: Int? = null
        var height: Int? = null
        var prompt: String? = null
        var channel: String? = null
        var language: String? = null
        var mode: String? = null
        var promptStruct: PromptStructModel? = null
        var albumId: String? = null
        var sessionId: String? = null
        var backgroundPath: String? = null
        var stroke: String? = null
        var uid: String? = null
        var originalImagePath: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // graffiti clears no mask bit, so an absent key and an explicit null both
                    // reach the constructor as null.
                    graffiti = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    graffitiAlpha = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 records that graffitiAlpha was present, so an explicit null
                    // is passed through instead of being replaced by the constructor default.
                    mask = mask and 2.inv()
                }
                2 -> {
                    seed = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    strokeMask = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    hasBackground = nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    keepMask = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    // An explicit JSON null for a required property fails here at once with
                    // unexpectedNull; a key that never appears is caught after endObject with
                    // missingProperty instead.
                    generationStatus = intAdapter.fromJson(reader)
                    if (generationStatus == null) {
                        throw Util.unexpectedNull("generationStatus", "generation_status", reader)
                    }
                }
                7 -> {
                    reference = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    referencePath = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    stylePath = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    width = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    height = nullableIntAdapter.fromJson(reader)
                }
                13 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    channel = stringAdapter.fromJson(reader)
                    if (channel == null) {
                        throw Util.unexpectedNull("channel", "channel", reader)
                    }
                }
                15 -> {
                    language = stringAdapter.fromJson(reader)
                    if (language == null) {
                        throw Util.unexpectedNull("language", "language", reader)
                    }
                }
                16 -> {
                    mode = stringAdapter.fromJson(reader)
                    if (mode == null) {
                        throw Util.unexpectedNull("mode", "mode", reader)
                    }
                }
                17 -> {
                    promptStruct = nullablePromptStructModelAdapter.fromJson(reader)
                }
                18 -> {
                    albumId = nullableStringAdapter.fromJson(reader)
                }
                19 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                }
                20 -> {
                    backgroundPath = nullableStringAdapter.fromJson(reader)
                }
                21 -> {
                    stroke = nullableStringAdapter.fromJson(reader)
                }
                22 -> {
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                23 -> {
                    originalImagePath = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xfffffd75 is -1 with bits 1, 3, 7 and 9 cleared, which means all four tracked keys
        // appeared and every argument is known, so the primary constructor is called. Example: a
        // body with only graffiti_alpha and style gives -1 & ~2 & ~0x200 = 0xfffffdfd, which falls
        // to the default-argument path.
        if (mask == 0xfffffd75.toInt()) {
            @Suppress("UNCHECKED_CAST")
            if (generationStatus == null) {
                throw Util.missingProperty("generationStatus", "generation_status", reader)
            } else {
                if (channel == null) {
                    throw Util.missingProperty("channel", "channel", reader)
                } else {
                    if (language == null) {
                        throw Util.missingProperty("language", "language", reader)
                    } else {
                        if (mode == null) {
                            throw Util.missingProperty("mode", "mode", reader)
                        } else {
                            if (uid == null) {
                                throw Util.missingProperty("uid", "uid", reader)
                            } else {
                                // Values read as null, including the four tracked ones, go to the
                                // constructor unchanged because no defaults are needed on this
                                // path.
                                return GenerateImageRequestModel(
                                    graffiti,
                                    graffitiAlpha,
                                    seed,
                                    strokeMask,
                                    hasBackground,
                                    keepMask,
                                    generationStatus,
                                    reference,
                                    referencePath,
                                    style,
                                    stylePath,
                                    width,
                                    height,
                                    prompt,
                                    channel,
                                    language,
                                    mode,
                                    promptStruct,
                                    albumId,
                                    sessionId,
                                    backgroundPath,
                                    stroke,
                                    uid,
                                    originalImagePath
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Matches Kotlin's synthetic default-argument constructor: the 24 property types, then
            // an Int bitmask and the DefaultConstructorMarker. generationStatus is the only
            // primitive int among the properties, so its slot uses javaPrimitiveType.
            val localConstructor: Constructor<GenerateImageRequestModel> =
                this.constructorRef ?: GenerateImageRequestModel::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaObjectType,
                String::class.java, Boolean::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, PromptStructModel::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }

            // The same required-property checks as the primary path run here, so both paths report
            // a missing property the same way.
            @Suppress("UNCHECKED_CAST")
            if (generationStatus == null) {
                throw Util.missingProperty("generationStatus", "generation_status", reader)
            } else {
                if (channel == null) {
                    throw Util.missingProperty("channel", "channel", reader)
                } else {
                    if (language == null) {
                        throw Util.missingProperty("language", "language", reader)
                    } else {
                        if (mode == null) {
                            throw Util.missingProperty("mode", "mode", reader)
                        } else {
                            if (uid == null) {
                                throw Util.missingProperty("uid", "uid", reader)
                            } else {
                                // Bits still set in mask tell the constructor which parameters to
                                // replace with their declared defaults. In the example above, bits
                                // 3 and 7 remain, so strokeMask and reference get defaults while
                                // graffitiAlpha and style keep the values that were read. The
                                // trailing null fills the marker slot.
                                return localConstructor.newInstance(
                                    graffiti,
                                    graffitiAlpha,
                                    seed,
                                    strokeMask,
                                    hasBackground,
                                    keepMask,
                                    generationStatus,
                                    reference,
                                    referencePath,
                                    style,
                                    stylePath,
                                    width,
                                    height,
                                    prompt,
                                    channel,
                                    language,
                                    mode,
                                    promptStruct,
                                    albumId,
                                    sessionId,
                                    backgroundPath,
                                    stroke,
                                    uid,
                                    originalImagePath,
                                    mask,
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; wrapping this adapter with
     * nullSafe() is what allows null.
     */
    override fun toJson(writer: JsonWriter, value: GenerateImageRequestModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, nulls included; whether a null entry actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("graffiti")
        nullableStringAdapter.toJson(writer, value.graffiti)
        writer.name("graffiti_alpha")
        nullableStringAdapter.toJson(writer, value.graffitiAlpha)
        writer.name("seed")
        nullableIntAdapter.toJson(writer, value.seed)
        writer.name("stroke_mask")
        nullableStringAdapter.toJson(writer, value.strokeMask)
        writer.name("has_background")
        nullableBooleanAdapter.toJson(writer, value.hasBackground)
        writer.name("keep_mask")
        nullableStringAdapter.toJson(writer, value.keepMask)
        writer.name("generation_status")
        // generationStatus is a non-null Int on the model, so it always goes out through the
        // primitive adapter.
        intAdapter.toJson(writer, value.generationStatus)
        writer.name("reference")
        nullableStringAdapter.toJson(writer, value.reference)
        writer.name("reference_path")
        nullableStringAdapter.toJson(writer, value.referencePath)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("style_path")
        nullableStringAdapter.toJson(writer, value.stylePath)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("prompt")
        nullableStringAdapter.toJson(writer, value.prompt)
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("mode")
        stringAdapter.toJson(writer, value.mode)
        writer.name("prompt_struct")
        nullablePromptStructModelAdapter.toJson(writer, value.promptStruct)
        writer.name("album_id")
        nullableStringAdapter.toJson(writer, value.albumId)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("background_path")
        nullableStringAdapter.toJson(writer, value.backgroundPath)
        writer.name("stroke")
        nullableStringAdapter.toJson(writer, value.stroke)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("original_image_path")
        nullableStringAdapter.toJson(writer, value.originalImagePath)
        writer.endObject()
    }
}
