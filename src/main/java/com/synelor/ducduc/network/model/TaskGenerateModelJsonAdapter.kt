/*
 * Converts TaskGenerateModel to and from JSON. fromJson reads keys into nullable locals and clears
 * a bit in mask0 for each key whose constructor parameter has a default. After the object ends, it
 * calls the ordinary constructor if all eight defaulted keys were seen. Otherwise it calls
 * Kotlin's synthetic defaults constructor through reflection, passing the mask so that absent keys
 * take their declared defaults. toJson writes all nine keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import java.lang.reflect.Constructor

/* Generated code. Do not modify. */
public class TaskGenerateModelJsonAdapter(moshi: Moshi) : JsonAdapter<TaskGenerateModel>() {
    /**
     * The indexes in this list match both the when branches and the mask bits: the key at index i,
     * for i from 1 to 8, clears bit i. uid, at index 0, has no bit because it has no default.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "entry_point_post_id",
        "materials", "prompt", "status", "generate_type", "result_asset", "progress", "not_safe")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "entryPointPostId")

    private val nullableMutableListOfAIMaterialsAdapter: JsonAdapter<List<AIMaterials>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        AIMaterials::class.java), emptySet(), "materials")

    private val nullablePostElementAdapter: JsonAdapter<PostElement?> =
        moshi.adapter(PostElement::class.java, emptySet(), "resultAsset")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "progress")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "notSafe")

    /**
     * The reflective constructor lookup is cached here. Marking it volatile lets other threads see
     * a stored constructor; two first calls at once may each do the lookup, and either result is
     * kept and reused.
     */
    @Volatile
    private var constructorRef: Constructor<TaskGenerateModel>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TaskGenerateModel").append(')') }

    override fun fromJson(reader: JsonReader): TaskGenerateModel {
        var uid: String? = null
        var entryPointPostId: String? = null
        var materials: List<AIMaterials>? = null
        var prompt: String? = null
        var status: String? = null
        var generateType: String? = null
        var resultAsset: PostElement? = null
        // These primitive placeholders make the casts succeed on the direct path. On the
        // reflective path they fill the primitive parameter slots, which the constructor replaces
        // with its own defaults whenever the matching mask bit is still set.
        var progress: Int? = 0
        var notSafe: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // uid has neither a default nor a nullable type, so a JSON null fails here, and a
                // missing uid fails once the object has ended.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
                    "uid", reader)
                1 -> {
                    entryPointPostId = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 marks entryPointPostId as supplied even when the JSON value
                    // is null, so an explicit null is passed through rather than replaced by the
                    // default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    materials = nullableMutableListOfAIMaterialsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    generateType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    resultAsset = nullablePostElementAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                // progress and not_safe map to non-null primitives, so a JSON null for either one
                // throws instead of falling back to its default.
                7 -> {
                    progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
                        "progress", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    notSafe = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notSafe",
                        "not_safe", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe01 is -1 with bits 1 through 8 cleared, so this holds only when all eight
        // defaulted keys were read. For example, JSON containing only uid and progress gives mask0
        // = 0xffffff7f, which takes the reflective branch and lets the other seven parameters take
        // their defaults.
        if (mask0 == 0xfffffe01.toInt()) {
            // All constructor arguments are present
            return TaskGenerateModel(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                entryPointPostId = entryPointPostId,
                materials = materials,
                prompt = prompt,
                status = status,
                generateType = generateType,
                resultAsset = resultAsset,
                progress = progress as Int,
                notSafe = notSafe as Boolean,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TaskGenerateModel> =
                this.constructorRef ?: TaskGenerateModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, MutableList::class.java, String::class.java, String::class.java, String::class.java, PostElement::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The arguments follow the signature looked up above: the nine properties in
            // declaration order, then mask0, then null for the marker slot. uid is checked first,
            // so a missing uid fails with the same error as on the direct path.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                entryPointPostId,
                materials,
                prompt,
                status,
                generateType,
                resultAsset,
                progress,
                notSafe,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Null input throws instead of writing JSON null. Whether null-valued keys, such as an absent
     * prompt, appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TaskGenerateModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("entry_point_post_id")
        nullableStringAdapter.toJson(writer, value_.entryPointPostId)
        writer.name("materials")
        nullableMutableListOfAIMaterialsAdapter.toJson(writer, value_.materials)
        writer.name("prompt")
        nullableStringAdapter.toJson(writer, value_.prompt)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("generate_type")
        nullableStringAdapter.toJson(writer, value_.generateType)
        writer.name("result_asset")
        nullablePostElementAdapter.toJson(writer, value_.resultAsset)
        writer.name("progress")
        intAdapter.toJson(writer, value_.progress)
        writer.name("not_safe")
        booleanAdapter.toJson(writer, value_.notSafe)
        writer.endObject()
    }
}
