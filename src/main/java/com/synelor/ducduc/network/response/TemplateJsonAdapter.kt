/*
 * Converts Template to and from a JSON object whose snake_case keys map onto its 21 constructor
 * parameters. fromJson walks the object once, sending each key by its index in options to a
 * per-type adapter obtained from Moshi in the constructor, and skips unknown keys. Ten required
 * properties fail on a JSON null while being read and on absence after the loop. The other eleven
 * have defaults and clear a bit in mask0 when present. A mask showing every defaulted key present
 * calls the primary constructor; any other mask goes through the synthetic default constructor,
 * which is looked up by reflection and cached in constructorRef.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [com.squareup.moshi.JsonAdapter] for [Template], written in the shape of Moshi's
 * generated adapters.
 */
class TemplateJsonAdapter(moshi: Moshi) : JsonAdapter<Template>() {
    /**
     * selectName returns a key's position in this list, and that position is the number each when
     * branch in fromJson matches; inserting a key shifts every later branch and has to be mirrored
     * in the branches, the mask bits, the constructor signature and toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid", "name", "sort_rank", "freestyle", "placeholder", "thumbnail_image",
        "thumbnail_video", "aggregation_page_cover", "type", "default_ratio",
        "ratio_alternatives", "form_schema", "tags", "feature", "online", "execute_type",
        "form_type", "prompt_schema", "cost", "default_selected", "labels",
    )
    /**
     * Shared by uid, name, thumbnailImage, thumbnailVideo and type, none of which accept a JSON
     * null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "uid",
    )
    /**
     * Adapter for the primitive int sortRank; sortRank has no default, so an absent key is
     * reported as a missing property rather than becoming 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "sortRank",
    )
    /**
     * Used for both freestyle and online, neither of which has a default.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "freestyle",
    )
    /**
     * Shared by the six nullable String properties; a JSON null read through it is kept as an
     * explicit null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "placeholder",
    )
    /**
     * The same list type as nullableListOfStringAdapter, but used for ratioAlternatives, which
     * rejects a JSON null.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "ratioAlternatives",
    )
    private val nullableTemplateFormSchemaAdapter: JsonAdapter<TemplateFormSchema?> =
        moshi.adapter(TemplateFormSchema::class.java, emptySet(), "formSchema")
    private val listOfTemplateTagAdapter: JsonAdapter<List<TemplateTag>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TemplateTag::class.java), emptySet(),
        "tags",
    )
    private val nullableFeatureAdapter: JsonAdapter<Feature?> = moshi.adapter(
        Feature::class.java, emptySet(), "feature",
    )
    /**
     * Uses the boxed Long type so that cost can be null; this must match the
     * Long::class.javaObjectType in the constructor lookup.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "cost",
    )
    /**
     * Boxed Boolean for the nullable property isDefaultSelected, which is read from and written to
     * the key default_selected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isDefaultSelected",
    )
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "labels",
    )

    /**
     * Synthetic default constructor, found on the first decode that lacks a defaulted key and
     * reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<Template>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Template)"

    override fun fromJson(reader: JsonReader): Template {
        reader.beginObject()
        // Each local stays null until its key is read, so a required local that is still null
        // after the loop means that key was absent.
        var uid: String? = null
        var name: String? = null
        var sortRank: Int? = null
        var freestyle: Boolean? = null
        var placeholder: String? = null
        var thumbnailImage: String? = null
        var thumbnailVideo: String? = null
        var aggregationPageCover: String? = null
        var type: String? = null
        var defaultRatio: String? = null
        var ratioAlternatives: List<String>? = null
        var formSchema: TemplateFormSchema? = null
        var tags: List<TemplateTag>? = null
        var feature: Feature? = null
        var online: Boolean? = null
        var executeType: String? = null
        var formType: String? = null
        var promptSchema: String? = null
        var cost: Long? = null
        var defaultSelected: Boolean? = null
        var labels: List<String>? = null
        // Bit i stands for constructor parameter i, with uid as 0 and labels as 20. A set bit
        // tells the synthetic constructor to use that parameter's default, and each defaulted key
        // that is read clears its bit. Bits of required parameters stay set and are ignored,
        // because those parameters have no default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Required keys throw at once on a JSON null; if a key repeats, the later value
                // overwrites the earlier one.
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    sortRank = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sortRank", "sort_rank", reader)
                }
                3 -> {
                    freestyle = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("freestyle", "freestyle", reader)
                }
                // placeholder is parameter 4, and 0xFFFFFFEF clears bit 4 (0x10); a JSON null
                // still clears it, so an explicit null is passed instead of the default.
                4 -> {
                    placeholder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    thumbnailImage = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "thumbnailImage", "thumbnail_image", reader,
                        )
                }
                6 -> {
                    thumbnailVideo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "thumbnailVideo", "thumbnail_video", reader,
                        )
                }
                7 -> {
                    // aggregationPageCover is parameter 7; 0xFFFFFF7F clears bit 7 (0x80).
                    aggregationPageCover = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                9 -> {
                    // defaultRatio is parameter 9; 0xFFFFFDFF clears bit 9 (0x200).
                    defaultRatio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    ratioAlternatives = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "ratioAlternatives", "ratio_alternatives", reader,
                        )
                }
                11 -> {
                    // formSchema is parameter 11; 0xFFFFF7FF clears bit 11 (0x800).
                    formSchema = nullableTemplateFormSchemaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    tags = listOfTemplateTagAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tags", "tags", reader)
                }
                13 -> {
                    // feature is parameter 13; 0xFFFFDFFF clears bit 13 (0x2000).
                    feature = nullableFeatureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    online = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("online", "online", reader)
                }
                15 -> {
                    // executeType is parameter 15, and 0xFFFF7FFF clears bit 15 (0x8000); bit 14
                    // belongs to online, which is required and never cleared.
                    executeType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    // formType is parameter 16; 0xFFFEFFFF clears bit 16 (0x10000).
                    formType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    // promptSchema is parameter 17; 0xFFFDFFFF clears bit 17 (0x20000).
                    promptSchema = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    // cost is parameter 18; 0xFFFBFFFF clears bit 18 (0x40000).
                    cost = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    // The key default_selected fills isDefaultSelected, parameter 19; 0xFFF7FFFF
                    // clears bit 19 (0x80000).
                    defaultSelected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    // labels is parameter 20; 0xFFEFFFFF clears bit 20 (0x100000).
                    labels = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
            }
        }
        reader.endObject()
        // The eleven defaulted bits (4, 7, 9, 11, 13 and 15 to 20) add up to 0x1FAA90, and -1 with
        // them cleared is 0xFFE0556F, so equality means every defaulted key appeared. If, for
        // example, the labels key is missing, bit 20 stays set, mask0 is 0xFFF0556F, and the else
        // branch runs.
        if (mask0 == 0xFFE0556F.toInt()) {
            // Every defaulted parameter was present in JSON: call the primary constructor.
            if (uid != null) {
                if (name != null) {
                    if (sortRank != null) {
                        if (freestyle != null) {
                            if (thumbnailImage != null) {
                                if (thumbnailVideo != null) {
                                    if (type != null) {
                                        if (ratioAlternatives != null) {
                                            if (tags != null) {
                                                if (online != null) {
                                                    // Defaulted arguments are passed exactly as read,
                                                    // including any explicit nulls.
                                                    return Template(
                                                        uid, name, sortRank, freestyle,
                                                        placeholder, thumbnailImage,
                                                        thumbnailVideo, aggregationPageCover,
                                                        type, defaultRatio,
                                                        ratioAlternatives, formSchema, tags,
                                                        feature, online, executeType,
                                                        formType, promptSchema, cost,
                                                        defaultSelected, labels,
                                                    )
                                                } else {
                                                    throw Util.missingProperty(
                                                        "online", "online", reader,
                                                    )
                                                }
                                            } else {
                                                throw Util.missingProperty(
                                                    "tags", "tags", reader,
                                                )
                                            }
                                        } else {
                                            throw Util.missingProperty(
                                                "ratioAlternatives", "ratio_alternatives",
                                                reader,
                                            )
                                        }
                                    } else {
                                        throw Util.missingProperty("type", "type", reader)
                                    }
                                } else {
                                    throw Util.missingProperty(
                                        "thumbnailVideo", "thumbnail_video", reader,
                                    )
                                }
                            } else {
                                throw Util.missingProperty(
                                    "thumbnailImage", "thumbnail_image", reader,
                                )
                            }
                        } else {
                            throw Util.missingProperty("freestyle", "freestyle", reader)
                        }
                    } else {
                        throw Util.missingProperty("sortRank", "sort_rank", reader)
                    }
                } else {
                    throw Util.missingProperty("name", "name", reader)
                }
            } else {
                throw Util.missingProperty("uid", "uid", reader)
            }
        } else {
            // Some defaulted parameters absent: invoke the synthetic default-marked constructor,
            // whose mask tells it which parameters to fill with their defaults.
            val localConstructor = constructorRef
                ?: Template::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java, TemplateFormSchema::class.java, List::class.java,
                    Feature::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, Long::class.javaObjectType,
                    Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The classes given to getDeclaredConstructor must match the synthetic constructor
            // exactly, or the first such decode throws NoSuchMethodException. That means primitive
            // Int and Boolean for sortRank, freestyle and online, boxed Long and Boolean for cost
            // and isDefaultSelected, then the int mask and the marker class. Arguments are
            // evaluated left to right, so a missing required value is again reported in
            // declaration order before reflection runs. The final null fills the marker slot.
            return localConstructor.newInstance(
                /* uid = */ uid ?: throw Util.missingProperty("uid", "uid", reader),
                /* name = */ name ?: throw Util.missingProperty("name", "name", reader),
                /* sortRank = */
                    sortRank ?: throw Util.missingProperty("sortRank", "sort_rank", reader),
                /* freestyle = */
                    freestyle ?: throw Util.missingProperty("freestyle", "freestyle", reader),
                /* placeholder = */ placeholder, /* thumbnailImage = */ thumbnailImage
                    ?: throw Util.missingProperty("thumbnailImage", "thumbnail_image", reader),
                /* thumbnailVideo = */ thumbnailVideo
                    ?: throw Util.missingProperty("thumbnailVideo", "thumbnail_video", reader),
                /* aggregationPageCover = */ aggregationPageCover,
                /* type = */ type ?: throw Util.missingProperty("type", "type", reader),
                /* defaultRatio = */ defaultRatio,
                /* ratioAlternatives = */ ratioAlternatives
                    ?: throw Util.missingProperty("ratioAlternatives", "ratio_alternatives", reader),
                /* formSchema = */ formSchema,
                /* tags = */ tags ?: throw Util.missingProperty("tags", "tags", reader),
                /* feature = */ feature,
                /* online = */ online ?: throw Util.missingProperty("online", "online", reader),
                /* executeType = */ executeType, /* formType = */ formType,
                /* promptSchema = */ promptSchema, /* cost = */ cost,
                /* isDefaultSelected = */ defaultSelected, /* labels = */ labels,
                /* constructorMask = */ mask0,
                /* DefaultConstructorMarker = */ null,
            )
        }
    }

    /**
     * Writes every property, required and defaulted alike, under the same keys fromJson reads.
     * With serializeNulls off, the writer drops a name whose value is null, so reading that output
     * back finds the key absent and uses the property's default instead of null.
     */
    override fun toJson(writer: JsonWriter, value_: Template?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("sort_rank")
        intAdapter.toJson(writer, value_.sortRank)
        writer.name("freestyle")
        booleanAdapter.toJson(writer, value_.freestyle)
        writer.name("placeholder")
        nullableStringAdapter.toJson(writer, value_.placeholder)
        writer.name("thumbnail_image")
        stringAdapter.toJson(writer, value_.thumbnailImage)
        writer.name("thumbnail_video")
        stringAdapter.toJson(writer, value_.thumbnailVideo)
        writer.name("aggregation_page_cover")
        nullableStringAdapter.toJson(writer, value_.aggregationPageCover)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("default_ratio")
        nullableStringAdapter.toJson(writer, value_.defaultRatio)
        writer.name("ratio_alternatives")
        listOfStringAdapter.toJson(writer, value_.ratioAlternatives)
        writer.name("form_schema")
        nullableTemplateFormSchemaAdapter.toJson(writer, value_.formSchema)
        writer.name("tags")
        listOfTemplateTagAdapter.toJson(writer, value_.tags)
        writer.name("feature")
        nullableFeatureAdapter.toJson(writer, value_.feature)
        writer.name("online")
        booleanAdapter.toJson(writer, value_.online)
        writer.name("execute_type")
        nullableStringAdapter.toJson(writer, value_.executeType)
        writer.name("form_type")
        nullableStringAdapter.toJson(writer, value_.formType)
        writer.name("prompt_schema")
        nullableStringAdapter.toJson(writer, value_.promptSchema)
        writer.name("cost")
        nullableLongAdapter.toJson(writer, value_.cost)
        // The property is isDefaultSelected, but the key written is default_selected to match what
        // fromJson reads.
        writer.name("default_selected")
        nullableBooleanAdapter.toJson(writer, value_.isDefaultSelected)
        writer.name("labels")
        nullableListOfStringAdapter.toJson(writer, value_.labels)
        writer.endObject()
    }
}
