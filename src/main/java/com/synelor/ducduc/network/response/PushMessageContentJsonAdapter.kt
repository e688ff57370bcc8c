/*
 * Converts PushMessageContent to and from JSON. Object keys are matched against a fixed option
 * table, and each value is handed to a per-type delegate adapter that is fetched from Moshi once,
 * at construction. fromJson fills fourteen locals plus a bitmask recording which keys appeared. It
 * calls the plain constructor when every key was present; otherwise it calls Kotlin's
 * default-argument constructor, found by reflection and cached in constructorRef. toJson walks the
 * same keys in the same order and writes each property through its matching delegate.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.TaskGenerateModel
import com.synelor.ducduc.network.model.UserModel
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to look up the delegate adapters, and is not kept
 * afterwards.
 */
class PushMessageContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushMessageContent>() {
    /**
     * selectName returns an index into this list, so the order must stay aligned with the when
     * branches 0 to 13 in fromJson and with the bit each branch clears; inserting a name in the
     * middle would shift every later field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("task_id", "task",
            "entry_point_post_id", "entry_point_post", "parent_id", "parent",
            "carriage_post_id", "carriage_post", "post_id", "post", "comment_id", "comment",
            "user_id", "user")

    /**
     * This one String adapter serves all six id keys, even though it is requested under the label
     * taskId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "taskId")

    private val nullableTaskGenerateModelAdapter: JsonAdapter<TaskGenerateModel?> =
            moshi.adapter(TaskGenerateModel::class.java, emptySet(), "task")

    /**
     * Shared by the four post-valued keys: entry_point_post, parent, carriage_post and post.
     */
    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
            moshi.adapter(PostModel::class.java, emptySet(), "entryPointPost")

    private val nullableCommentModelAdapter: JsonAdapter<CommentModel?> =
            moshi.adapter(CommentModel::class.java, emptySet(), "comment")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
            moshi.adapter(UserModel::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<PushMessageContent>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PushMessageContent").append(')') }

    /**
     * The reader must be positioned at the start of a JSON object, otherwise beginObject throws.
     */
    override fun fromJson(reader: JsonReader): PushMessageContent {
        var taskId: String? = null
        var task: TaskGenerateModel? = null
        var entryPointPostId: String? = null
        var entryPointPost: PostModel? = null
        var parentId: String? = null
        var parentPost: PostModel? = null
        var carriagePostId: String? = null
        var carriagePost: PostModel? = null
        var postId: String? = null
        var post: PostModel? = null
        var commentId: String? = null
        var comment: CommentModel? = null
        var userId: String? = null
        var user: UserModel? = null
        // Starts with all 32 bits set. Each key read clears its own bit, task_id at bit 0 through
        // user at bit 13, so any low bit still set afterwards marks an argument that should take
        // its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognised names yield -1. A key seen twice runs its branch again, so the later
            // value replaces the earlier one and its bit simply stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    taskId = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, because the key was present; the
                    // stored value is then null from the nullable delegate.
                    mask0 = mask0 and 0b11111111_11111111_11111111_11111110.toInt()
                }
                1 -> {
                    task = nullableTaskGenerateModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_11111101.toInt()
                }
                2 -> {
                    entryPointPostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_11111011.toInt()
                }
                3 -> {
                    entryPointPost = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_11110111.toInt()
                }
                4 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_11101111.toInt()
                }
                5 -> {
                    parentPost = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_11011111.toInt()
                }
                6 -> {
                    carriagePostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_10111111.toInt()
                }
                7 -> {
                    carriagePost = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111111_01111111.toInt()
                }
                8 -> {
                    postId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111110_11111111.toInt()
                }
                9 -> {
                    post = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111101_11111111.toInt()
                }
                10 -> {
                    commentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11111011_11111111.toInt()
                }
                11 -> {
                    comment = nullableCommentModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11110111_11111111.toInt()
                }
                12 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11101111_11111111.toInt()
                }
                13 -> {
                    user = nullableUserModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0b11111111_11111111_11011111_11111111.toInt()
                }
                -1 -> {
                    // Both the name and the value of an unrecognised key must be consumed, so that
                    // the next hasNext and selectName see the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equality holds only when all 14 low bits are cleared, meaning every key appeared, with
        // the upper 18 bits still set. Example: a payload with only post_id and post clears bits 8
        // and 9, giving 0xFFFFFCFF, which fails this test and takes the reflective path.
        if (mask0 == 0b11111111_11111111_11000000_00000000.toInt()) {
            return PushMessageContent(
                taskId = taskId,
                task = task,
                entryPointPostId = entryPointPostId,
                entryPointPost = entryPointPost,
                parentId = parentId,
                parentPost = parentPost,
                carriagePostId = carriagePostId,
                carriagePost = carriagePost,
                postId = postId,
                post = post,
                commentId = commentId,
                comment = comment,
                userId = userId,
                user = user
            )
        } else {
            // The signature is the fourteen properties followed by an int mask and a
            // DefaultConstructorMarker, the shape of the constructor Kotlin provides for classes
            // with default parameter values. Changing any property's type or order means changing
            // this list to match.
            val localConstructor: Constructor<PushMessageContent> = constructorRef ?:
                    PushMessageContent::class.java.getDeclaredConstructor(String::class.java,
                    TaskGenerateModel::class.java, String::class.java, PostModel::class.java,
                    String::class.java, PostModel::class.java, String::class.java,
                    PostModel::class.java, String::class.java, PostModel::class.java,
                    String::class.java, CommentModel::class.java, String::class.java,
                    UserModel::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // mask0 tells that constructor which arguments to replace with their declared
            // defaults, null for every property here. In the example above, only postId and post
            // keep parsed values. The trailing null fills the marker slot.
            return localConstructor.newInstance(taskId, task, entryPointPostId, entryPointPost,
                parentId, parentPost, carriagePostId, carriagePost, postId, post, commentId,
                comment, userId, user, mask0, null)
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; callers that need null
     * output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PushMessageContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is emitted in options order. Null properties are written through the nullable
        // delegates, and by Moshi's default the writer drops a name whose value is null unless
        // serializeNulls is enabled.
        writer.beginObject()
        writer.name("task_id")
        nullableStringAdapter.toJson(writer, value_.taskId)
        writer.name("task")
        nullableTaskGenerateModelAdapter.toJson(writer, value_.task)
        writer.name("entry_point_post_id")
        nullableStringAdapter.toJson(writer, value_.entryPointPostId)
        writer.name("entry_point_post")
        nullablePostModelAdapter.toJson(writer, value_.entryPointPost)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("parent")
        nullablePostModelAdapter.toJson(writer, value_.parentPost)
        writer.name("carriage_post_id")
        nullableStringAdapter.toJson(writer, value_.carriagePostId)
        writer.name("carriage_post")
        nullablePostModelAdapter.toJson(writer, value_.carriagePost)
        writer.name("post_id")
        nullableStringAdapter.toJson(writer, value_.postId)
        writer.name("post")
        nullablePostModelAdapter.toJson(writer, value_.post)
        writer.name("comment_id")
        nullableStringAdapter.toJson(writer, value_.commentId)
        writer.name("comment")
        nullableCommentModelAdapter.toJson(writer, value_.comment)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("user")
        nullableUserModelAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
