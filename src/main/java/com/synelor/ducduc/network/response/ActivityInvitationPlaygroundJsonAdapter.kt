/*
 * Converts ActivityInvitationPlayground objects to and from nine-key JSON objects, using a Moshi
 * adapter for each value type that is fetched once in the constructor. fromJson gathers values
 * into local nullables while scanning keys, and records in a bit mask which of the two optional
 * properties, update and read, appeared. It then calls either the primary constructor or, when one
 * of them was absent, the Kotlin defaults constructor, which it looks up by reflection and caches
 * in constructorRef. toJson writes every property in a fixed key order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import java.lang.reflect.Constructor

class ActivityInvitationPlaygroundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityInvitationPlayground>() {
    @Volatile
    private var constructorRef: Constructor<ActivityInvitationPlayground>? = null

    /**
     * selectName returns a key's position in this list, and the when branches match on it; the
     * list follows the constructor parameter order, so indexes 4 and 7 are also the mask bit
     * numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "uid", "participant", "content", "update", "update_time", "create_time",
            "read", "status")

    /**
     * Shared by id, update_time and create_time; as the primitive long adapter it gives no null,
     * so none of these may be null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    private val userModelAdapter: JsonAdapter<UserModel> =
            moshi.adapter(UserModel::class.java, emptySet(), "participant")

    private val playgroundAdapter: JsonAdapter<Playground> =
            moshi.adapter(Playground::class.java, emptySet(), "content")

    private val postModelAdapter: JsonAdapter<PostModel?> =
            moshi.adapter(PostModel::class.java, emptySet(), "update")

    /**
     * The boxed Boolean type lets a JSON null through as null for the nullable read property.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "read")

    /**
     * Capacity 50 is exactly the output length: 21 characters of prefix, 28 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ActivityInvitationPlayground").append(')')
    }

    /**
     * A required property fails in one of two places: a JSON null fails where it is read, and an
     * absent key fails only after the whole object is consumed. When a key is repeated, the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): ActivityInvitationPlayground {
        var id: Long? = null
        var uid: String? = null
        var participant: UserModel? = null
        var content: Playground? = null
        var update: PostModel? = null
        var updateTime: Long? = null
        var createTime: Long? = null
        var read: Boolean? = null
        var status: String? = null
        // A cleared bit marks an optional field read from JSON; set bits take the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                            reader)
                }
                2 -> {
                    participant = userModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("participant", "participant", reader)
                }
                3 -> {
                    content = playgroundAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)
                }
                4 -> {
                    update = postModelAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the constructor default instead of falling back to it.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    updateTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updateTime", "update_time", reader)
                }
                6 -> {
                    createTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("createTime", "create_time", reader)
                }
                7 -> {
                    read = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    status = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bits 4 and 7 can be cleared, so this direct path needs both optional keys, leaving
        // mask0 at ~0x90 (-145). Example: with only read given, mask0 is ~0x80 (-129), the test
        // fails, and the reflective path supplies update's default.
        if (mask0 == ((1 shl 4) or (1 shl 7)).inv()) {
            return ActivityInvitationPlayground(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                participant = participant ?: throw Util.missingProperty("participant",
                        "participant", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                update = update,
                updateTime = updateTime ?: throw Util.missingProperty("updateTime", "update_time",
                        reader),
                createTime = createTime ?: throw Util.missingProperty("createTime", "create_time",
                        reader),
                read = read,
                status = status ?: throw Util.missingProperty("status", "status", reader)
            )
        }
        // The parameter list mirrors the primary constructor, then Kotlin's Int mask and
        // DefaultConstructorMarker slots. Adding, removing or reordering a property means changing
        // this list, the options order and the bit numbers together.
        val localConstructor: Constructor<ActivityInvitationPlayground> = this.constructorRef
                ?: ActivityInvitationPlayground::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, UserModel::class.java,
                    Playground::class.java, PostModel::class.java, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Boolean::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The defaults constructor replaces each argument whose bit in mask0 is still set with its
        // declared default; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            participant ?: throw Util.missingProperty("participant", "participant", reader),
            content ?: throw Util.missingProperty("content", "content", reader),
            update,
            updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader),
            createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
            read,
            status ?: throw Util.missingProperty("status", "status", reader),
            mask0,
            null
        )
    }

    /**
     * Keys are written in the options order, with update and read included even when null; the
     * writer's serializeNulls setting decides whether those null entries appear.
     */
    override fun toJson(writer: JsonWriter, value: ActivityInvitationPlayground?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("participant")
        userModelAdapter.toJson(writer, value.participant)
        writer.name("content")
        playgroundAdapter.toJson(writer, value.content)
        writer.name("update")
        postModelAdapter.toJson(writer, value.update)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
