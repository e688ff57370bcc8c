/*
 * Converts PostModel to and from JSON objects using Moshi, handing each property to a delegate
 * adapter chosen by its type and nullability. Reading matches each key against a fixed name table
 * and stores the value in a local. It also records which defaulted properties appeared by clearing
 * bits in two Int masks. After the object closes, it calls PostModel's constructor directly when
 * every such key was seen; otherwise it reflectively calls the Kotlin defaults constructor with
 * the masks, so absent properties get their declared defaults. Writing emits every property in the
 * same fixed order, and the reflected constructor is cached in a volatile field shared by all
 * calls.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import com.synelor.ducduc.network.response.Playground
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.RichTag
import java.lang.reflect.Constructor

/**
 * Resolves every delegate adapter once, when the adapter is built from the given Moshi, so reading
 * and writing never look up adapters again; the third argument of each moshi.adapter call is the
 * property name Moshi uses in error messages.
 */
class PostModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostModel>() {

    /**
     * A key's position in this list is the branch number selectName returns in fromJson and also
     * fixes which mask bit that key clears, so inserting or reordering names shifts both. Most
     * keys are snake_case, but "fakeId", "isLocal" and "entryPostId" are camelCase, and "user" and
     * "refer_user" map to userInfo and referUserInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cover",
        "like_detail", "timestamp", "cover_width", "cover_height", "origin_cover",
        "origin_cover_width", "origin_cover_height", "status", "playground_id", "playground",
        "title", "tags", "kind", "topic_type", "parent_id", "topic_id", "remixable",
        "public_visible", "community_visible", "family_id", "conjure_npc", "author_npc",
        "has_text", "has_sticker", "has_background", "template_id", "time_consumed", "score",
        "rich_tags", "comment_count", "videos", "video_cover", "modify_timestamp", "like_types",
        "like_icons", "draft", "tutorial", "mock", "fakeId", "uid", "user", "content",
        "like_number", "share_number", "comment_number", "text", "elements", "create_time",
        "publish_time", "update_time", "god", "god_remix", "same_style_remixes", "refer_user",
        "state", "children_number", "parent", "entry_point_post", "carriage_post", "isLocal",
        "entryPostId")

    /**
     * Shared by every nullable String property, including cover, originCover, status, title, text
     * and entryPostId; the "cover" label only affects error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    /**
     * Reads like_detail as a JSON object whose keys become String map keys and whose values are
     * read as LikeDetailItem.
     */
    private val nullableMapOfStringNullableLikeDetailItemAdapter:
            JsonAdapter<Map<String, LikeDetailItem>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, LikeDetailItem::class.java), emptySet(), "likeDetail")

    /**
     * Non-null long reader shared by timestamp, createTime, publishTime and updateTime; fromJson
     * rejects a null result from it with unexpectedNull.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestamp")

    /**
     * The boxed Integer type gives an adapter that accepts JSON null, unlike intAdapter, which
     * uses the primitive type for likeNumber, shareNumber and commentNumber.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "coverWidth")

    private val nullablePlaygroundAdapter: JsonAdapter<Playground?> =
        moshi.adapter(Playground::class.java, emptySet(), "playground")

    /**
     * Has the same Java type as nullableListOfStringAdapter and differs only in its Kotlin
     * nullability; it is used only for tags, which must not be null.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "remixable")

    private val nullableNpcAdapter: JsonAdapter<Npc?> =
        moshi.adapter(Npc::class.java, emptySet(), "conjureNpc")

    private val nullableListOfRichTagAdapter: JsonAdapter<List<RichTag>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RichTag::class.java), emptySet(), "richTags")

    /**
     * Boxed Long, so comment_count and modify_timestamp may be null, unlike the primitive
     * longAdapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "commentCount")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "videos")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "likeTypes")

    /**
     * Non-null String reader used for fakeId and uid only; a null result is turned into an
     * unexpectedNull error by the caller.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fakeId")

    /**
     * Used for the required "user" key; nullableUserModelAdapter has the same Java type and serves
     * refer_user, which may be null.
     */
    private val userModelAdapter: JsonAdapter<UserModel> =
        moshi.adapter(UserModel::class.java, emptySet(), "userInfo")

    private val nullablePostContentAdapter: JsonAdapter<PostContent?> =
        moshi.adapter(PostContent::class.java, emptySet(), "content")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "likeNumber")

    private val nullableListOfPostElementAdapter: JsonAdapter<List<PostElement>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PostElement::class.java), emptySet(), "elements")

    private val nullableGodRemixAdapter: JsonAdapter<GodRemix?> =
        moshi.adapter(GodRemix::class.java, emptySet(), "godRemix")

    private val nullableSameStyleRemixesAdapter: JsonAdapter<SameStyleRemixes?> =
        moshi.adapter(SameStyleRemixes::class.java, emptySet(), "sameStyleRemixes")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "referUserInfo")

    private val nullablePostStateAdapter: JsonAdapter<PostState?> =
        moshi.adapter(PostState::class.java, emptySet(), "state")

    /**
     * Serves parent, entry_point_post and carriage_post, so a post nests other posts and reading
     * or writing descends as deep as that chain goes.
     */
    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
        moshi.adapter(PostModel::class.java, emptySet(), "parent")

    /**
     * Primitive boolean reader used only for isLocal, which must not be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isLocal")

    /**
     * Returns a fixed label that identifies the adapter in logs and debugging output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(PostModel)"
    }

    @Volatile
    private var constructorRef: Constructor<PostModel>? = null

    /**
     * Reads one JSON object into a PostModel. Each key sets its local and clears its mask bit;
     * unknown keys are skipped, and a null for a non-null property throws at once. The masks then
     * decide between a direct constructor call and the reflective defaults constructor.
     */
    override fun fromJson(reader: JsonReader): PostModel {
        // Bits start set, meaning "not seen, use the default". mask0 tracks option indices 0 to 31
        // at the same bit number, and mask1 tracks indices 32 to 61 at bit index minus 32.
        var mask0 = -1
        var mask1 = -1
        var cover: String? = null
        var likeDetail: Map<String, LikeDetailItem>? = null
        // Primitive parameters get a non-null placeholder because the reflective call cannot unbox
        // null into a long; when the key is absent, its set mask bit makes the constructor ignore
        // this value and use the declared default.
        var timestamp: Long? = 0L
        var coverWidth: Int? = null
        var coverHeight: Int? = null
        var originCover: String? = null
        var originCoverWidth: Int? = null
        var originCoverHeight: Int? = null
        var status: String? = null
        var playgroundId: String? = null
        var playground: Playground? = null
        var title: String? = null
        var tags: List<String>? = null
        var kind: String? = null
        var topicType: String? = null
        var parentId: String? = null
        var topicId: String? = null
        var remixable: Boolean? = null
        var publicVisible: Boolean? = null
        var communityVisible: Boolean? = null
        var familyId: String? = null
        var conjureNpc: Npc? = null
        var authorNpc: Npc? = null
        var hasText: Boolean? = null
        var hasSticker: Boolean? = null
        var hasBackground: Boolean? = null
        var templateId: String? = null
        var timeConsumed: Int? = null
        var score: Int? = null
        var richTags: List<RichTag>? = null
        var commentCount: Long? = null
        var videos: Map<String, String>? = null
        var videoCover: String? = null
        var modifyTimestamp: Long? = null
        var likeTypes: List<String>? = null
        var likeIcons: List<String>? = null
        var draft: Boolean? = null
        var tutorial: Boolean? = null
        var mock: Boolean? = null
        var fakeId: String? = null
        var uid: String? = null
        var userInfo: UserModel? = null
        var content: PostContent? = null
        // Same placeholder role as timestamp, for the three int counts that map to primitive
        // constructor parameters.
        var likeNumber: Int? = 0
        var shareNumber: Int? = 0
        var commentNumber: Int? = 0
        var text: String? = null
        var elements: List<PostElement>? = null
        // Placeholders for the three primitive long time parameters, used only when their keys are
        // absent.
        var createTime: Long? = 0L
        var publishTime: Long? = 0L
        var updateTime: Long? = 0L
        var god: Boolean? = null
        var godRemix: GodRemix? = null
        var sameStyleRemixes: SameStyleRemixes? = null
        var referUserInfo: UserModel? = null
        var state: PostState? = null
        var childrenNumber: Int? = null
        var parent: PostModel? = null
        var entryPointPost: PostModel? = null
        var carriagePost: PostModel? = null
        // Placeholder for the primitive boolean parameter; a missing isLocal key still yields the
        // declared default through the mask.
        var isLocal: Boolean? = false
        var entryPostId: String? = null
        // Consumes the opening brace; every value below is read inside this one object.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 if no name matches. A repeated
            // key overwrites the earlier value and clears the same bit again, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, including any nested object or array, so the reader
                    // stays aligned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    // Index 0 clears bit 0: mask0 goes from -1 (all bits set) to 0xfffffffe; each
                    // later branch clears bit n for index n in the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    likeDetail = nullableMapOfStringNullableLikeDetailItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null here throws a JsonDataException naming both the property and its
                    // JSON key, so the mask bit is cleared only after a usable value has been
                    // read.
                    timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp",
                        "timestamp", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    coverWidth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    coverHeight = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    originCover = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    originCoverWidth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    originCoverHeight = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    playgroundId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    playground = nullablePlaygroundAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    // tags has a default but may not be null: a missing key leaves bit 12 set and
                    // gets the default, while an explicit null throws.
                    tags = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    topicType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    topicId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    remixable = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    publicVisible = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    communityVisible = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    familyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    conjureNpc = nullableNpcAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    authorNpc = nullableNpcAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    hasText = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    hasSticker = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    hasBackground = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    templateId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    timeConsumed = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    score = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    richTags = nullableListOfRichTagAdapter.fromJson(reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    commentCount = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    videos = nullableMapOfStringStringAdapter.fromJson(reader)
                    // Bit 31 is the sign bit, so this mask is written as a positive Int literal
                    // and needs no toInt conversion.
                    mask0 = mask0 and 0x7fffffff
                }
                32 -> {
                    videoCover = nullableStringAdapter.fromJson(reader)
                    // Index 32 is the first key tracked by mask1 and clears its bit 0.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                33 -> {
                    modifyTimestamp = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                34 -> {
                    likeTypes = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                35 -> {
                    likeIcons = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    draft = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    tutorial = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    mock = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    // fakeId is non-null yet defaulted, so it clears mask1 bit 7 like the optional
                    // keys do.
                    fakeId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("fakeId",
                        "fakeId", reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    // uid has no default, so it touches no mask; its absence is caught after the
                    // loop, when uid is still null.
                    uid = stringAdapter.fromJson(reader) ?: throw unexpectedNull("uid", "uid",
                        reader)
                }
                41 -> {
                    // Index 41 clears mask1 bit 9, skipping bit 8, which belongs to uid.
                    userInfo = userModelAdapter.fromJson(reader) ?: throw unexpectedNull("userInfo",
                        "user", reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    content = nullablePostContentAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                43 -> {
                    // Each required count throws on an explicit null, while a missing key keeps
                    // its bit set and its placeholder 0.
                    likeNumber = intAdapter.fromJson(reader) ?: throw unexpectedNull("likeNumber",
                        "like_number", reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                44 -> {
                    shareNumber = intAdapter.fromJson(reader) ?: throw unexpectedNull("shareNumber",
                        "share_number", reader)
                    mask1 = mask1 and 0xffffefff.toInt()
                }
                45 -> {
                    commentNumber = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("commentNumber", "comment_number", reader)
                    mask1 = mask1 and 0xffffdfff.toInt()
                }
                46 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffbfff.toInt()
                }
                47 -> {
                    elements = nullableListOfPostElementAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffff7fff.toInt()
                }
                48 -> {
                    // The three time fields follow the same pattern: null throws and absence falls
                    // back to the declared default.
                    createTime = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("createTime", "create_time", reader)
                    mask1 = mask1 and 0xfffeffff.toInt()
                }
                49 -> {
                    publishTime = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("publishTime", "publish_time", reader)
                    mask1 = mask1 and 0xfffdffff.toInt()
                }
                50 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("updateTime", "update_time", reader)
                    mask1 = mask1 and 0xfffbffff.toInt()
                }
                51 -> {
                    god = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfff7ffff.toInt()
                }
                52 -> {
                    godRemix = nullableGodRemixAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffefffff.toInt()
                }
                53 -> {
                    sameStyleRemixes = nullableSameStyleRemixesAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffdfffff.toInt()
                }
                54 -> {
                    referUserInfo = nullableUserModelAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffbfffff.toInt()
                }
                55 -> {
                    state = nullablePostStateAdapter.fromJson(reader)
                    mask1 = mask1 and 0xff7fffff.toInt()
                }
                56 -> {
                    childrenNumber = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfeffffff.toInt()
                }
                57 -> {
                    // Reads a nested post through the delegate for PostModel, so a deeply nested
                    // parent chain recurses once per level.
                    parent = nullablePostModelAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfdffffff.toInt()
                }
                58 -> {
                    entryPointPost = nullablePostModelAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfbffffff.toInt()
                }
                59 -> {
                    carriagePost = nullablePostModelAdapter.fromJson(reader)
                    mask1 = mask1 and 0xf7ffffff.toInt()
                }
                60 -> {
                    // isLocal rejects null but may be omitted, in which case its declared default
                    // applies through mask1 bit 28.
                    isLocal = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isLocal",
                        "isLocal", reader)
                    mask1 = mask1 and 0xefffffff.toInt()
                }
                61 -> {
                    // The last key clears mask1 bit 29, so bits 30 and 31 of mask1 are never
                    // cleared.
                    entryPostId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xdfffffff.toInt()
                }
            }
        }
        // Consumes the closing brace. The fast path below needs mask0 equal to 0, meaning all 32
        // keys of the first group appeared, and mask1 equal to 0xc0000100, meaning only bits 31,
        // 30 and 8 stay set. For example, if only "draft" (index 36, mask1 bit 4) is missing,
        // mask1 is 0xc0000110 and the reflective branch runs instead.
        reader.endObject()
        // uid (bit 8 of mask1) is required and never cleared
        if (mask0 == 0 && mask1 == 0xc0000100.toInt()) {
            // Reached only when every defaulted key was read, and each non-null local was assigned
            // by a branch that throws on null, so the `!!` operators cannot fail here; uid is the
            // one value that can still be missing.
            return PostModel(
                cover,
                likeDetail,
                timestamp!!,
                coverWidth,
                coverHeight,
                originCover,
                originCoverWidth,
                originCoverHeight,
                status,
                playgroundId,
                playground,
                title,
                tags!!,
                kind,
                topicType,
                parentId,
                topicId,
                remixable,
                publicVisible,
                communityVisible,
                familyId,
                conjureNpc,
                authorNpc,
                hasText,
                hasSticker,
                hasBackground,
                templateId,
                timeConsumed,
                score,
                richTags,
                commentCount,
                videos,
                videoCover,
                modifyTimestamp,
                likeTypes,
                likeIcons,
                draft,
                tutorial,
                mock,
                fakeId!!,
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                userInfo!!,
                content,
                likeNumber!!,
                shareNumber!!,
                commentNumber!!,
                text,
                elements,
                createTime!!,
                publishTime!!,
                updateTime!!,
                god,
                godRemix,
                sameStyleRemixes,
                referUserInfo,
                state,
                childrenNumber,
                parent,
                entryPointPost,
                carriagePost,
                isLocal!!,
                entryPostId
            )
        } else {
            // Kotlin's defaults constructor takes the declared parameters, then one Int mask per
            // 32 parameters (two here, for 62 parameters), then a DefaultConstructorMarker.
            // Primitive and boxed types must match PostModel's declared parameters exactly, or
            // getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<PostModel> =
                this.constructorRef ?: PostModel::class.java.getDeclaredConstructor(String::class.java, Map::class.java, Long::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    String::class.java, String::class.java, Playground::class.java, String::class.java, List::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    String::class.java, Npc::class.java, Npc::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, List::class.java, Long::class.javaObjectType,
                    Map::class.java, String::class.java, Long::class.javaObjectType, List::class.java, List::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    String::class.java, String::class.java, UserModel::class.java, PostContent::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, List::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Boolean::class.javaObjectType, GodRemix::class.java,
                    SameStyleRemixes::class.java, UserModel::class.java, PostState::class.java, Int::class.javaObjectType,
                    PostModel::class.java, PostModel::class.java, PostModel::class.java, Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Caches the constructor for later calls, so the reflective lookup runs at
                    // most once per adapter instance outside a race.
                    this.constructorRef = it
                }
            // Checked before the reflective call because uid has no default, so no mask bit can
            // stand in for it.
            if (uid == null) {
                throw Util.missingProperty("uid", "uid", reader)
            }
            // Arguments keep the declared order, followed by mask0, mask1 and a null marker. For
            // each set mask bit, the constructor computes that parameter's default and ignores the
            // passed value; an exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                cover,
                likeDetail,
                timestamp,
                coverWidth,
                coverHeight,
                originCover,
                originCoverWidth,
                originCoverHeight,
                status,
                playgroundId,
                playground,
                title,
                tags,
                kind,
                topicType,
                parentId,
                topicId,
                remixable,
                publicVisible,
                communityVisible,
                familyId,
                conjureNpc,
                authorNpc,
                hasText,
                hasSticker,
                hasBackground,
                templateId,
                timeConsumed,
                score,
                richTags,
                commentCount,
                videos,
                videoCover,
                modifyTimestamp,
                likeTypes,
                likeIcons,
                draft,
                tutorial,
                mock,
                fakeId,
                uid,
                userInfo,
                content,
                likeNumber,
                shareNumber,
                commentNumber,
                text,
                elements,
                createTime,
                publishTime,
                updateTime,
                god,
                godRemix,
                sameStyleRemixes,
                referUserInfo,
                state,
                childrenNumber,
                parent,
                entryPointPost,
                carriagePost,
                isLocal,
                entryPostId,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes every property of a non-null PostModel under the same JSON keys that fromJson reads,
     * so the output can be read back by this adapter.
     */
    override fun toJson(writer: JsonWriter, value: PostModel?) {
        // Null is rejected because this adapter always writes an object; wrapping it with
        // nullSafe() writes JSON null for a null value instead of calling this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether a null property's key appears in the output depends on the writer's
        // serializeNulls setting, since each name is followed by a null value.
        writer.beginObject()
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value.cover)
        writer.name("like_detail")
        nullableMapOfStringNullableLikeDetailItemAdapter.toJson(writer, value.likeDetail)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("cover_width")
        nullableIntAdapter.toJson(writer, value.coverWidth)
        writer.name("cover_height")
        nullableIntAdapter.toJson(writer, value.coverHeight)
        writer.name("origin_cover")
        nullableStringAdapter.toJson(writer, value.originCover)
        writer.name("origin_cover_width")
        nullableIntAdapter.toJson(writer, value.originCoverWidth)
        writer.name("origin_cover_height")
        nullableIntAdapter.toJson(writer, value.originCoverHeight)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("playground_id")
        nullableStringAdapter.toJson(writer, value.playgroundId)
        writer.name("playground")
        nullablePlaygroundAdapter.toJson(writer, value.playground)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("tags")
        // tags always produces an array here, because the property is non-null and uses the
        // non-null list adapter.
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("topic_type")
        nullableStringAdapter.toJson(writer, value.topicType)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value.parentId)
        writer.name("topic_id")
        nullableStringAdapter.toJson(writer, value.topicId)
        writer.name("remixable")
        nullableBooleanAdapter.toJson(writer, value.remixable)
        writer.name("public_visible")
        nullableBooleanAdapter.toJson(writer, value.publicVisible)
        writer.name("community_visible")
        nullableBooleanAdapter.toJson(writer, value.communityVisible)
        writer.name("family_id")
        nullableStringAdapter.toJson(writer, value.familyId)
        writer.name("conjure_npc")
        nullableNpcAdapter.toJson(writer, value.conjureNpc)
        writer.name("author_npc")
        nullableNpcAdapter.toJson(writer, value.authorNpc)
        writer.name("has_text")
        nullableBooleanAdapter.toJson(writer, value.hasText)
        writer.name("has_sticker")
        nullableBooleanAdapter.toJson(writer, value.hasSticker)
        writer.name("has_background")
        nullableBooleanAdapter.toJson(writer, value.hasBackground)
        writer.name("template_id")
        nullableStringAdapter.toJson(writer, value.templateId)
        writer.name("time_consumed")
        nullableIntAdapter.toJson(writer, value.timeConsumed)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value.score)
        writer.name("rich_tags")
        nullableListOfRichTagAdapter.toJson(writer, value.richTags)
        writer.name("comment_count")
        nullableLongAdapter.toJson(writer, value.commentCount)
        writer.name("videos")
        nullableMapOfStringStringAdapter.toJson(writer, value.videos)
        writer.name("video_cover")
        nullableStringAdapter.toJson(writer, value.videoCover)
        writer.name("modify_timestamp")
        nullableLongAdapter.toJson(writer, value.modifyTimestamp)
        writer.name("like_types")
        nullableListOfStringAdapter.toJson(writer, value.likeTypes)
        writer.name("like_icons")
        nullableListOfStringAdapter.toJson(writer, value.likeIcons)
        writer.name("draft")
        nullableBooleanAdapter.toJson(writer, value.draft)
        writer.name("tutorial")
        nullableBooleanAdapter.toJson(writer, value.tutorial)
        writer.name("mock")
        nullableBooleanAdapter.toJson(writer, value.mock)
        writer.name("fakeId")
        // fakeId and uid are written with the non-null String adapter, matching the checks
        // fromJson applies on the way in.
        stringAdapter.toJson(writer, value.fakeId)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("user")
        // userInfo goes under the "user" key, the same key fromJson reads it from, so the property
        // name and the JSON key differ here.
        userModelAdapter.toJson(writer, value.userInfo)
        writer.name("content")
        nullablePostContentAdapter.toJson(writer, value.content)
        writer.name("like_number")
        // The counts are written as plain JSON numbers through the primitive int adapter.
        intAdapter.toJson(writer, value.likeNumber)
        writer.name("share_number")
        intAdapter.toJson(writer, value.shareNumber)
        writer.name("comment_number")
        intAdapter.toJson(writer, value.commentNumber)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("elements")
        nullableListOfPostElementAdapter.toJson(writer, value.elements)
        writer.name("create_time")
        // The three time fields are written as JSON numbers through the primitive long adapter.
        longAdapter.toJson(writer, value.createTime)
        writer.name("publish_time")
        longAdapter.toJson(writer, value.publishTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("god")
        nullableBooleanAdapter.toJson(writer, value.god)
        writer.name("god_remix")
        nullableGodRemixAdapter.toJson(writer, value.godRemix)
        writer.name("same_style_remixes")
        nullableSameStyleRemixesAdapter.toJson(writer, value.sameStyleRemixes)
        writer.name("refer_user")
        // referUserInfo goes under "refer_user" through the nullable UserModel adapter.
        nullableUserModelAdapter.toJson(writer, value.referUserInfo)
        writer.name("state")
        nullablePostStateAdapter.toJson(writer, value.state)
        writer.name("children_number")
        nullableIntAdapter.toJson(writer, value.childrenNumber)
        writer.name("parent")
        // Nested posts are written as full objects through the PostModel delegate, so the output's
        // depth follows the depth of the parent chain.
        nullablePostModelAdapter.toJson(writer, value.parent)
        writer.name("entry_point_post")
        nullablePostModelAdapter.toJson(writer, value.entryPointPost)
        writer.name("carriage_post")
        nullablePostModelAdapter.toJson(writer, value.carriagePost)
        writer.name("isLocal")
        // isLocal is always written as true or false, never null.
        booleanAdapter.toJson(writer, value.isLocal)
        writer.name("entryPostId")
        nullableStringAdapter.toJson(writer, value.entryPostId)
        // Closes the object after the last key, entryPostId, which matches the final entry in
        // options.
        writer.endObject()
    }
}
