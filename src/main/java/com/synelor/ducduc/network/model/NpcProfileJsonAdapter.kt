/*
 * Converts between JSON objects and NpcProfile with streaming reads and writes. fromJson matches
 * each name against a fixed option table, keeps each value in a local, and records in a bitmask
 * which optional keys it saw. If every optional key appeared, it calls the primary constructor.
 * Otherwise it calls the synthetic defaults constructor through reflection and caches the lookup.
 * toJson writes all fourteen keys in option-table order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [NpcProfile]. When some optional fields are absent from the JSON, the
 * synthetic defaults constructor is used so that the declared default values apply.
 */
class NpcProfileJsonAdapter(moshi: Moshi) : JsonAdapter<NpcProfile>() {
    /**
     * The position in this list is the index selectName returns and the when branch that handles
     * it. For optional fields, index n is also the mask bit that branch clears, so reordering
     * names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "user_name", "avatar", "background", "description", "theme",
        "follow", "dislike", "like_number", "fans_number", "follow_number",
        "active", "admin", "npc"
    )

    /**
     * Four shared delegate adapters serve every field of their type. Boolean and Int use the boxed
     * Java types so values can be null, and the last argument only names a property for Moshi's
     * error reporting.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "follow")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "likeNumber")

    override fun toString(): String = "GeneratedJsonAdapter(NpcProfile)"

    @Volatile
    private var constructorRef: Constructor<NpcProfile>? = null

    override fun fromJson(reader: JsonReader): NpcProfile {
        reader.beginObject()

        // Each local stays null until its key is read. For optional fields, null alone cannot tell
        // an absent key from an explicit JSON null, so presence is tracked in the mask instead.
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var background: String? = null
        var description: String? = null
        var theme: String? = null
        var follow: Boolean? = null
        var dislike: Boolean? = null
        var likeNumber: Int? = null
        var fansNumber: Int? = null
        var followNumber: Int? = null
        var active: Boolean? = null
        var admin: Boolean? = null
        var npc: Boolean? = null
        // A set bit means the parameter was not present and takes its default value.
        var mask = -1

        // A key that appears twice overwrites the earlier value, and its mask bit is already
        // clear, so nothing else changes.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for user_id throws here. This branch leaves bit 0 of the
                    // mask set because the userId parameter has no default.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                }
                1 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    // The bit cleared equals the option index: index 1 clears 0x2. An explicit
                    // null also clears the bit, so the property becomes null rather than its
                    // default.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    theme = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    follow = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    dislike = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    likeNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    fansNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    followNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    active = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    admin = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    npc = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFDFFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed and ignored, so extra server fields do not fail
                    // parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16383 is -1 with bits 1 through 13 cleared (0x3FFE = 16382), which means every optional
        // key was seen. For example, JSON with only user_id and avatar leaves the mask at -1 with
        // only 0x4 cleared, which is -5, so the reflective path below runs instead.
        if (mask == -16383) {
            return NpcProfile(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userName = userName,
                avatar = avatar,
                background = background,
                description = description,
                theme = theme,
                follow = follow,
                dislike = dislike,
                likeNumber = likeNumber,
                fansNumber = fansNumber,
                followNumber = followNumber,
                active = active,
                admin = admin,
                npc = npc
            )
        }

        // The parameter list must match NpcProfile's fourteen properties in declaration order,
        // followed by the int mask and the marker. Adding or reordering a property requires
        // updating this list, the newInstance arguments and the mask bits.
        val localConstructor = constructorRef ?: NpcProfile::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The arguments mirror that signature. Each set bit in the mask makes the constructor use
        // the declared default for that slot instead of the null passed here, and the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("userId", "user_id", reader),
            userName, avatar, background, description, theme, follow, dislike,
            likeNumber, fansNumber, followNumber, active, admin, npc,
            mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: NpcProfile?) {
        // Only non-null values are accepted: a null profile throws instead of writing JSON null,
        // and wrapping the adapter with nullSafe() allows null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fourteen keys are written on every call, in option-table order, even when values are
        // null. Whether a null value appears in the output is left to the writer's
        // null-serialization setting.
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value.userName)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value.background)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value.theme)
        writer.name("follow")
        nullableBooleanAdapter.toJson(writer, value.follow)
        writer.name("dislike")
        nullableBooleanAdapter.toJson(writer, value.dislike)
        writer.name("like_number")
        nullableIntAdapter.toJson(writer, value.likeNumber)
        writer.name("fans_number")
        nullableIntAdapter.toJson(writer, value.fansNumber)
        writer.name("follow_number")
        nullableIntAdapter.toJson(writer, value.followNumber)
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value.active)
        writer.name("admin")
        nullableBooleanAdapter.toJson(writer, value.admin)
        writer.name("npc")
        nullableBooleanAdapter.toJson(writer, value.npc)
        writer.endObject()
    }
}
