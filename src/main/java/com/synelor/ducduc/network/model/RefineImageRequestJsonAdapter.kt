/*
 * Converts RefineImageRequest to and from a JSON object with snake_case keys through Moshi.
 * fromJson reads keys in any order into local nullable slots, handing each value to an adapter
 * fetched from the Moshi instance at construction. It then builds the object through the primary
 * constructor, or through a defaults constructor found by reflection and cached in constructorRef
 * when any of stroke_mask, graffiti or graffiti_path was absent. toJson writes every property
 * under its key in a fixed order. The cached constructor is the adapter's only mutable state.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RefineImageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RefineImageRequest>() {
    /**
     * Key order here fixes the indexes that selectName returns, so uid is case 0 and album_id is
     * case 18; inserting or reordering a key means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "image", "prompt",
            "prompt_struct", "original_image_path", "channel", "seed", "stroke", "stroke_mask",
            "graffiti", "graffiti_path", "generation_status", "reference_path", "style_path", "width",
            "height", "mode", "background_path", "album_id")

    /**
     * Shared by uid, image, prompt, channel and mode, the String properties that must not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    private val nullablePromptStructModelAdapter: JsonAdapter<PromptStructModel?> =
            moshi.adapter(PromptStructModel::class.java, emptySet(), "promptStruct")

    /**
     * Shared by every nullable String property, so a JSON null is stored as null instead of
     * failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "originalImagePath")

    /**
     * Serves seed and generation_status, which are required Int values.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "seed")

    /**
     * Width and height accept JSON null, unlike seed and generation_status.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "width")

    @Volatile
    private var constructorRef: Constructor<RefineImageRequest>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RefineImageRequest").append(')')
    }

    /**
     * A repeated key overwrites the earlier value. A required key given as JSON null fails at once
     * with unexpectedNull, while a required key that never appears fails after the object ends
     * with missingProperty.
     */
    override fun fromJson(reader: JsonReader): RefineImageRequest {
        reader.beginObject()
        // mask0 starts with all 32 bits set. Bits 8, 9 and 10 stand for the constructor parameters
        // strokeMask, graffiti and graffitiPath and are cleared when their keys are read, so a bit
        // still set means that parameter takes its default.
        var mask0 = -1
        var uid: String? = null
        var image: String? = null
        var prompt: String? = null
        var promptStruct: PromptStructModel? = null
        var originalImagePath: String? = null
        var channel: String? = null
        var seed: Int? = null
        var stroke: String? = null
        var strokeMask: String? = null
        var graffiti: String? = null
        var graffitiPath: String? = null
        var generationStatus: Int? = null
        var referencePath: String? = null
        var stylePath: String? = null
        var width: Int? = null
        var height: Int? = null
        var mode: String? = null
        var backgroundPath: String? = null
        var albumId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // uid, image, prompt, channel, seed, generation_status and mode reject JSON
                    // null here; the error carries both the Kotlin name and the JSON key, which
                    // differ only for generationStatus.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)
                }
                1 -> {
                    image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                        "image", reader)
                }
                2 -> {
                    prompt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prompt",
                        "prompt", reader)
                }
                3 -> {
                    promptStruct = nullablePromptStructModelAdapter.fromJson(reader)
                }
                4 -> {
                    originalImagePath = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
                        "channel", reader)
                }
                6 -> {
                    seed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seed", "seed",
                        reader)
                }
                7 -> {
                    stroke = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    strokeMask = nullableStringAdapter.fromJson(reader)
                    // Bit 8 is cleared even when the value is JSON null, so an explicit null
                    // replaces the default rather than falling back to it.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    graffiti = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    graffitiPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    generationStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generationStatus",
                        "generation_status", reader)
                }
                12 -> {
                    referencePath = nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    stylePath = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    width = nullableIntAdapter.fromJson(reader)
                }
                15 -> {
                    height = nullableIntAdapter.fromJson(reader)
                }
                16 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode",
                        "mode", reader)
                }
                17 -> {
                    backgroundPath = nullableStringAdapter.fromJson(reader)
                }
                18 -> {
                    albumId = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys outside options are dropped together with their whole value, nested
                    // objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff8ff is -1 with bits 8 to 10 cleared, reached only when all three defaultable keys
        // appeared. For example, reading stroke_mask and graffiti but not graffiti_path leaves
        // 0xfffffcff, so the reflective path runs and graffitiPath gets its declared default.
        if (mask0 == 0xfffff8ff.toInt()) {
            return RefineImageRequest(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
                promptStruct = promptStruct,
                originalImagePath = originalImagePath,
                channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
                seed = seed ?: throw Util.missingProperty("seed", "seed", reader),
                stroke = stroke,
                strokeMask = strokeMask,
                graffiti = graffiti,
                graffitiPath = graffitiPath,
                generationStatus = generationStatus ?: throw
                        Util.missingProperty("generationStatus", "generation_status", reader),
                referencePath = referencePath,
                stylePath = stylePath,
                width = width,
                height = height,
                mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
                backgroundPath = backgroundPath,
                albumId = albumId
            )
        } else {
            // Parameter types follow the primary constructor in order, with primitive int for seed
            // and generationStatus and boxed Integer for width and height. They end with the Int
            // bitmask and the DefaultConstructorMarker that Kotlin's synthetic defaults
            // constructor takes.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RefineImageRequest> = this.constructorRef ?:
                RefineImageRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, PromptStructModel::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, String::class.java, String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Required values are still checked here, so a missing uid fails the same way on both
            // paths; the trailing mask0 selects defaults and the marker argument is passed as
            // null.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                image ?: throw Util.missingProperty("image", "image", reader),
                prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
                promptStruct,
                originalImagePath,
                channel ?: throw Util.missingProperty("channel", "channel", reader),
                seed ?: throw Util.missingProperty("seed", "seed", reader),
                stroke,
                strokeMask,
                graffiti,
                graffitiPath,
                generationStatus ?: throw Util.missingProperty("generationStatus",
                        "generation_status", reader),
                referencePath,
                stylePath,
                width,
                height,
                mode ?: throw Util.missingProperty("mode", "mode", reader),
                backgroundPath,
                albumId,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all nineteen keys even when a value is null; with a writer whose serializeNulls is
     * off, Moshi drops the name of a null value, so those keys vanish from the output.
     */
    override fun toJson(writer: JsonWriter, value_: RefineImageRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("prompt")
        stringAdapter.toJson(writer, value_.prompt)
        writer.name("prompt_struct")
        nullablePromptStructModelAdapter.toJson(writer, value_.promptStruct)
        writer.name("original_image_path")
        nullableStringAdapter.toJson(writer, value_.originalImagePath)
        writer.name("channel")
        stringAdapter.toJson(writer, value_.channel)
        writer.name("seed")
        intAdapter.toJson(writer, value_.seed)
        writer.name("stroke")
        nullableStringAdapter.toJson(writer, value_.stroke)
        writer.name("stroke_mask")
        nullableStringAdapter.toJson(writer, value_.strokeMask)
        writer.name("graffiti")
        nullableStringAdapter.toJson(writer, value_.graffiti)
        writer.name("graffiti_path")
        nullableStringAdapter.toJson(writer, value_.graffitiPath)
        writer.name("generation_status")
        intAdapter.toJson(writer, value_.generationStatus)
        writer.name("reference_path")
        nullableStringAdapter.toJson(writer, value_.referencePath)
        writer.name("style_path")
        nullableStringAdapter.toJson(writer, value_.stylePath)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("background_path")
        nullableStringAdapter.toJson(writer, value_.backgroundPath)
        writer.name("album_id")
        nullableStringAdapter.toJson(writer, value_.albumId)
        writer.endObject()
    }
}
