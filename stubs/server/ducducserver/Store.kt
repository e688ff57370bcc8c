// Replacement for the app's server (the real one is not served here), for tests and the start
// command: the in-memory state (users, posts and comments, likes, collects, follows, blocks,
// messages, coins, tasks, generation tasks, activities, uploaded and rendered files) and the JSON
// shapes the app decodes (names as in the app's *JsonAdapter classes: UserModel, PostModel …).
package ducducserver

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

typealias J = MutableMap<String, Any?>

fun obj(vararg p: Pair<String, Any?>): J = linkedMapOf(*p)
fun now(): Long = System.currentTimeMillis()
fun today(): LocalDate = LocalDate.now()

class ApiError(val code: Int, override val message: String) : RuntimeException(message)

class User(val id: String, var name: String, var avatar: String, val inviteCode: String) {
    var phone: String? = null
    var wx: String? = null
    var qq: String? = null
    var background: String? = null
    var description: String? = null
    var npc = false
    var coins = 0L
    var invitedBy: String? = null
    var profileEdited = false
    var checkinStreak = 0
    var lastCheckin: LocalDate? = null
    var checkinNotify = false
    var lastOnline = 0L
    val history = mutableListOf<CoinEntry>()
    val dialogsShown = mutableMapOf<String, LocalDate>()
    val progress = mutableMapOf<String, Int>()
    val claimed = mutableSetOf<String>()
    val created = now()
}

/** A follow or a block: [from] follows (or blocks) [to]. */
class Rel(val seq: Long, val from: String, val to: String) {
    val time = now()
}

class CoinEntry(val name: String, val number: Int, val time: Long)

class Elem(
    val type: String, val image: String, val w: Int, val h: Int,
    val assetId: String? = null, val ai: Boolean = false, val templateId: String? = null,
    /** What a generated element was made from (AIMaterials: the inputs, the template or prompt). */
    val materials: List<J>? = null,
    val uid: String = Store.newId("e"),
)

class Post(
    val seq: Long, val uid: String, val author: String, var title: String?, var text: String?,
    val elements: MutableList<Elem>, val parent: String? = null, val rootPost: String? = null,
    val rootComment: String? = null, var family: String = uid, var kind: String = "ImageText",
) {
    var tags: List<String> = emptyList()
    var topicId: String? = null
    var templateId: String? = null
    var draft = false
    var deleted = false
    var status = "online"
    var referUser: String? = null
    /** The paint board's state as the app sent it (artwork_path, graffiti_path, prompt, seed …), answered in content. */
    var canvas: Map<String, Any?> = emptyMap()
    var npcAuthored = false
    /** Reactions: who reacted, with which of [LIKE_TYPES]. */
    val likes = linkedMapOf<String, String>()
    val likedEver = mutableSetOf<String>()
    val collects = linkedMapOf<String, Long>()
    var shares = 0
    var clicks = 0
    var saves = 0
    val created = now()
    var updated = created
    val isComment get() = parent != null
}

class Msg(val seq: Long, val to: String, val catalogue: String, val type: String, val from: String?,
          val post: String? = null, val comment: String? = null) {
    val id = "m$seq"
    val time = now()
    var read = false
}

class SysMsg(val seq: Long, val to: String, val type: String, val title: String, val description: String,
             val cover: String?, val target: J, val buttonText: String? = null) {
    val id = "s$seq"
    val time = now()
    var read = false
}

class Asset(val seq: Long, val id: String, val user: String, val elem: Elem, val kind: String = "image") {
    val time = now()
}

class GenTask(
    val uid: String, val user: String, val generateType: String, val prompt: String?, val templateId: String?,
    val ratio: String?, val materials: List<J>, val entryPostId: String?, val asset: Asset,
) {
    var status = "PENDING"
    var processed = false
}

class Conjure(val uid: String, val user: String, val post: String) {
    var status = "PENDING"
    var checked = false
}

class StoredFile(val bytes: ByteArray, val contentType: String, val owner: String?) {
    val time = now()
}

class Tpl(
    val uid: String, val name: String, val tag: String, val cost: Long, val freestyle: Boolean,
    val placeholder: String?, val components: List<J>?, val ratios: List<String>, val sort: Int,
    val type: String = "image",
)

class Script(val uid: String, val name: String, val description: String, val cover: String, val cost: Long)

class Stage(val id: Long, val stageId: String, val owner: String, val script: String, val image: String, val inviteCode: String) {
    val created = now()
    var updated = created
}

class Play(val id: Long, val uid: String, val stage: String, val participant: String, val userImage: String, val result: String) {
    val created = now()
    var status = "process"
    var read = false
    var acked = false
    var post: String? = null
}

class TaskDef(val id: Int, val group: String, val type: String, val name: String, val desc: String,
              val reward: Int, val max: Int, val redirect: String?) {
    val daily get() = group == "daily"
}

class Store {
    companion object {
        private val seq = AtomicLong(1000)
        private val random = SecureRandom()
        fun next(): Long = seq.incrementAndGet()
        fun newId(prefix: String): String = prefix + next()
        fun token(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        fun digits(n: Int): String = (1..n).map { random.nextInt(10) }.joinToString("")
        fun code(n: Int): String = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
        fun time(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(ms))
    }

    var baseUrl = ""
    val users = linkedMapOf<String, User>()
    val tokens = mutableMapOf<String, String>()
    val stsTokens = mutableMapOf<String, String>()
    val smsCodes = mutableMapOf<String, Pair<String, Long>>()
    val lastSms = mutableMapOf<String, String>()
    val posts = linkedMapOf<String, Post>()
    val follows = mutableListOf<Rel>()
    val blocks = mutableListOf<Rel>()
    val msgs = mutableListOf<Msg>()
    val sysMsgs = mutableListOf<SysMsg>()
    val assets = mutableListOf<Asset>()
    val genTasks = linkedMapOf<String, GenTask>()
    val conjures = linkedMapOf<String, Conjure>()
    val files = mutableMapOf<String, StoredFile>()
    val templates = mutableListOf<Tpl>()
    val scripts = mutableListOf<Script>()
    val stages = mutableListOf<Stage>()
    val plays = mutableListOf<Play>()
    val taskDefs = mutableListOf<TaskDef>()
    val devices = mutableMapOf<String, String>()
    val deviceConfigs = mutableMapOf<String, J>()
    val reports = mutableListOf<J>()
    var activations = 0
    val topics = linkedMapOf<String, J>()
    val albums = linkedMapOf<String, J>()
    /** Popups the operators configured (code, uid, priority, period, content); one with "below_version" goes to older apps only. */
    val popups = mutableListOf<J>()
    val sensitive = listOf("赌博", "毒品", "色情", "暴力", "诈骗", "badword")

    // ---- helpers -------------------------------------------------------------------------

    fun checkText(vararg texts: String?) {
        val hit = texts.filterNotNull().any { t -> sensitive.any { t.contains(it, ignoreCase = true) } }
        if (hit) throw ApiError(451, "内容可能涉及敏感信息")
    }

    fun user(id: String?): User? = id?.let { users[it] }

    fun newUser(name: String): User {
        val id = "u" + next()
        val u = User(id, name, image("avatar $id", 256, 256, "avatars/$id.png"), code(6))
        users[id] = u
        addCoins(u, 100, "新用户奖励")
        sysMsgs += SysMsg(next(), id, "url", "欢迎来到嘟嘟画画", "点击查看新手指南，开始你的第一次创作吧", null,
            obj("url" to "pages/welcome.html", "body_navigate" to "url"), "查看")
        topics.keys.firstOrNull()?.let {
            sysMsgs += SysMsg(next(), id, "topic", "本周话题", "参加话题 #${topics[it]!!["title"]}# 晒出你的作品", topics[it]!!["cover"] as String?,
                obj("topic_id" to it, "topic_type" to "common", "body_navigate" to "topic"), "去参加")
        }
        templates.firstOrNull()?.let {
            sysMsgs += SysMsg(next(), id, "template", "新模板上线", "试试「${it.name}」模板", null,
                obj("template_id" to it.uid, "body_navigate" to "template"), "去试试")
        }
        return u
    }

    fun addCoins(u: User, n: Int, name: String) {
        u.coins += n
        u.history += CoinEntry(name, n, now())
    }

    fun charge(u: User, cost: Long, name: String) {
        if (cost <= 0) return
        if (u.coins < cost) throw ApiError(403, "兔币不足，做任务可领取更多兔币哦")
        addCoins(u, -cost.toInt(), name)
    }

    /** Renders a PNG from [text], stores it under [key] and returns the key. */
    fun image(text: String, w: Int, h: Int, key: String = "ducduc/gen/${newId("i")}.png", transparent: Boolean = false): String {
        files[key] = StoredFile(Images.render(text, w, h, transparent), "image/png", null)
        return key
    }

    fun following(from: String?, to: String) = from != null && follows.any { it.from == from && it.to == to }
    fun blocked(from: String?, to: String) = from != null && blocks.any { it.from == from && it.to == to }
    fun fansOf(id: String) = follows.count { it.to == id }
    fun followsOf(id: String) = follows.count { it.from == id }

    fun post(uid: String?): Post? = uid?.let { posts[it] }?.takeIf { !it.deleted }
    fun livePost(uid: String?): Post = post(uid) ?: throw ApiError(404, "内容不存在")

    /** Posts (not comments, not drafts) that [viewer] may see, newest first. */
    fun visiblePosts(viewer: String?): List<Post> = posts.values.reversed().filter {
        !it.deleted && !it.isComment && !it.draft && it.status == "online" && !blocked(viewer, it.author)
    }

    fun reactionCount(p: Post, type: String) = p.likes.values.count { it == type }.toLong()

    /** An album's works: the visible posts under its first tag. */
    fun albumWorks(albumId: String?, viewer: String?): List<Post> {
        val tag = (albums[albumId]?.get("tags") as List<*>?)?.first() ?: return emptyList()
        return visiblePosts(viewer).filter { tag in it.tags }
    }

    fun commentsOf(p: Post) = posts.values.filter { !it.deleted && it.isComment && (it.rootPost == p.uid || it.parent == p.uid) }
    fun repliesOf(c: Post) = posts.values.filter { !it.deleted && it.rootComment == c.uid }

    fun bump(u: User, type: String, n: Int = 1) {
        for (t in taskDefs.filter { it.type == type }) {
            val k = taskKey(t)
            u.progress[k] = minOf(t.max, (u.progress[k] ?: 0) + n)
        }
    }

    fun taskKey(t: TaskDef) = if (t.daily) "${t.id}@${today()}" else "${t.id}"

    fun notify(to: String, catalogue: String, type: String, from: String?, post: String? = null, comment: String? = null) {
        if (to != from) msgs += Msg(next(), to, catalogue, type, from, post, comment)
    }

    // ---- JSON shapes -------------------------------------------------------------------------

    fun userJson(u: User, viewer: String?): J = obj(
        "user_id" to u.id, "user_name" to u.name, "avatar" to u.avatar, "background" to u.background,
        "description" to u.description, "theme" to "default",
        "follow" to following(viewer, u.id), "dislike" to blocked(viewer, u.id),
        "like_number" to posts.values.filter { it.author == u.id && !it.deleted }.sumOf { it.likes.size },
        "fans_number" to fansOf(u.id), "follow_number" to followsOf(u.id),
        "admin" to false, "npc" to u.npc, "active" to true,
        "invitationCode" to if (viewer == u.id) u.inviteCode else null,
        "inviteeNumber" to if (viewer == u.id) users.values.count { it.invitedBy == u.id } else null,
        "currency" to if (viewer == u.id) u.coins else null,
    )

    fun elemJson(e: Elem): J = obj(
        "ai" to e.ai, "type" to e.type, "image" to e.image, "content" to e.image,
        "image_shape" to obj("width" to e.w, "height" to e.h), "content_shape" to obj("width" to e.w, "height" to e.h),
        "uid" to e.uid, "asset_id" to e.assetId, "ratio" to Images.ratioOf(e.w, e.h),
        "template" to e.templateId?.let { id -> templates.find { it.uid == id }?.let { templateJson(it) } },
        "generatedState" to "SUCCESS", "materials" to e.materials,
    )

    private fun images(p: Post) = p.elements.filter { it.type == "image" }

    fun postJson(p: Post, viewer: String?, withParent: Boolean = true): J {
        val cover = images(p).firstOrNull()
        val comments = commentsOf(p).size
        return obj(
            "uid" to p.uid, "user" to (user(p.author)?.let { userJson(it, viewer) }),
            "title" to p.title, "text" to p.text, "kind" to p.kind, "status" to p.status, "tags" to p.tags,
            "cover" to cover?.image, "cover_width" to cover?.w, "cover_height" to cover?.h,
            "content" to obj("image" to cover?.image, "images" to images(p).map { it.image }, "text" to p.text,
                "template_id" to p.templateId,
                "image_metadata" to cover?.let { obj("format" to "png", "width" to it.w, "height" to it.h) }).apply { putAll(p.canvas) },
            "elements" to p.elements.map { elemJson(it) },
            "like_number" to p.likes.size, "share_number" to p.shares, "comment_number" to comments,
            "comment_count" to comments.toLong(), "children_number" to repliesOf(p).size,
            "like_detail" to LIKE_TYPES.associateWith { t -> obj("count" to reactionCount(p, t), "liked" to (p.likes[viewer] == t)) },
            "like_types" to LIKE_TYPES,
            "state" to obj("liked" to (viewer in p.likes), "collected" to p.collects.containsKey(viewer)),
            "timestamp" to p.created, "create_time" to p.created, "publish_time" to p.created, "update_time" to p.updated,
            "modify_timestamp" to p.updated, "family_id" to p.family, "parent_id" to p.parent,
            "topic_id" to p.topicId, "topic_type" to p.topicId?.let { "topic" }, "template_id" to p.templateId,
            "remixable" to true, "public_visible" to true, "community_visible" to true, "draft" to p.draft,
            "rich_tags" to p.topicId?.let { id -> topics[id]?.let { listOf(obj("topic_id" to id, "topic_kind" to "topic", "type" to "topic", "name" to it["title"])) } },
            "refer_user" to user(p.referUser)?.let { userJson(it, viewer) },
            "author_npc" to if (p.npcAuthored) npcJson() else null,
            "parent" to if (withParent && p.isComment) post(p.rootPost)?.let { postJson(it, viewer, false) } else null,
        )
    }

    fun commentJson(c: Post, viewer: String?, withChildren: Boolean = true): J {
        val replies = repliesOf(c)
        val liked = viewer in c.likes
        return obj(
            "uid" to c.uid, "user" to (user(c.author)?.let { userJson(it, viewer) }),
            "content" to obj("text" to c.text, "image" to images(c).firstOrNull()?.image, "images" to images(c).map { it.image }),
            "text" to c.text, "elements" to c.elements.map { elemJson(it) },
            "like_number" to c.likes.size, "like" to liked, "mine" to (viewer == c.author),
            "reply_number" to replies.size, "children_number" to replies.size, "comment_number" to replies.size, "isRoot" to (c.rootComment == null),
            "parentId" to c.parent, "refer_user" to user(c.referUser)?.let { userJson(it, viewer) },
            "display_refer_user" to (c.referUser != null), "create_time" to c.created, "publish_time" to c.created,
            "update_time" to c.updated, "state" to obj("liked" to liked, "collected" to false),
            "children" to if (withChildren) replies.take(2).map { commentJson(it, viewer, false) } else null,
        )
    }

    fun templateJson(t: Tpl): J = obj(
        "uid" to t.uid, "name" to t.name, "sort_rank" to t.sort, "freestyle" to t.freestyle, "placeholder" to t.placeholder,
        "thumbnail_image" to "templates/${t.uid}.png", "thumbnail_video" to "", "type" to t.type,
        "default_ratio" to t.ratios.first(), "ratio_alternatives" to t.ratios,
        "form_schema" to t.components?.let { obj("text" to t.placeholder, "components" to it) },
        "tags" to listOf(obj("tag" to t.tag, "label" to tagLabel(t.tag), "sort" to 0, "new" to false)),
        "feature" to obj("min_image_number" to 0, "max_image_number" to 3,
            "generate_mode" to obj("default_option" to "fusion", "options" to listOf(obj("code" to "fusion", "label" to "融合")))),
        "online" to true, "execute_type" to "async", "form_type" to if (t.freestyle) "freestyle" else "form",
        "cost" to t.cost, "default_selected" to (t.sort == 1), "labels" to listOf(tagLabel(t.tag)),
    )

    fun templateInfoJson(t: Tpl): J = obj(
        "uid" to t.uid, "name" to t.name, "ratio" to t.ratios.first(), "ratio_alternatives" to t.ratios,
        "placeholder" to t.placeholder, "thumbnail" to obj("image" to "templates/${t.uid}.png", "video" to "", "text" to t.name),
        "default_prompt" to t.placeholder, "stages" to listOf("magic"), "currency_cost" to t.cost.toInt(),
        "form_schema" to t.components?.let { cs ->
            obj("components" to cs.map { c -> c + ("input" to (c["input"] as Map<*, *>?)?.let { it + ("optional" to false) }) })
        },
        "theme_config" to obj("cover" to "templates/${t.uid}.png", "title" to t.name),
    )

    fun tagLabel(tag: String) = mapOf("hot" to "热门", "fun" to "趣味", "art" to "艺术")[tag] ?: tag

    fun npcJson(): J {
        val duck = users.values.first { it.npc }
        return obj("npc_id" to "duck", "profile" to userJson(duck, null), "used" to 0, "limit" to 3, "currency_cost" to 0)
    }

    fun userInfoJson(u: User): J = userJson(u, null)

    fun scriptJson(s: Script): J = obj(
        "uid" to s.uid, "name" to s.name, "type" to "group_photo", "description" to s.description, "cover" to s.cover,
        "cover_width" to 512, "cover_height" to 512, "degree" to 1, "content" to obj(),
        "style" to obj("title_tag" to "合拍", "card_cover" to obj("image" to s.cover, "width" to 512, "height" to 512),
            "share_text" to "来和我一起玩「${s.name}」", "ratio" to "1:1",
            "v2" to obj("thumbnail" to s.cover, "button_text" to "一起玩", "home_cover" to s.cover)),
    )

    fun stageJson(st: Stage, viewer: String?): J {
        val ps = plays.filter { it.stage == st.stageId }
        return obj(
            "stage_id" to st.stageId, "id" to st.id, "user" to userInfoJson(user(st.owner)!!),
            "script" to scriptJson(scripts.first { it.uid == st.script }), "user_input" to obj("image" to st.image),
            "invite_code" to st.inviteCode, "create_time" to st.created, "update_time" to st.updated,
            "processing" to ps.any { it.status == "process" },
            "participants" to ps.mapNotNull { user(it.participant) }.distinctBy { it.id }.map { userJson(it, viewer) },
            "participant_number" to ps.map { it.participant }.distinct().size,
            "unread_number" to if (viewer == st.owner) ps.count { !it.read } else 0,
        )
    }

    fun playJson(p: Play, viewer: String?): J = obj(
        "id" to p.id, "uid" to p.uid, "participant" to userJson(user(p.participant)!!, viewer),
        "content" to obj("script_image" to stages.find { it.stageId == p.stage }?.image, "user_image" to p.userImage,
            "participant_image" to if (p.status == "success") p.result else null),
        "update" to post(p.post)?.let { postJson(it, viewer) },
        "update_time" to p.created, "create_time" to p.created, "read" to p.read, "status" to p.status,
    )

    fun taskJson(u: User, t: TaskDef): J {
        val k = taskKey(t)
        val prog = u.progress[k] ?: 0
        val status = when {
            k in u.claimed -> "received"
            prog >= t.max -> "completed"
            else -> "init"
        }
        return obj(
            "id" to t.id, "name" to t.name, "description" to t.desc, "type" to t.type, "icon" to "tasks/${t.type.lowercase()}.png",
            "status" to status, "reward" to listOf(obj("number" to t.reward, "target_type" to "currency")),
            "finish" to (status != "init"), "redirect" to t.redirect,
            "cur_progress" to if (t.max > 1) prog else null, "max_progress" to if (t.max > 1) t.max else null,
        )
    }

    fun checkinJson(u: User, reward: Int = 0): J {
        val checkedToday = u.lastCheckin == today()
        val continuing = checkedToday || u.lastCheckin == today().minusDays(1)
        val streak = if (continuing) u.checkinStreak else 0
        val index = if (checkedToday) (streak - 1) % 7 else streak % 7
        return obj(
            "index" to index, "checkin" to checkedToday, "notify" to u.checkinNotify, "currency_numbers" to CHECKIN_REWARDS,
            "npc" to npcJson(), "currency_refresh_time" to "00:00", "reward" to reward,
        )
    }

    fun assetElemJson(a: Asset): J = elemJson(a.elem)

    fun taskGenJson(t: GenTask): J = obj(
        "uid" to t.uid, "entry_point_post_id" to t.entryPostId, "materials" to t.materials, "prompt" to t.prompt,
        "status" to t.status, "generate_type" to t.generateType,
        "result_asset" to if (t.status == "SUCCESS") assetElemJson(t.asset) else null,
        "progress" to if (t.status == "SUCCESS") 100 else 0, "not_safe" to false,
        "template" to t.templateId?.let { id -> templates.find { it.uid == id }?.let { templateJson(it) } },
    )

    fun msgJson(m: Msg, viewer: String): J {
        val p = post(m.post)
        val c = post(m.comment)
        val content: J? = when (m.type) {
            "like_post" -> obj("post" to p?.let { postJson(it, viewer) }, "type" to (p?.likes?.get(m.from) ?: "Like"))
            "collect_post" -> obj("post" to p?.let { postJson(it, viewer) })
            "comment_post" -> obj("parent" to p?.let { postJson(it, viewer) }, "comment" to c?.let { postJson(it, viewer) },
                "entry_point_post" to post(c?.rootPost)?.let { postJson(it, viewer) })
            "like_comment" -> obj("update" to post(c?.rootPost)?.let { postJson(it, viewer) }, "comment" to c?.let { commentJson(it, viewer) })
            "follow" -> obj("keep_following" to following(m.from, m.to), "iam_followed" to following(m.to, m.from ?: ""))
            "invite" -> obj("user" to user(m.from)?.let { userJson(it, viewer) })
            else -> null
        }
        return obj("id" to m.id, "catalogue" to m.catalogue, "type" to m.type, "timestamp" to m.time, "read" to m.read,
            "cursor" to m.seq, "sender" to user(m.from)?.let { userJson(it, viewer) }, "content" to content)
    }

    fun sysMsgJson(m: SysMsg): J = obj(
        "id" to m.id, "read" to m.read, "title" to m.title, "description" to m.description, "cover" to m.cover,
        "cover_width" to m.cover?.let { 512 }, "cover_height" to m.cover?.let { 512 }, "type" to m.type, "timestamp" to m.time,
        "sender" to users.values.firstOrNull { it.npc }?.let { userJson(it, null) },
        "target" to (m.target + ("url" to (m.target["url"] as String?)?.let { if (it.startsWith("http")) it else baseUrl + it })),
        "style" to obj("button_color" to "#FFB800", "button_text" to m.buttonText, "name_color" to "#333333"),
    )
}

val CHECKIN_REWARDS = listOf(5, 5, 10, 5, 5, 10, 20)

/** The reactions a post takes; a like request naming none of them (its target kind, "post" or "comment") is a "Like". */
val LIKE_TYPES = listOf("Like", "Flower", "What", "Bomb", "Boxing", "Ghost", "Giraffe", "Golden", "FerrisWheel")
