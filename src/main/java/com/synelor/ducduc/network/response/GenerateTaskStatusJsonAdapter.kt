/*
 * Converts GenerateTaskStatus to and from JSON with Moshi, handing each field to a per-type
 * adapter built once in the constructor. fromJson reads keys in any order into locals and records
 * in a bit mask which defaulted fields appeared. It then builds the object through the primary
 * constructor or, when a defaulted field was absent, through a reflected defaults constructor
 * cached across calls. toJson writes all nine keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostContent
import com.synelor.ducduc.network.model.PostModel
import java.lang.reflect.Constructor

class GenerateTaskStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenerateTaskStatus>() {
    /**
     * Order matters: selectName returns a key's index in this list, and the when branches and mask
     * bits (1 shl index) in fromJson depend on these positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success",
        "stageId", "uid", "update", "content", "playground", "title", "successToast",
        "failedToast")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "stageId")

    /**
     * A JSON null for uid still comes back as null here, and fromJson rejects it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
            moshi.adapter(PostModel::class.java, emptySet(), "update")

    private val nullablePostContentAdapter: JsonAdapter<PostContent?> =
            moshi.adapter(PostContent::class.java, emptySet(), "content")

    private val nullablePlaygroundAdapter: JsonAdapter<Playground?> =
            moshi.adapter(Playground::class.java, emptySet(), "playground")

    @Volatile
    private var constructorRef: Constructor<GenerateTaskStatus>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("GenerateTaskStatus").append(')') }

    override fun fromJson(reader: JsonReader): GenerateTaskStatus {
        var success: Boolean? = null
        var stageId: String? = null
        var uid: String? = null
        var update: PostModel? = null
        var content: PostContent? = null
        var playground: Playground? = null
        var title: String? = null
        var successToast: String? = null
        var failedToast: String? = null
        // All bits start set. Reading a defaulted property clears bit (1 shl its option index), so
        // a bit that is still set marks an absent property.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra response
                    // fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here with unexpectedNull, while an absent key fails
                // later with missingProperty.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                1 -> {
                    stageId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so the property then gets null and
                    // not its default.
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)
                // update and content have no defaults and set no mask bit. If they are absent,
                // they stay null.
                3 -> update = nullablePostModelAdapter.fromJson(reader)
                4 -> content = nullablePostContentAdapter.fromJson(reader)
                5 -> {
                    playground = nullablePlaygroundAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    successToast = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80.inv())
                }
                8 -> {
                    failedToast = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x100.inv())
                }
            }
        }
        reader.endObject()

        // All defaulted properties were present, so the primary constructor can be used
        if (mask0 == -0x1e3) {
            return GenerateTaskStatus(
                success = success ?: throw Util.missingProperty("success",
                        "success", reader),
                stageId = stageId,
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                update = update,
                content = content,
                playground = playground,
                title = title,
                successToast = successToast,
                failedToast = failedToast
            )
        }
        @Suppress("LocalVariableName")
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // This is the synthetic constructor Kotlin emits for default arguments. It takes the
            // nine properties, then an Int mask and a marker parameter.
            constructorRef = GenerateTaskStatus::class
                    .java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java, PostModel::class.java, PostContent::class.java,
                    Playground::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // With mask0, the constructor uses the default for each defaulted property whose bit is
        // still set. The trailing null fills the marker slot.
        return constructorRef.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                stageId,
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                update,
                content,
                playground,
                title,
                successToast,
                failedToast,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GenerateTaskStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every call writes all nine keys in declaration order and passes nullable values to their
        // adapters unchanged.
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("stageId")
        nullableStringAdapter.toJson(writer, value_.stageId)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value_.update)
        writer.name("content")
        nullablePostContentAdapter.toJson(writer, value_.content)
        writer.name("playground")
        nullablePlaygroundAdapter.toJson(writer, value_.playground)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("successToast")
        nullableStringAdapter.toJson(writer, value_.successToast)
        writer.name("failedToast")
        nullableStringAdapter.toJson(writer, value_.failedToast)
        writer.endObject()
    }
}
