/*
 * Converts Npc to and from JSON with Moshi, mapping the npc_id and profile keys to the two
 * constructor arguments. Both keys are required, and unknown keys are skipped.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NpcJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Npc>() {
    private val options: JsonReader.Options = JsonReader.Options.of("npc_id", "profile")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "npcId")

    private val npcProfileAdapter: JsonAdapter<NpcProfile> = moshi.adapter(NpcProfile::class.java,
        emptySet(), "profile")

    override fun toString(): String = "GeneratedJsonAdapter(Npc)"

    override fun fromJson(reader: JsonReader): Npc {
        var npcId: String? = null
        var profile: NpcProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null npc_id value fails right away, while a missing key fails only after the
                // object is closed, during the Npc construction below.
                0 -> npcId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npcId",
                        "npc_id", reader)

                1 -> profile = npcProfileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profile",
                        "profile", reader)

                -1 -> {
                    // selectName does not consume an unmatched name, so the name and its value are
                    // skipped together.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so an object lacking both keys reports npc_id as
        // missing first.
        return Npc(npcId
                ?: throw Util.missingProperty("npcId", "npc_id", reader), profile ?: throw
        Util.missingProperty("profile", "profile", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Npc?) {
        // A null Npc is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("npc_id")
        stringAdapter.toJson(writer, value_.npcId)
        writer.name("profile")
        npcProfileAdapter.toJson(writer, value_.profile)
        writer.endObject()
    }
}
