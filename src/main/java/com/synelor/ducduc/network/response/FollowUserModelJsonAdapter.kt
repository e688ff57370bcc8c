/*
 * Reads and writes FollowUserModel for Moshi, handing the user object, the mutual flag and the
 * follow time to adapters obtained from the Moshi instance. Every property is required. fromJson
 * rejects an explicit JSON null as soon as it is read. After the object closes, it reports the
 * first absent key, checking user, then mutual, then follow_time. No parameter has a default, so
 * the primary constructor is called directly with no mask or reflection.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel

class FollowUserModelJsonAdapter(moshi: Moshi) : JsonAdapter<FollowUserModel>() {
    /**
     * Positions 0 to 2 map to the when branches in fromJson; follow_time is the JSON name of
     * followTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "mutual", "follow_time")

    private val userModelAdapter: JsonAdapter<UserModel> =
            moshi.adapter<UserModel>(UserModel::class.java, emptySet(), "user")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "mutual")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "followTime")

    /**
     * Capacity 37 equals the length of GeneratedJsonAdapter(FollowUserModel).
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("FollowUserModel").append(')') }

    override fun fromJson(reader: JsonReader): FollowUserModel {
        // Nullable locals let fromJson tell an absent key from a read value; a repeated key keeps
        // the last value.
        var user: UserModel? = null
        var mutual: Boolean? = null
        var followTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are consumed and dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    user = userModelAdapter.fromJson(reader)
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader)
                    }
                }
                1 -> {
                    mutual = booleanAdapter.fromJson(reader)
                    if (mutual == null) {
                        throw Util.unexpectedNull("mutual", "mutual", reader)
                    }
                }
                2 -> {
                    followTime = longAdapter.fromJson(reader)
                    if (followTime == null) {
                        throw Util.unexpectedNull("followTime", "follow_time", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Checked only after endObject, so the whole object is consumed before a missing key is
        // reported.
        if (user == null) {
            throw Util.missingProperty("user", "user", reader)
        } else if (mutual == null) {
            throw Util.missingProperty("mutual", "mutual", reader)
        } else if (followTime == null) {
            throw Util.missingProperty("followTime", "follow_time", reader)
        } else {
            return FollowUserModel(
                user = user,
                mutual = mutual,
                followTime = followTime)
        }
    }

    override fun toJson(writer: JsonWriter, value: FollowUserModel?) {
        if (value == null) {throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
        writer.beginObject()
        writer.name("user")
        userModelAdapter.toJson(writer, value.user)
        writer.name("mutual")
        booleanAdapter.toJson(writer, value.mutual)
        writer.name("follow_time")
        longAdapter.toJson(writer, value.followTime)
        writer.endObject()
    }
}
