/*
 * Converts UserModel to and from JSON objects with Moshi. fromJson reads keys in any order into
 * locals, dispatching on each key's position in the options table to delegate adapters shared per
 * type. It also records in a bit mask which of the six defaulted properties were present. It then
 * builds the model with the plain constructor when all six were present, or else through Kotlin's
 * synthetic defaults constructor, which is found by reflection once and cached. toJson writes
 * every property in a fixed order under the same keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserModel>() {

    /**
     * Key order matters: selectName returns the position of the matched key here, and both
     * fromJson's when branches and its mask bits are keyed by that position, so adding or
     * reordering keys means updating both. The last four keys are the Kotlin property names
     * themselves.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "user_id",
            "user_name",
            "avatar",
            "background",
            "description",
            "theme",
            "follow",
            "dislike",
            "like_number",
            "fans_number",
            "follow_number",
            "admin",
            "npc",
            "invitationCode",
            "inviteeNumber",
            "gpt4oRemainingCount",
            "currency",
        )

    /**
     * Each delegate serves every property of its type, for example nullableStringAdapter for all
     * six nullable strings; the trailing name is just one of those properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userId",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.javaObjectType,
            emptySet(),
            "userName",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "follow",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "likeNumber",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "currency",
        )

    @Volatile
    private var constructorRef: Constructor<UserModel>? = null

    /**
     * Capacity 31 fits the result exactly: 21 characters for the prefix, 9 for UserModel and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String =
        buildString(31) {
            append("GeneratedJsonAdapter(").append("UserModel").append(')')
        }

    override fun fromJson(reader: JsonReader): UserModel {
        // Missing keys leave these null; for the ten nullable properties without defaults, a
        // missing key and an explicit null both end as null.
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
        var admin: Boolean? = null
        var npc: Boolean? = null
        var invitationCode: String? = null
        var inviteeNumber: Int? = null
        var gpt4oRemainingCount: Int? = null
        var currency: Long? = null

        // Bit i stands for constructor parameter i; all bits start set, meaning use the default,
        // and bits 11 to 16 are cleared as admin, npc, invitationCode, inviteeNumber,
        // gpt4oRemainingCount and currency are read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A present user_id must be a non-null string; an explicit null throws here, while
                // a missing key throws later when the model is built.
                0 -> {
                    userId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "userId",
                                "user_id",
                                reader,
                            )
                }

                // A key seen twice overwrites the earlier value, so the last occurrence wins.
                1 -> userName = nullableStringAdapter.fromJson(reader)

                2 -> avatar = nullableStringAdapter.fromJson(reader)

                3 -> background = nullableStringAdapter.fromJson(reader)

                4 -> description = nullableStringAdapter.fromJson(reader)

                5 -> theme = nullableStringAdapter.fromJson(reader)

                6 -> follow = nullableBooleanAdapter.fromJson(reader)

                7 -> dislike = nullableBooleanAdapter.fromJson(reader)

                8 -> likeNumber = nullableIntAdapter.fromJson(reader)

                9 -> fansNumber = nullableIntAdapter.fromJson(reader)

                10 -> followNumber = nullableIntAdapter.fromJson(reader)

                11 -> {
                    admin = nullableBooleanAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // admin stays null instead of taking the default false.
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    npc = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    invitationCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> {
                    inviteeNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    gpt4oRemainingCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    currency = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }

                else -> Unit
            }
        }
        reader.endObject()
        // 0xfffe07ff has every bit set except 11 to 16, so it matches only when all six defaulted
        // keys were read; a payload lacking currency leaves bit 16 set, takes the reflective path,
        // and currency becomes 0.
        if (mask0 == 0xfffe07ff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return UserModel(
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
                admin = admin,
                npc = npc,
                invitationCode = invitationCode,
                inviteeNumber = inviteeNumber,
                gpt4oRemainingCount = gpt4oRemainingCount,
                currency = currency,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserModel> =
                this.constructorRef ?: UserModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The synthetic constructor takes the seventeen properties, then the mask as a
            // primitive int and a marker argument passed as null; for each set bit Kotlin
            // substitutes the default and ignores the argument in that slot.
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userName,
                avatar,
                background,
                description,
                theme,
                follow,
                dislike,
                likeNumber,
                fansNumber,
                followNumber,
                admin,
                npc,
                invitationCode,
                inviteeNumber,
                gpt4oRemainingCount,
                currency,
                mask0,
                /*DefaultConstructorMarker*/null,
            )
        }
    }

    /**
     * Writes all seventeen keys in options order; whether null values actually appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: UserModel?,
    ) {
        // A null model is rejected rather than written as JSON null; callers who need that wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value_.background)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value_.theme)
        writer.name("follow")
        nullableBooleanAdapter.toJson(writer, value_.follow)
        writer.name("dislike")
        nullableBooleanAdapter.toJson(writer, value_.dislike)
        writer.name("like_number")
        nullableIntAdapter.toJson(writer, value_.likeNumber)
        writer.name("fans_number")
        nullableIntAdapter.toJson(writer, value_.fansNumber)
        writer.name("follow_number")
        nullableIntAdapter.toJson(writer, value_.followNumber)
        writer.name("admin")
        nullableBooleanAdapter.toJson(writer, value_.admin)
        writer.name("npc")
        nullableBooleanAdapter.toJson(writer, value_.npc)
        writer.name("invitationCode")
        nullableStringAdapter.toJson(writer, value_.invitationCode)
        writer.name("inviteeNumber")
        nullableIntAdapter.toJson(writer, value_.inviteeNumber)
        writer.name("gpt4oRemainingCount")
        nullableIntAdapter.toJson(writer, value_.gpt4oRemainingCount)
        writer.name("currency")
        nullableLongAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
