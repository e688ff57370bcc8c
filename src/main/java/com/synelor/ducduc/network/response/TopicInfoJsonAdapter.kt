/*
 * Converts TopicInfo to and from a JSON object through Moshi. The constructor fetches one delegate
 * adapter per distinct property type from the given Moshi instance. fromJson matches each key by
 * index against a fixed options table and reads values into local holders. It builds TopicInfo
 * only after the object closes, so key order in the input does not matter. toJson writes the
 * eleven keys in a fixed order, and theme_config is the only value allowed to be null when
 * reading.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TopicInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TopicInfo>() {
    /**
     * The index of each name here is the branch number in fromJson, from 0 for topic_id to 10 for
     * creator_name; reordering this list without renumbering the branches would put values into
     * the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topic_id", "cover",
        "title", "kind", "user_participate", "description", "theme_config", "share_config",
        "generate_config", "prerequisites", "creator_name")

    /**
     * Shared by all six String properties; the trailing name is just the first property it serves.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "topicId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "userParticipate")

    /**
     * Typed nullable because fromJson stores its result with no null check, unlike every other
     * delegate.
     */
    private val nullableThemeConfigAdapter: JsonAdapter<ThemeConfig?> =
        moshi.adapter(ThemeConfig::class.java, emptySet(), "themeConfig")

    private val shareConfigAdapter: JsonAdapter<ShareConfig> = moshi.adapter(ShareConfig::class.java,
        emptySet(), "shareConfig")

    private val generateConfigAdapter: JsonAdapter<GenerateConfig> =
        moshi.adapter(GenerateConfig::class.java, emptySet(), "generateConfig")

    /**
     * The List<String> type is built with Types because a class literal cannot carry the String
     * type argument.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "prerequisites")

    /**
     * 31 is the exact length of "GeneratedJsonAdapter(TopicInfo)": 20 plus 1 plus 9 plus 1
     * characters.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TopicInfo").append(')') }

    override fun fromJson(reader: JsonReader): TopicInfo {
        // Every holder starts as null so a key that never appears can be detected once the object
        // ends.
        var topicId: String? = null
        var cover: String? = null
        var title: String? = null
        var kind: String? = null
        var userParticipate: Boolean? = null
        var description: String? = null
        var themeConfig: ThemeConfig? = null
        var shareConfig: ShareConfig? = null
        var generateConfig: GenerateConfig? = null
        var prerequisites: List<String>? = null
        var creatorName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // an unknown key does not desync the reader.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here with unexpectedNull, which is a
                    // separate error from a missing key. If a key repeats, the later value
                    // overwrites the earlier one.
                    topicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicId",
                        "topic_id", reader)
                }
                1 -> {
                    cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
                        "cover", reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                3 -> {
                    kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                        reader)
                }
                4 -> {
                    userParticipate = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userParticipate", "user_participate", reader)
                }
                5 -> description = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("description", "description", reader)
                // No null check here: "theme_config": null simply leaves themeConfig null.
                6 -> themeConfig = nullableThemeConfigAdapter.fromJson(reader)
                7 -> shareConfig = shareConfigAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("shareConfig", "share_config", reader)
                8 -> generateConfig = generateConfigAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("generateConfig", "generate_config", reader)
                9 -> prerequisites = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prerequisites", "prerequisites", reader)
                10 -> creatorName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("creatorName", "creator_name", reader)
            }
        }
        // The closing brace is consumed before validation, so a missing-key error is raised with
        // the reader already past the object.
        reader.endObject()
        // Absent keys are checked in parameter order, and only the first one is reported; for
        // example, JSON lacking both cover and kind fails naming cover.
        return TopicInfo(
            topicId = topicId ?: throw Util.missingProperty("topicId", "topic_id", reader),
            cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            userParticipate = userParticipate ?: throw Util.missingProperty("userParticipate",
                "user_participate", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                reader),
            themeConfig = themeConfig,
            shareConfig = shareConfig ?: throw Util.missingProperty("shareConfig", "share_config",
                reader),
            generateConfig = generateConfig ?: throw Util.missingProperty("generateConfig",
                "generate_config", reader),
            prerequisites = prerequisites ?: throw Util.missingProperty("prerequisites",
                "prerequisites", reader),
            creatorName = creatorName ?: throw Util.missingProperty("creatorName", "creator_name",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TopicInfo?) {
        if (value == null) {
            // The method only accepts a non-null TopicInfo; callers that need to write null must
            // wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_id")
        stringAdapter.toJson(writer, value.topicId)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("kind")
        stringAdapter.toJson(writer, value.kind)
        writer.name("user_participate")
        booleanAdapter.toJson(writer, value.userParticipate)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("theme_config")
        // The theme_config name is written even when themeConfig is null; the delegate receives
        // the null.
        nullableThemeConfigAdapter.toJson(writer, value.themeConfig)
        writer.name("share_config")
        shareConfigAdapter.toJson(writer, value.shareConfig)
        writer.name("generate_config")
        generateConfigAdapter.toJson(writer, value.generateConfig)
        writer.name("prerequisites")
        listOfStringAdapter.toJson(writer, value.prerequisites)
        writer.name("creator_name")
        stringAdapter.toJson(writer, value.creatorName)
        writer.endObject()
    }
}
