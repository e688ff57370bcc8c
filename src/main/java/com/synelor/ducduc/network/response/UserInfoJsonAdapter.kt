/*
 * Converts UserInfo to and from JSON for Moshi, in the shape of a generated adapter. fromJson
 * walks the object once, matching each key by its index in the options table and decoding it with
 * one of five typed delegate adapters, while a bit mask records which defaulted properties
 * appeared. If all six appeared, it calls the primary constructor. Otherwise it looks up the
 * Kotlin default-argument constructor once, caches it in constructorRef, and passes the mask so
 * that absent properties get their defaults. toJson writes every property back under the same
 * keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A Moshi instance is needed at construction because every delegate adapter is resolved in the
 * property initializers.
 */
class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo>() {

    /**
     * The order of these names fixes the indices that selectName returns and that the when
     * branches in fromJson match on, so inserting or reordering a name shifts every later branch
     * and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "user_name", "avatar", "background", "description",
        "theme", "like_number", "fans_number", "follow_number",
        "dislike", "follow", "active", "admin", "npc",
        "invitationCode", "inviteeNumber", "gpt4oRemainingCount"
    )

    // 非空字符串适配器
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userId"
    )

    // 可空字符串适配器
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "background"
    )

    // 整数类型适配器
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "likeNumber"
    )

    // 可空布尔类型适配器
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "dislike"
    )

    // 可空整数类型适配器
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "inviteeNumber"
    )

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("UserInfo").append(')').toString()
    }

    /**
     * Required keys that are missing or null throw, unknown keys are skipped, and a key seen twice
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): UserInfo {
        reader.beginObject()

        // Initialize all properties
        var userId: String? = null
        // Every local starts as null, so that after the loop a null required value means its key
        // never appeared.
        var userName: String? = null
        var avatar: String? = null
        var background: String? = null
        var description: String? = null
        var theme: String? = null
        var likeNumber: Int? = null
        var fansNumber: Int? = null
        var followNumber: Int? = null
        var dislike: Boolean? = null
        var follow: Boolean? = null
        var active: Boolean? = null
        var admin: Boolean? = null
        var npc: Boolean? = null
        var invitationCode: String? = null
        var inviteeNumber: Int? = null
        var gpt4oRemainingCount: Int? = null

        // Starts with all 32 bits set; bits 11 to 16, one per defaulted property in options order,
        // are cleared as each such key is read, so a bit that is still set means that property's
        // default applies.
        var mask: Int = -1

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and the value are both skipped so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a non-null property fails here with unexpectedNull, which names
                // both the Kotlin property and the JSON key.
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                1 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "user_name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                3 -> background = nullableStringAdapter.fromJson(reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> theme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("theme", "theme", reader)
                6 -> likeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeNumber", "like_number", reader)
                7 -> fansNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fansNumber", "fans_number", reader)
                8 -> followNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followNumber", "follow_number", reader)
                9 -> dislike = nullableBooleanAdapter.fromJson(reader)
                10 -> follow = nullableBooleanAdapter.fromJson(reader)
                11 -> {
                    active = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 11 (0x800) marks active as present even when its value is null,
                    // so an explicit null stays null instead of becoming the default true.
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    admin = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    npc = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    invitationCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    inviteeNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    gpt4oRemainingCount = nullableIntAdapter.fromJson(reader)
                    // Bit 16 (0x10000) belongs to the last defaulted property; together, bits 11
                    // to 16 make up the 0x1F800 that the completeness check removes.
                    mask = mask and 0xfffeffff.toInt()
                }
            }
        }

        // The object is closed before any missing-property check, so the reader has consumed the
        // whole object even when construction then fails.
        reader.endObject()

        // Clearing bits 11 to 16 from 0xFFFFFFFF removes 0x1F800 and leaves 0xFFFE07FF, so
        // equality means every defaulted key was present and no defaults are needed.
        if (mask == 0xfffe07ff.toInt()) {
            // 所有带默认值的属性都在JSON中出现，直接使用主构造函数
            return UserInfo(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userName = userName ?: throw Util.missingProperty("userName", "user_name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                background = background,
                description = description,
                theme = theme ?: throw Util.missingProperty("theme", "theme", reader),
                likeNumber = likeNumber ?: throw Util.missingProperty("likeNumber", "like_number", reader),
                fansNumber = fansNumber ?: throw Util.missingProperty("fansNumber", "fans_number", reader),
                followNumber = followNumber ?: throw Util.missingProperty("followNumber", "follow_number", reader),
                dislike = dislike,
                follow = follow,
                active = active,
                admin = admin,
                npc = npc,
                invitationCode = invitationCode,
                inviteeNumber = inviteeNumber,
                gpt4oRemainingCount = gpt4oRemainingCount
            )
        } else {
            // 如果有一些属性缺失，需要使用constructor并使用mask
            val constructor = constructorRef ?: UserInfo::class.java.let { clazz ->
                val constructor = clazz.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
                // The reflective lookup runs only while constructorRef is null; the signature
                // lists the 17 properties, then the mask and the marker parameter.
                constructor
            }

            // Required properties are checked before newInstance so that a missing key reports its
            // property and JSON name instead of failing inside the reflective call.
            if (userId == null) throw Util.missingProperty("userId", "user_id", reader)
            if (userName == null) throw Util.missingProperty("userName", "user_name", reader)
            if (avatar == null) throw Util.missingProperty("avatar", "avatar", reader)
            if (theme == null) throw Util.missingProperty("theme", "theme", reader)
            if (likeNumber == null) throw Util.missingProperty("likeNumber", "like_number", reader)
            if (fansNumber == null) throw Util.missingProperty("fansNumber", "fans_number", reader)
            if (followNumber == null) throw Util.missingProperty("followNumber", "follow_number", reader)

            // The mask goes in the slot after the properties so the constructor substitutes
            // defaults where a bit is still set; for example, JSON lacking only active leaves bit
            // 11 set, so active becomes true. The trailing null fills the marker slot.
            return constructor.newInstance(
                userId,
                userName,
                avatar,
                background,
                description,
                theme,
                likeNumber,
                fansNumber,
                followNumber,
                dislike,
                follow,
                active,
                admin,
                npc,
                invitationCode,
                inviteeNumber,
                gpt4oRemainingCount,
                mask,
                null
            )
        }
    }

    // 缓存的默认参数构造函数
    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    /**
     * Writes a non-null UserInfo as one object with its keys in options order; a null value is
     * refused, so callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: UserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // 写入所有属性
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)

        writer.name("user_name")
        stringAdapter.toJson(writer, value.userName)

        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)

        // For nullable properties, whether a null is written or its name is dropped depends on the
        // writer's serializeNulls setting.
        writer.name("background")
        nullableStringAdapter.toJson(writer, value.background)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)

        writer.name("theme")
        stringAdapter.toJson(writer, value.theme)

        writer.name("like_number")
        intAdapter.toJson(writer, value.likeNumber)

        writer.name("fans_number")
        intAdapter.toJson(writer, value.fansNumber)

        writer.name("follow_number")
        intAdapter.toJson(writer, value.followNumber)

        writer.name("dislike")
        nullableBooleanAdapter.toJson(writer, value.dislike)

        writer.name("follow")
        nullableBooleanAdapter.toJson(writer, value.follow)

        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value.active)

        writer.name("admin")
        nullableBooleanAdapter.toJson(writer, value.admin)

        writer.name("npc")
        nullableBooleanAdapter.toJson(writer, value.npc)

        // These last three keys are written in camelCase, matching the names fromJson reads, so
        // the output can be read back by this adapter.
        writer.name("invitationCode")
        nullableStringAdapter.toJson(writer, value.invitationCode)

        writer.name("inviteeNumber")
        nullableIntAdapter.toJson(writer, value.inviteeNumber)

        writer.name("gpt4oRemainingCount")
        nullableIntAdapter.toJson(writer, value.gpt4oRemainingCount)

        writer.endObject()
    }
}
