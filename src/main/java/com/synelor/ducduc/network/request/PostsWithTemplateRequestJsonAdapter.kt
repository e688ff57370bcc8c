/*
 * Converts PostsWithTemplateRequest to and from a JSON object, delegating each property to a Moshi
 * adapter for its type. fromJson fills local variables while keys arrive in any order, and clears
 * one bit of mask0 for each defaulted property it sees. If every such key was present it calls the
 * plain constructor; otherwise it calls the reflected default-argument constructor, which fills
 * the absent properties with their declared defaults. template_id is the only key whose absence or
 * null value is an error. toJson writes all eleven keys in declaration order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PostsWithTemplateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PostsWithTemplateRequest>() {
    /**
     * Selection indices follow this order, from 0 for "references" to 10 for "related_ids_v2".
     * They match both the when branches and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("references", "prompt", "topic_id",
        "update_id", "template_id", "ratio", "manual", "unique_id", "form_input", "version",
        "related_ids_v2")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "references")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "prompt")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "templateId")
    /**
     * The boxed Boolean type lets a JSON null be read into the nullable property.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "manual")
    private val nullableMapOfStringConjureFormInputValueItemAdapter: JsonAdapter<Map<String, ConjureFormInputValueItem>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, ConjureFormInputValueItem::class.java), emptySet(), "formInput")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "version")
    /**
     * The element type is the boxed String, so individual list entries may themselves be null.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.javaObjectType), emptySet(), "relatedIdsV2")
    /**
     * Filled on the first fallback build and reused after that; concurrent first lookups just
     * store equal constructors.
     */
    @Volatile
    private var constructorRef: Constructor<PostsWithTemplateRequest>? = null
    override fun fromJson(reader: JsonReader): PostsWithTemplateRequest {
        var references: List<String>? = null
        var prompt: String? = null
        var topicId: String? = null
        var updateId: String? = null
        var templateId: String? = null
        var ratio: String? = null
        var manual: Boolean? = null
        var uniqueId: String? = null
        var formInput: Map<String, ConjureFormInputValueItem>? = null
        var version: Int? = null
        var relatedIdsV2: List<String?>? = null
        // All bits start set, meaning "use the default". Bit n belongs to selection index n; for
        // example, "prompt" clears bit 1 with 0xFFFFFFFD.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    references = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    topicId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    updateId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // templateId has no default, so it clears no bit, and bit 4 stays set in every
                // outcome.
                4 -> templateId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("templateId",
                    "template_id", reader)
                5 -> {
                    ratio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // An explicit "manual": null stores null and clears the bit, so the default of
                    // false applies only when the key is absent.
                    manual = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    uniqueId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    formInput = nullableMapOfStringConjureFormInputValueItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    version = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    relatedIdsV2 = nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFF810 has bits 0–3 and 5–10 cleared and only bit 4 set, which means every optional
        // key was present. If only "manual" is missing, bit 6 stays set, the mask becomes
        // 0xFFFFF850, and the else branch runs.
        if (mask0 == 0xfffff810.toInt()) {
            return PostsWithTemplateRequest(
                references = references,
                prompt = prompt,
                topicId = topicId,
                updateId = updateId,
                templateId = templateId ?: throw missingProperty("templateId", "template_id", reader),
                ratio = ratio,
                manual = manual,
                uniqueId = uniqueId,
                formInput = formInput,
                version = version,
                relatedIdsV2 = relatedIdsV2
            )
        } else {
            // The signature is the eleven property types, then the int mask and the
            // default-constructor marker. The nullable Boolean and Int are given as boxed types to
            // match the constructor's parameters.
            val localConstructor = constructorRef ?: PostsWithTemplateRequest::class.java.getDeclaredConstructor(List::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Map::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // A missing template_id throws here as well, after the whole object has been consumed;
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(references,
                prompt,
                topicId,
                updateId,
                templateId ?: throw missingProperty("templateId", "template_id", reader),
                ratio,
                manual,
                uniqueId,
                formInput,
                version,
                relatedIdsV2,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsWithTemplateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties still pass through their nullable adapters; with Moshi's JsonWriter,
        // whether the key then appears depends on the writer's serializeNulls setting.
        writer.name("references")
        nullableListOfStringAdapter.toJson(writer, value_.references)
        writer.name("prompt")
        nullableStringAdapter.toJson(writer, value_.prompt)
        writer.name("topic_id")
        nullableStringAdapter.toJson(writer, value_.topicId)
        writer.name("update_id")
        nullableStringAdapter.toJson(writer, value_.updateId)
        writer.name("template_id")
        stringAdapter.toJson(writer, value_.templateId)
        writer.name("ratio")
        nullableStringAdapter.toJson(writer, value_.ratio)
        writer.name("manual")
        nullableBooleanAdapter.toJson(writer, value_.manual)
        writer.name("unique_id")
        nullableStringAdapter.toJson(writer, value_.uniqueId)
        writer.name("form_input")
        nullableMapOfStringConjureFormInputValueItemAdapter.toJson(writer, value_.formInput)
        writer.name("version")
        nullableIntAdapter.toJson(writer, value_.version)
        writer.name("related_ids_v2")
        nullableListOfNullableStringAdapter.toJson(writer, value_.relatedIdsV2)
        writer.endObject()
    }

    /**
     * Capacity 46 is exactly the length of "GeneratedJsonAdapter(PostsWithTemplateRequest)".
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(")
            append("PostsWithTemplateRequest")
            append(')')
        }
}
