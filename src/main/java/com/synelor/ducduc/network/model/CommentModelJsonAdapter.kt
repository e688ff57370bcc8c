/*
 * Converts CommentModel to and from JSON with Moshi, using the 26 keys listed in options. fromJson
 * reads the object once. It stores each recognised value in a local, clears that key's bit in
 * mask1 for every parameter that has a default, and skips unknown keys. After the object closes,
 * it calls the primary constructor if every defaultable key was seen. Otherwise it calls Kotlin's
 * default-arguments constructor through reflection, so defaults fill the absent keys. toJson
 * writes each property back under the same names, using the same per-type adapters.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.PostElement
import java.lang.reflect.Constructor

class CommentModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentModel>() {
    /**
     * selectName returns a key's position in this list, or -1 for any other key. That position is
     * both the case number in fromJson and the bit cleared in mask1, so reordering or inserting
     * names shifts both and makes the mask constants in fromJson wrong. Positions 10 (uid) and 21
     * (state) have no bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reply_number",
            "display_refer_user", "refer_user", "mine", "like", "isRoot", "parentId", "children",
            "children_number", "fakeId", "uid", "user", "content", "like_number", "share_number",
            "comment_number", "text", "elements", "create_time", "publish_time", "update_time",
            "state", "god", "god_remix", "same_style_remixes", "entryPostId")

    /**
     * Shared by the five Int count fields. The string argument is only a property name Moshi
     * reports in errors; here it is the first property that uses this adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "replyNumber")

    /**
     * Shared by displayReferUser, isMine and isLiked. Non-null Boolean, so a JSON null comes back
     * as null and the caller turns it into an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "displayReferUser")

    /**
     * Used only for refer_user, where a JSON null is kept as null instead of rejected.
     */
    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
            moshi.adapter(UserModel::class.java, emptySet(), "referUser")

    /**
     * The boxed Boolean type lets a JSON null map to Kotlin null; this adapter serves both isRoot
     * and god.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRoot")

    /**
     * Shared by parentId, text and entryPostId, all of which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "parentId")

    /**
     * Each element is read by a CommentModel adapter from the same Moshi instance, so nested reply
     * trees are parsed recursively, one level per children array.
     */
    private val nullableListOfCommentModelAdapter: JsonAdapter<List<CommentModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CommentModel::class.java),
                    emptySet(), "children")

    /**
     * Shared by fakeId and uid; a JSON null for either raises unexpectedNull rather than being
     * stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fakeId")

    /**
     * Same UserModel type as the refer_user adapter, but the user key is required to be non-null
     * by the throw in fromJson.
     */
    private val userModelAdapter: JsonAdapter<UserModel> = moshi.adapter(UserModel::class.java,
        emptySet(), "userInfo")

    private val postContentAdapter: JsonAdapter<PostContent> =
            moshi.adapter(PostContent::class.java, emptySet(), "content")

    private val nullableListOfPostElementAdapter: JsonAdapter<List<PostElement>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PostElement::class.java),
                    emptySet(), "elements")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "createTime")

    private val nullablePostStateAdapter: JsonAdapter<PostState?> =
            moshi.adapter(PostState::class.java, emptySet(), "state")

    private val nullableGodRemixAdapter: JsonAdapter<GodRemix?> =
            moshi.adapter(GodRemix::class.java, emptySet(), "godRemix")

    private val nullableSameStyleRemixesAdapter: JsonAdapter<SameStyleRemixes?> =
            moshi.adapter(SameStyleRemixes::class.java, emptySet(), "sameStyleRemixes")

    /**
     * Caches the reflective default-arguments constructor after its first lookup. Concurrent first
     * calls may each look it up and store an equivalent result; volatile makes a stored reference
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CommentModel>? = null

    /**
     * Returns "GeneratedJsonAdapter(CommentModel)". Its 21 + 12 + 1 = 34 characters match the
     * builder's initial capacity.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CommentModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentModel {
        // Primitive-typed locals start at 0, false or 0L, so the reflective call can unbox them
        // even when the key was absent. If their mask bit is still set, Kotlin ignores the passed
        // value and applies the declared default.
        var replyNumber: Int? = 0
        var displayReferUser: Boolean? = false
        var referUser: UserModel? = null
        var isMine: Boolean? = false
        var isLiked: Boolean? = false
        var isRoot: Boolean? = null
        var parentId: String? = null
        var children: List<CommentModel>? = null
        var childrenNumber: Int? = 0
        var fakeId: String? = null
        var uid: String? = null
        var userInfo: UserModel? = null
        var content: PostContent? = null
        var likeNumber: Int? = 0
        var shareNumber: Int? = 0
        var commentNumber: Int? = 0
        var text: String? = null
        var elements: List<PostElement>? = null
        var createTime: Long? = 0L
        var publishTime: Long? = 0L
        var updateTime: Long? = 0L
        var state: PostState? = null
        var god: Boolean? = null
        var godRemix: GodRemix? = null
        var sameStyleRemixes: SameStyleRemixes? = null
        var entryPostId: String? = null
        // Every bit starts set, meaning "use the default" for every parameter. Each recognised key
        // clears its own bit by AND-ing with its complement; for example, mine at position 3 uses
        // -9, which is ~8, and clears bit 3.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // reply_number
                    replyNumber = intAdapter.fromJson(reader) ?: throw
                            // A key that is present with a null value for a non-null field fails
                            // here. It does not fall back to the default.
                            Util.unexpectedNull("replyNumber", "reply_number", reader)

                    mask1 = mask1 and -2
                }
                1 -> {
                    // display_refer_user
                    displayReferUser = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("displayReferUser", "display_refer_user", reader)

                    mask1 = mask1 and -3
                }
                2 -> {
                    // refer_user
                    referUser = nullableUserModelAdapter.fromJson(reader)
                    // For nullable fields, an explicit JSON null is stored and the bit is still
                    // cleared, so the constructor receives null instead of the declared default.
                    mask1 = mask1 and -5
                }
                3 -> {
                    // mine
                    isMine = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isMine", "mine", reader)

                    mask1 = mask1 and -9
                }
                4 -> {
                    // like
                    isLiked = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isLiked", "like", reader)

                    mask1 = mask1 and -17
                }
                5 -> {
                    // isRoot
                    isRoot = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and -33
                }
                6 -> {
                    // parentId
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -65
                }
                7 -> {
                    // children
                    children = nullableListOfCommentModelAdapter.fromJson(reader)
                    mask1 = mask1 and -129
                }
                8 -> {
                    // children_number
                    childrenNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("childrenNumber", "children_number", reader)

                    mask1 = mask1 and -257
                }
                9 -> {
                    // fakeId
                    fakeId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fakeId", "fakeId", reader)

                    mask1 = mask1 and -513
                }
                10 -> {
                    // uid
                    uid = stringAdapter.fromJson(reader) ?: throw
                            // uid clears no bit: it is required and has no default. Its absence is
                            // checked only after the whole object is read.
                            Util.unexpectedNull("uid", "uid", reader)
                }
                11 -> {
                    // user
                    userInfo = userModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userInfo", "user", reader)

                    mask1 = mask1 and -2049
                }
                12 -> {
                    // content
                    content = postContentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)

                    mask1 = mask1 and -4097
                }
                13 -> {
                    // like_number
                    likeNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("likeNumber", "like_number", reader)

                    mask1 = mask1 and -8193
                }
                14 -> {
                    // share_number
                    shareNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("shareNumber", "share_number", reader)

                    mask1 = mask1 and -16385
                }
                15 -> {
                    // comment_number
                    commentNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("commentNumber", "comment_number", reader)

                    mask1 = mask1 and -32769
                }
                16 -> {
                    // text
                    text = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -65537
                }
                17 -> {
                    // elements
                    elements = nullableListOfPostElementAdapter.fromJson(reader)
                    mask1 = mask1 and -131073
                }
                18 -> {
                    // create_time
                    createTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("createTime", "create_time", reader)

                    mask1 = mask1 and -262145
                }
                19 -> {
                    // publish_time
                    publishTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("publishTime", "publish_time", reader)

                    mask1 = mask1 and -524289
                }
                20 -> {
                    // update_time
                    updateTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updateTime", "update_time", reader)

                    mask1 = mask1 and -1048577
                }
                21 -> {
                    // state
                    state = nullablePostStateAdapter.fromJson(reader)
                }
                22 -> {
                    // god
                    god = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and -4194305
                }
                23 -> {
                    // god_remix
                    godRemix = nullableGodRemixAdapter.fromJson(reader)
                    mask1 = mask1 and -8388609
                }
                24 -> {
                    // same_style_remixes
                    sameStyleRemixes = nullableSameStyleRemixesAdapter.fromJson(reader)
                    mask1 = mask1 and -16777217
                }
                25 -> {
                    // entryPostId
                    entryPostId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -33554433
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed together with their value, however deeply nested,
                    // and leave no trace in the result.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constant has only bits 10 and 21 set among bits 0 to 25, plus the never-touched bits
        // 26 to 31: -2^26 + 2^10 + 2^21 = -67108864 + 1024 + 2097152 = -65010688. Equality
        // therefore holds only when all 24 defaultable keys were read. A duplicate key just
        // overwrites the local and clears an already-clear bit.
        if (mask1 == -65010688) {
            if (uid == null) {
                // Checked before constructing, because uid has no default to fall back on.
                throw Util.missingProperty("uid", "uid", reader)
            }
            // Fast path: every parameter has a value read from JSON, so no reflection is needed.
            return CommentModel(
                    replyNumber = replyNumber ?: throw Util.missingProperty("replyNumber",
                        "reply_number", reader),
                    displayReferUser = displayReferUser ?: throw Util.missingProperty("displayReferUser",
                        "display_refer_user", reader),
                    referUser = referUser,
                    isMine = isMine ?: throw Util.missingProperty("isMine", "mine", reader),
                    isLiked = isLiked ?: throw Util.missingProperty("isLiked", "like", reader),
                    isRoot = isRoot,
                    parentId = parentId,
                    children = children,
                    childrenNumber = childrenNumber ?: throw Util.missingProperty("childrenNumber",
                        "children_number", reader),
                    fakeId = fakeId ?: throw Util.missingProperty("fakeId", "fakeId", reader),
                    uid = uid,
                    userInfo = userInfo ?: throw Util.missingProperty("userInfo", "user", reader),
                    content = content ?: throw Util.missingProperty("content", "content", reader),
                    likeNumber = likeNumber ?: throw Util.missingProperty("likeNumber",
                        "like_number", reader),
                    shareNumber = shareNumber ?: throw Util.missingProperty("shareNumber",
                        "share_number", reader),
                    commentNumber = commentNumber ?: throw Util.missingProperty("commentNumber",
                        "comment_number", reader),
                    text = text,
                    elements = elements,
                    createTime = createTime ?: throw Util.missingProperty("createTime",
                        "create_time", reader),
                    publishTime = publishTime ?: throw Util.missingProperty("publishTime",
                        "publish_time", reader),
                    updateTime = updateTime ?: throw Util.missingProperty("updateTime",
                        "update_time", reader),
                    state = state,
                    god = god,
                    godRemix = godRemix,
                    sameStyleRemixes = sameStyleRemixes,
                    entryPostId = entryPostId
                )
        } else {
            // The parameter types must mirror CommentModel's constructor order exactly. Nullable
            // Booleans use the boxed type, and a trailing Int mask and the default-constructor
            // marker follow the 26 fields. Any change to the constructor's parameters must be
            // matched here, in options and in the mask constants.
            val localConstructor: Constructor<CommentModel> = this.constructorRef ?:
                    CommentModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, UserModel::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, String::class.java, List::class.java,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    UserModel::class.java, PostContent::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, List::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, PostState::class.java,
                    Boolean::class.javaObjectType, GodRemix::class.java,
                    SameStyleRemixes::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stores the lookup so later calls with missing keys skip getDeclaredConstructor.
                this.constructorRef = it
            }
            if (uid == null) {
                // Same required-field check as the fast path; it runs after the lookup but before
                // any instance is created.
                throw Util.missingProperty("uid", "uid", reader)
            }
            // mask1 tells the constructor which arguments to replace with defaults. With only
            // fakeId missing, for example, bit 9 stays set and the null passed for fakeId is
            // ignored in favour of its default. The final null fills the marker parameter.
            return localConstructor.newInstance(
                replyNumber,
                displayReferUser,
                referUser,
                isMine,
                isLiked,
                isRoot,
                parentId,
                children,
                childrenNumber,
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
                state,
                god,
                godRemix,
                sameStyleRemixes,
                entryPostId,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentModel?) {
        // The adapter itself does not accept null; a caller that may pass null must use
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 26 keys are written in the same order as options, including nullable ones. With
        // Moshi's writer, a name followed by a null value is dropped unless the writer has
        // serializeNulls enabled.
        writer.beginObject()
        writer.name("reply_number")
        intAdapter.toJson(writer, value.replyNumber)
        writer.name("display_refer_user")
        booleanAdapter.toJson(writer, value.displayReferUser)
        writer.name("refer_user")
        nullableUserModelAdapter.toJson(writer, value.referUser)
        writer.name("mine")
        booleanAdapter.toJson(writer, value.isMine)
        writer.name("like")
        booleanAdapter.toJson(writer, value.isLiked)
        writer.name("isRoot")
        nullableBooleanAdapter.toJson(writer, value.isRoot)
        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value.parentId)
        writer.name("children")
        nullableListOfCommentModelAdapter.toJson(writer, value.children)
        writer.name("children_number")
        intAdapter.toJson(writer, value.childrenNumber)
        writer.name("fakeId")
        stringAdapter.toJson(writer, value.fakeId)
        writer.name("uid")
        // uid is written unconditionally, so a round trip through fromJson always finds it.
        stringAdapter.toJson(writer, value.uid)
        writer.name("user")
        userModelAdapter.toJson(writer, value.userInfo)
        writer.name("content")
        postContentAdapter.toJson(writer, value.content)
        writer.name("like_number")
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
        longAdapter.toJson(writer, value.createTime)
        writer.name("publish_time")
        longAdapter.toJson(writer, value.publishTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("state")
        nullablePostStateAdapter.toJson(writer, value.state)
        writer.name("god")
        nullableBooleanAdapter.toJson(writer, value.god)
        writer.name("god_remix")
        nullableGodRemixAdapter.toJson(writer, value.godRemix)
        writer.name("same_style_remixes")
        nullableSameStyleRemixesAdapter.toJson(writer, value.sameStyleRemixes)
        writer.name("entryPostId")
        nullableStringAdapter.toJson(writer, value.entryPostId)
        // Closes the object opened above; nothing is written after the last key.
        writer.endObject()
    }

}
