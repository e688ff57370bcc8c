// Replacement for the app's server (the real one is not served here), for tests and the start
// command: posts and comments — feeds (recommend/follow/newest by cursor, update/page by
// last_min_id or session offset), detail and family, publishing and drafts, likes, collects,
// shares, deletes, comment threads, search, tabs and topics (PostsApi, CommentsApi, SearchApi).
package ducducserver

import javax.imageio.ImageIO

private fun Api.score(p: Post) = p.likes.size * 3 + s.commentsOf(p).size * 2 + p.collects.size * 2 + p.clicks

/** Width and height of a stored image, or 512 x 512 when the key is not a readable image here. */
fun Api.dims(key: String): Pair<Int, Int> = s.files[key.trimStart('/').replace(Regex("/+"), "/")]
    ?.let { f -> runCatching { ImageIO.read(f.bytes.inputStream()) }.getOrNull() }?.let { it.width to it.height } ?: (512 to 512)

/** Elements of a request (PostElementInfo: asset_id, type, content): generated assets keep their shape. */
fun Api.elemsOf(r: Req, me: User): MutableList<Elem> = r.objs("elements").mapNotNull { e ->
    val asset = s.assets.find { it.id == e.str("asset_id") && it.user == me.id }
    val type = e.str("type") ?: asset?.elem?.type ?: "image"
    when {
        asset != null -> asset.elem
        type == "text" -> null
        else -> e.str("content")?.let { key -> dims(key).let { (w, h) -> Elem(type, key, w, h) } }
    }
}.toMutableList()

fun Api.newPost(u: User, title: String?, text: String?, elems: MutableList<Elem>, draft: Boolean = false,
                tags: List<String> = emptyList(), topicId: String? = null, kind: String = "ImageText", family: String? = null): Post {
    s.checkText(title, text)
    if (!draft && elems.isEmpty() && text.isNullOrBlank() && title.isNullOrBlank()) throw ApiError(400, "内容不能为空")
    val seq = Store.next()
    val p = Post(seq, "p$seq", u.id, title, text, elems, kind = kind)
    family?.let { p.family = s.post(it)?.family ?: it }
    p.tags = tags
    p.topicId = topicId?.takeIf { s.topics.containsKey(it) }
    p.templateId = elems.firstNotNullOfOrNull { it.templateId }
    p.draft = draft
    s.posts[p.uid] = p
    if (!draft) published(u)
    return p
}

private fun Api.published(u: User) {
    s.bump(u, "NEW_PUBLISH_ONCE")
    s.bump(u, "DAILY_PUBLISH_ONCE")
}

private fun Api.newComment(u: User, r: Req): Post {
    val parent = s.livePost(r.s("parent_id"))
    val elems = elemsOf(r, u)
    val text = r.s("text")
    s.checkText(text)
    if (elems.isEmpty() && text.isNullOrBlank()) throw ApiError(400, "评论不能为空")
    val seq = Store.next()
    val c = if (!parent.isComment) Post(seq, "c$seq", u.id, null, text, elems, parent.uid, parent.uid, null, parent.family, "Comment")
    else Post(seq, "c$seq", u.id, null, text, elems, parent.uid, parent.rootPost, parent.rootComment ?: parent.uid, parent.family, "Comment")
    if (parent.rootComment != null) c.referUser = parent.author
    s.posts[c.uid] = c
    s.post(c.rootPost)?.let { s.notify(it.author, "comment_remix", "comment_post", u.id, it.uid, c.uid) }
    if (parent.isComment && parent.author != s.post(c.rootPost)?.author) s.notify(parent.author, "comment_remix", "comment_post", u.id, parent.uid, c.uid)
    return c
}

/** Recommend-style answer: items of posts (and the activity card on a first page), cursor as an offset. */
private fun Api.feed(r: Req, all: List<Post>, withPlay: Boolean): J {
    val number = r.i("number", 20).coerceIn(1, 100)
    val from = (r.l("cursor") ?: 0L).toInt().coerceAtLeast(0)
    val page = all.drop(from).take(number)
    val items = page.map { obj("type" to "post", "content" to s.postJson(it, r.uid)) }.toMutableList()
    if (withPlay && from == 0 && s.scripts.isNotEmpty()) {
        val scripts = s.scripts.map { s.scriptJson(it) }
        items.add(minOf(1, items.size), obj("type" to "play", "alternatives" to scripts, "content" to scripts.first()))
    }
    return obj("items" to items, "cursor" to (from + page.size).toLong(), "more" to (from + page.size < all.size),
        "extra" to obj("follow_number" to (r.uid?.let { s.followsOf(it) } ?: 0)))
}

private fun Api.ranked(viewer: String?, tab: String?): List<Post> = s.visiblePosts(viewer)
    .filter { tab == null || tab in setOf("recommend", "all", "") || tab in it.tags || TAG_TABS[tab] in it.tags }
    .sortedWith(compareByDescending<Post> { score(it) }.thenByDescending { it.seq })

private fun Api.ownPage(r: Req, all: List<Post>, asComment: Boolean = false): J {
    val number = r.i("number", 20)
    val history = r.strs("history").toSet()
    val (page, rest) = pageBySeq(all.filter { it.uid !in history }, r.l("cursor")?.takeIf { it > 0 }, number) { it.seq }
    return obj("cursor" to (page.lastOrNull()?.seq ?: 0L), "total" to rest.size,
        "list" to page.map { s.postJson(it, r.uid, withParent = asComment) })
}

fun Api.postRoutes() {
    // ---- feeds ----------------------------------------------------------------------------
    post("ducduc/api/v1/rabbit/post/recommend", auth = false) { r -> feed(r, ranked(r.uid, r.s("tab")), r.s("tab") in setOf(null, "recommend")) }
    post("ducduc/api/v1/recommend/v2", auth = false) { r -> feed(r, ranked(r.uid, r.s("tab")), true) }
    post("ducduc/api/v1/recommend", auth = false) { r -> feed(r, ranked(r.uid, null), true) }
    post("ducduc/api/v1/rabbit/post/newest", auth = false) { r -> feed(r, s.visiblePosts(r.uid), false) }
    post("ducduc/api/v1/rabbit/post/follow") { r ->
        feed(r, s.visiblePosts(r.uid).filter { s.following(r.uid, it.author) }, false)
    }
    post("ducduc/api/v1/update/page", auth = false) { r ->
        val size = r.i("page_number", 20).coerceIn(1, 100)
        var all = s.visiblePosts(r.uid)
        r.s("user_id")?.let { id -> all = all.filter { it.author == id } }
        if (r.b("mine")) all = all.filter { it.author == r.me.id }
        r.s("family_id")?.let { f -> all = all.filter { it.family == f } }
        r.s("template_id")?.let { t -> all = all.filter { it.templateId == t } }
        r.s("topic_id")?.let { t -> all = if (r.s("topic_type") == "album") all.filter { it in s.albumWorks(t, r.uid) } else all.filter { it.topicId == t } }
        r.s("tag")?.let { t -> all = all.filter { t in it.tags } }
        if (r.s("condition") == "Follower" || r.s("condition") == "follower") all = all.filter { s.following(r.uid, it.author) }
        if (r.s("sort") == "rank" || r.b("recommend")) {
            all = all.sortedWith(compareByDescending<Post> { score(it) }.thenByDescending { it.seq })
            val from = r.s("last_session_id")?.toIntOrNull() ?: 0
            val page = all.drop(from).take(size)
            obj("page_number" to size, "page_size" to size, "total" to all.size - from, "list" to page.map { s.postJson(it, r.uid) },
                "max_id" to page.firstOrNull()?.seq, "min_id" to page.lastOrNull()?.seq, "session_id" to "${from + page.size}")
        } else {
            val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
            pageJson(size, page, rest, { it.seq }, page.map { s.postJson(it, r.uid) })
        }
    }
    post("ducduc/api/v1/search/tab", auth = false) { r ->
        val ids = r.strs("ids").toSet()
        ranked(r.uid, r.s("tab")).filter { it.uid !in ids }.take(r.i("size", 20)).map { s.postJson(it, r.uid) }
    }
    get("ducduc/api/v1/rabbit/post/tabs", auth = false) { r ->
        val dynamic = TAG_TABS.map { (code, label) -> obj("code" to code, "label" to label, "pull_type" to "recommend", "default_tab" to false) }
        if (r.q("version") == null) dynamic
        else listOf(obj("code" to "recommend", "label" to "推荐", "pull_type" to "recommend", "default_tab" to true),
            obj("code" to "follow", "label" to "关注", "pull_type" to "follow", "default_tab" to false),
            obj("code" to "newest", "label" to "最新", "pull_type" to "newest", "default_tab" to false)) + dynamic
    }
    get("ducduc/api/v1/update/recent_updates") { r ->
        s.posts.values.reversed().filter { it.author == r.me.id && !it.deleted && !it.isComment && !it.draft }.take(20).map { s.postJson(it, r.uid) }
    }
    post("ducduc/api/v1/search", auth = false) { r ->
        val input = r.s("input")?.trim() ?: ""
        val ids = r.strs("ids").toSet()
        val size = r.i("size", 20)
        val hits: List<Pair<String, J>> = if (r.s("kind") == "user") {
            s.users.values.filter { input.isNotEmpty() && it.name.contains(input, true) && it.id !in ids && !s.blocked(r.uid, it.id) }
                .map { it.id to obj("kind" to "user", "id" to it.id, "object" to s.userJson(it, r.uid)) }
        } else {
            s.visiblePosts(r.uid).filter { p ->
                input.isNotEmpty() && p.uid !in ids && listOfNotNull(p.title, p.text, *p.tags.toTypedArray()).any { it.contains(input, true) }
            }.map { it.uid to obj("kind" to "update", "id" to it.uid, "object" to s.postJson(it, r.uid)) }
        }
        obj("more" to (hits.size > size), "list" to hits.take(size).map { it.second })
    }

    // ---- one post -------------------------------------------------------------------------
    get("ducduc/api/v1/update", auth = false) { r -> s.postJson(s.livePost(r.q("uid")), r.uid) }
    get("ducduc/api/v1/rabbit/post", auth = false) { r -> s.postJson(s.livePost(r.q("uid")), r.uid) }
    post("ducduc/api/v1/update/batch", auth = false) { r -> r.strs("uids").mapNotNull { s.post(it) }.map { s.postJson(it, r.uid) } }
    post("ducduc/api/v1/recommend/family", auth = false) { r ->
        val family = r.s("family_id") ?: s.livePost(r.s("update_id")).family
        val members = s.visiblePosts(r.uid).filter { it.family == family }.sortedBy { it.seq }
        val batch = r.i("batch_size", 10)
        obj("members" to members.take(batch).map { s.postJson(it, r.uid) }, "extra_ids" to members.drop(batch).map { it.uid })
    }
    post("ducduc/api/v1/update/click", auth = false) { r -> s.post(r.s("uid"))?.let { it.clicks++ }; true }
    post("ducduc/api/v1/update/share", auth = false) { r -> s.post(r.s("uid"))?.let { it.shares++ }; true }
    post("ducduc/api/v1/update/save") { r -> s.livePost(r.s("uid")).saves++; true }
    get("ducduc/api/v1/callback/report/active", auth = false) { s.activations++; true }
    get("ducduc/api/v1/update/topic", auth = false) { r ->
        val t = s.topics[r.q("topic_id")] ?: throw ApiError(404, "话题不存在")
        t + ("user_participate" to s.posts.values.any { it.topicId == t["topic_id"] && it.author == r.uid && !it.deleted })
    }
    get("ducduc/api/v1/tag/struct_list", auth = false) {
        TAG_TABS.map { (code, label) -> obj("type" to code, "name" to label, "color" to "#FFB800") }
    }
    get("ducduc/api/v1/tag/list", auth = false) { r ->
        val q = r.q("tag") ?: ""
        (TAG_TABS.values + s.posts.values.flatMap { it.tags }).distinct().filter { it.contains(q) }
    }

    // ---- like, collect ----------------------------------------------------------------------
    post("ducduc/api/v1/rabbit/post/like") { r ->
        val me = r.me
        val p = s.livePost(r.s("uid"))
        val type = r.s("type")?.takeIf { it in LIKE_TYPES } ?: "Like"
        if (r.b("delete")) p.likes.remove(me.id)
        else if (p.likes.put(me.id, type) == null && p.likedEver.add(me.id)) {
            if (p.isComment) s.notify(p.author, "like_collect", "like_comment", me.id, p.rootPost, p.uid)
            else s.notify(p.author, "like_collect", "like_post", me.id, p.uid)
            s.user(p.author)?.let { s.bump(it, "DAILY_LIKED_BY_OTHERS") }
        }
        LIKE_TYPES.associateWith { s.reactionCount(p, it) }
    }
    post("ducduc/api/v1/update/comment/like") { r ->
        val me = r.me
        val c = s.livePost(r.s("comment_id"))
        if (!r.b("like", true)) c.likes.remove(me.id)
        else if (c.likes.put(me.id, "Like") == null && c.likedEver.add(me.id)) s.notify(c.author, "like_collect", "like_comment", me.id, c.rootPost, c.uid)
        s.commentJson(c, me.id)
    }
    post("ducduc/api/v1/rabbit/post/collect") { r ->
        val me = r.me
        val p = s.livePost(r.s("uid"))
        if (r.b("delete")) p.collects.remove(me.id)
        else if (!p.collects.containsKey(me.id)) {
            p.collects[me.id] = Store.next()
            s.notify(p.author, "like_collect", "collect_post", me.id, p.uid)
            s.user(p.author)?.let { s.bump(it, "DAILY_COLLECTED_BY_OTHER") }
        }
        true
    }
    post("ducduc/api/v1/rabbit/post/collection") { r ->
        val me = r.me.id
        val all = s.posts.values.filter { !it.deleted && it.collects.containsKey(me) }.sortedByDescending { it.collects[me] }
        val number = r.i("number", 20)
        val (page, rest) = pageBySeq(all, r.l("cursor")?.takeIf { it > 0 }, number) { it.collects[me]!! }
        obj("cursor" to (page.lastOrNull()?.collects?.get(me) ?: 0L), "total" to rest.size, "list" to page.map { s.postJson(it, me) })
    }
    post("ducduc/api/v1/update/collect/page") { r ->
        val me = r.me.id
        val size = r.i("page_number", 20)
        val all = s.posts.values.filter { !it.deleted && it.collects.containsKey(me) }.sortedByDescending { it.collects[me] }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.collects[me]!! }
        pageJson(size, page, rest, { it.collects[me]!! }, page.map { obj("update" to s.postJson(it, me), "collect_time" to it.updated) })
    }

    // ---- profile lists ------------------------------------------------------------------------
    fun mine(id: String, comments: Boolean) = s.posts.values.reversed().filter { it.author == id && !it.deleted && !it.draft && it.isComment == comments }
    post("ducduc/api/v1/rabbit/post/my-posts") { r -> ownPage(r, mine(r.me.id, false)) }
    post("ducduc/api/v1/rabbit/post/my-comments") { r -> ownPage(r, mine(r.me.id, true), asComment = true) }
    post("ducduc/api/v1/rabbit/post/posts-of-someone", auth = false) { r -> ownPage(r, mine(r.s("user_id") ?: "", false)) }
    post("ducduc/api/v1/rabbit/post/comments-of-someone", auth = false) { r -> ownPage(r, mine(r.s("user_id") ?: "", true), asComment = true) }
    post("ducduc/api/v1/update/draft_page") { r ->
        val size = r.i("page_number", 40)
        val all = s.posts.values.reversed().filter { it.author == r.me.id && it.draft && !it.deleted }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
        pageJson(size, page, rest, { it.seq }, page.map { s.postJson(it, r.uid) })
    }

    // ---- publish, drafts, delete ---------------------------------------------------------------
    post("ducduc/api/v1/rabbit/post/submit") { r ->
        val me = r.me
        if (r.s("parent_id") != null) {
            val c = newComment(me, r)
            s.postJson(c, me.id) + s.commentJson(c, me.id)
        } else {
            val entry = r.s("entry_point_post_id")?.let { s.post(it) }
            val p = newPost(me, null, r.s("text"), elemsOf(r, me), family = entry?.uid)
            s.postJson(p, me.id)
        }
    }
    post("ducduc/api/v1/update/image_text") { r ->
        val me = r.me
        val elems = listOfNotNull(r.s("image")).map { k -> dims(k).let { (w, h) -> Elem("image", k, w, h) } }.toMutableList()
        upsert(me, r, elems, "ImageText").uid
    }
    post("ducduc/api/v1/update/paint") { r ->
        val me = r.me
        val key = r.s("artwork_path") ?: throw ApiError(400, "缺少作品")
        upsert(me, r, dims(key).let { (w, h) -> mutableListOf(Elem("image", key, w, h)) }, r.s("kind") ?: "Doodle").uid
    }
    post("ducduc/api/v1/update/generate") { r ->
        val me = r.me
        val key = r.s("artwork_path") ?: throw ApiError(400, "缺少作品")
        s.checkText(r.s("prompt"))
        upsert(me, r, dims(key).let { (w, h) -> mutableListOf(Elem("image", key, w, h, ai = true)) }, r.s("kind") ?: "FreeStyle").uid
    }
    post("ducduc/api/v1/update/draft") { r -> newPost(r.me, null, null, mutableListOf(), draft = true, kind = r.s("kind") ?: "Doodle").uid }
    post("ducduc/api/v1/update/stroke") { r ->
        val me = r.me
        val d = s.post(r.s("uid"))?.takeIf { it.author == me.id && it.draft }
            ?: newPost(me, null, null, mutableListOf(), draft = true, kind = r.s("kind") ?: "Doodle")
        d.canvas = canvasOf(r)
        (r.s("artwork_path") ?: r.s("graffiti_path") ?: r.s("original_image_path"))?.let { key ->
            d.elements.clear()
            dims(key).let { (w, h) -> d.elements += Elem("image", key, w, h) }
        }
        d.updated = now()
        d.uid
    }
    delete("ducduc/api/v1/update") { r ->
        val d = s.livePost(r.q("uid"))
        if (d.author != r.me.id || !d.draft) throw ApiError(403, "只能删除自己的草稿")
        d.deleted = true
        true
    }
    delete("ducduc/api/v1/rabbit/post") { r ->
        val p = s.livePost(r.s("uid"))
        val me = r.me.id
        if (p.author != me && s.post(p.rootPost)?.author != me) throw ApiError(403, "只能删除自己的内容")
        p.deleted = true
        if (p.isComment) s.posts.values.filter { it.rootComment == p.uid || it.parent == p.uid }.forEach { it.deleted = true }
        else s.commentsOf(p).forEach { it.deleted = true }
        true
    }

    // ---- comments ---------------------------------------------------------------------------
    post("ducduc/api/v1/rabbit/post/pull", auth = false) { r ->
        val target = s.livePost(r.s("family_id"))
        val history = r.strs("history").toSet()
        val number = r.i("number", 40)
        val all = if (r.s("mode") == "comment") s.repliesOf(target).sortedBy { it.seq }
        else s.posts.values.filter { !it.deleted && it.parent == target.uid && it.rootComment == null }.sortedByDescending { it.seq }
        val rest = all.filter { it.uid !in history }
        obj("list" to rest.take(number).map { s.commentJson(it, r.uid, r.s("mode") != "comment") }, "remaining_number" to maxOf(0, rest.size - number))
    }
    post("ducduc/api/v1/rabbit/post/elements-in-template", auth = false) { r ->
        val tid = r.s("template_id")
        val history = r.strs("history").toSet()
        val number = r.i("number", 20)
        val all = s.visiblePosts(r.uid).filter { p -> p.uid !in history && p.elements.any { it.templateId == tid } }
        obj("page_number" to number, "page_size" to number, "total" to all.size,
            "list" to all.take(number).map { p -> obj("element" to s.elemJson(p.elements.first { it.templateId == tid }), "post" to s.postJson(p, r.uid)) })
    }
}

/** Creates a post, or fills the caller's draft named by uid and publishes it unless draft is true. */
private fun Api.upsert(me: User, r: Req, elems: MutableList<Elem>, kind: String): Post {
    val draft = r.b("draft")
    val old = s.post(r.s("uid"))?.takeIf { it.author == me.id && it.draft }
    if (old == null) return newPost(me, r.s("title"), r.s("text"), elems, draft, r.strs("tags"), r.s("topic_id"), kind, r.s("parent_id"))
        .also { it.canvas = canvasOf(r) }
    old.canvas = canvasOf(r)
    s.checkText(r.s("title"), r.s("text"))
    old.title = r.s("title"); old.text = r.s("text"); old.tags = r.strs("tags"); old.kind = kind
    old.topicId = r.s("topic_id")?.takeIf { s.topics.containsKey(it) }
    if (elems.isNotEmpty()) { old.elements.clear(); old.elements += elems }
    old.updated = now()
    if (!draft) { old.draft = false; published(me) }
    return old
}

/** The paint-board fields of a paint, generate or stroke request, kept so a draft opens again as it was left. */
private val CANVAS_KEYS = listOf("original_image_path", "artwork_path", "graffiti_path", "stroke_path", "stroke_mask_path", "style_path",
    "reference_path", "background_path", "prompt", "prompt_struct", "seed", "mode", "generation_status", "num_stroke")
private fun canvasOf(r: Req): Map<String, Any?> = CANVAS_KEYS.mapNotNull { k -> r.el(k)?.let { k to it } }.toMap()

val TAG_TABS = linkedMapOf("cute" to "萌宠", "scenery" to "风景", "funny" to "搞笑")
