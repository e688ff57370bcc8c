// Replacement for the app's server (the real one is not served here), for tests and the start
// command: creation — templates, AI generation tasks (they cost the template's coins, are created
// PENDING and turn SUCCESS on the next status check, with a rendered PNG as result), paint-board
// inference, assets, STS for uploads, recent uploads, tutorials, prompts and the NPC (TemplateApi,
// ImageApi, TaskApi generation calls, AssetApi, ResourceApi, BusinessApi, TutorialApi, PromptApi, NpcApi).
package ducducserver

import com.google.gson.JsonObject

const val REMIX_COST = 10L

private fun material(key: String?, ref: JsonObject, templateId: String?): J {
    val type = ref.str("input_type") ?: "text"
    val value = ref.str("input_value")
    return obj("template_key" to key, "type" to type, "text" to if (type == "text") value else null,
        "image" to if (type != "text") value else null, "post_id" to ref.str("related_post_id"),
        "asset_id" to ref.str("related_asset_id"), "template_id" to templateId)
}

/** Charges the cost, renders the result and stores a PENDING task; answers GenerateTaskResponse. */
private fun Api.generate(r: Req, remix: Boolean, refs: List<Pair<String?, JsonObject>>): J {
    val me = r.me
    val tpl = r.s("template_id")?.let { id -> s.templates.find { it.uid == id } ?: throw ApiError(404, "模板不存在") }
    if (!remix && tpl == null) throw ApiError(400, "请选择模板")
    val prompt = r.s("prompt")
    val texts = refs.mapNotNull { (_, ref) -> ref.str("input_value").takeIf { ref.str("input_type") == "text" } }
    s.checkText(prompt, *texts.toTypedArray())
    val entry = r.s("entry_point_post_id")?.let { s.livePost(it) }
    val old = r.s("override_task_id")?.let { s.genTasks[it] }?.takeIf { it.user == me.id }
    s.charge(me, tpl?.cost ?: REMIX_COST, "AI创作-" + (tpl?.name ?: "二次创作"))
    val ratio = r.s("ratio") ?: tpl?.ratios?.first() ?: "1:1"
    val (w, h) = Images.size(ratio)
    val uid = old?.uid ?: Store.newId("t")
    val seed = listOfNotNull(prompt, tpl?.uid, entry?.uid, uid, *refs.mapNotNull { it.second.str("input_value") }.toTypedArray()).joinToString("|")
    val assetId = Store.newId("a")
    val key = s.image(seed, w, h, "ducduc/gen/$uid-${Store.next()}.png")
    val materials = refs.map { (k, ref) -> material(k, ref, tpl?.uid) }
    // The result keeps what it was made from: the inputs, then its template or prompt.
    val madeFrom = materials + listOfNotNull(tpl?.let { obj("type" to "template", "template_id" to it.uid, "image" to "templates/${it.uid}.png") },
        prompt?.takeIf { tpl?.freestyle != false }?.let { obj("type" to "prompt", "text" to it) })
    val a = Asset(Store.next(), assetId, me.id, Elem("image", key, w, h, assetId, true, tpl?.uid, madeFrom))
    val task = GenTask(uid, me.id, if (remix) "remix_generate_task" else "original_generate_task", prompt, tpl?.uid, ratio,
        materials, entry?.uid, a)
    s.genTasks.remove(uid)
    s.genTasks[uid] = task
    if (remix) entry?.let { s.user(it.author)?.let { author -> s.bump(author, "DAILY_FORKED_BY_OTHER") } }
    if (remix) s.bump(me, "NEW_FORK_ONCE")
    return obj("uid" to uid, "entry_point_post_id" to task.entryPostId, "materials" to task.materials, "prompt" to prompt,
        "template" to tpl?.let { s.templateJson(it) }, "status" to task.status, "generate_type" to task.generateType, "progress" to 0)
}

/** The next status check after creation finds the task done: PENDING turns SUCCESS, its asset is kept. */
private fun Api.advance(t: GenTask) {
    if (t.status == "PENDING") {
        t.status = "SUCCESS"
        if (s.assets.none { it.id == t.asset.id }) s.assets += t.asset
    }
}

fun Api.genRoutes() {
    // ---- templates ---------------------------------------------------------------------------
    get("ducduc/api/v1/rabbit/template/all", auth = false) {
        fun groups(type: String) = s.templates.filter { it.type == type }.groupBy { it.tag }.map { (tag, ts) ->
            obj("tag" to obj("tag" to tag, "label" to s.tagLabel(tag), "sort" to ts.first().sort, "new" to false),
                "templates" to ts.sortedBy { it.sort }.map { s.templateJson(it) })
        }
        obj("image" to obj("items" to groups("image")), "gif" to obj("items" to groups("gif")), "video" to obj("items" to groups("video")))
    }
    get("ducduc/api/v1/update/conjure/template", auth = false) { r ->
        s.templates.find { it.uid == r.q("id") }?.let { s.templateInfoJson(it) } ?: throw ApiError(404, "模板不存在")
    }
    get("ducduc/api/v1/update/conjure/templates", auth = false) { s.templates.map { s.templateInfoJson(it) } }
    get("ducduc/api/v1/update/conjure/tagged_templates", auth = false) {
        obj("items" to s.templates.groupBy { it.tag }.map { (tag, ts) ->
            obj("tag" to obj("tag" to tag, "label" to s.tagLabel(tag), "new" to false), "templates" to ts.map { s.templateInfoJson(it) })
        })
    }

    // ---- generation tasks ---------------------------------------------------------------------
    post("ducduc/api/v1/rabbit/generate/original-with-template") { r -> generate(r, false, r.objMap("form").map { it.key to it.value }) }
    post("ducduc/api/v1/rabbit/generate/original-with-freestyle") { r -> generate(r, false, r.objs("references").map { null to it }) }
    post("ducduc/api/v1/rabbit/generate/remix-with-template") { r -> generate(r, true, r.objMap("form").map { it.key to it.value }) }
    post("ducduc/api/v1/rabbit/generate/remix-with-freestyle") { r -> generate(r, true, r.objs("references").map { null to it }) }
    get("ducduc/api/v1/rabbit/generate/task/unprocessed") { r ->
        val mine = s.genTasks.values.filter { it.user == r.me.id && !it.processed }
        mine.forEach { advance(it) }
        obj("progress" to if (mine.any { it.status == "PENDING" }) 0 else 100, "tasks" to mine.map { s.taskGenJson(it) })
    }
    post("ducduc/api/v1/rabbit/generate/task/process") { r ->
        r.strs("uids").forEach { id -> s.genTasks[id]?.takeIf { it.user == r.me.id && it.status != "PENDING" }?.processed = true }
        "ok"
    }
    get("ducduc/api/v1/update/generating") { r ->
        s.genTasks.values.count { it.user == r.me.id && it.status == "PENDING" } + s.conjures.values.count { it.user == r.me.id && it.status == "PENDING" }
    }

    // ---- template artwork (conjure): a post that is generating until the next check ------------
    post("ducduc/api/v1/update/conjure") { r ->
        val me = r.me
        val tpl = s.templates.find { it.uid == r.s("template_id") } ?: throw ApiError(404, "模板不存在")
        s.checkText(r.s("prompt"))
        s.charge(me, tpl.cost, "AI创作-${tpl.name}")
        val (w, h) = Images.size(r.s("ratio") ?: tpl.ratios.first())
        val key = s.image(listOfNotNull(r.s("prompt"), tpl.uid, *r.strs("references").toTypedArray()).joinToString("|"), w, h)
        val p = newPost(me, tpl.name, r.s("prompt"), mutableListOf(Elem("image", key, w, h, ai = true, templateId = tpl.uid)), topicId = r.s("topic_id"))
        p.status = "generating"
        p.npcAuthored = true
        val c = Conjure(Store.newId("t"), me.id, p.uid)
        s.conjures[c.uid] = c
        obj("uid" to c.uid, "update_id" to p.uid)
    }
    get("ducduc/api/v1/update/check") { r ->
        val c = s.conjures.values.firstOrNull { it.user == r.me.id && !it.checked } ?: return@get null
        if (c.status == "PENDING") {
            c.status = "SUCCESS"
            s.post(c.post)?.status = "online"
        }
        val p = s.post(c.post)
        obj("success" to (p != null), "uid" to c.uid, "update" to p?.let { s.postJson(it, r.uid) },
            "content" to p?.let { s.postJson(it, r.uid)["content"] }, "title" to p?.title, "successToast" to "作品生成成功",
            "failedToast" to if (p == null) "作品生成失败" else null)
    }
    post("ducduc/api/v1/update/checked") { r ->
        s.conjures[r.s("uid")]?.takeIf { it.user == r.me.id }?.checked = true
        true
    }
    post("ducduc/api/v1/update/online") { r ->
        // The finished-work dialog sends its task's uid, the share sheet the post's.
        val p = s.livePost(s.conjures[r.s("uid")]?.post ?: r.s("uid"))
        if (p.author != r.me.id) throw ApiError(403, "只能编辑自己的作品")
        s.checkText(r.s("title"), r.s("text"))
        r.s("title")?.let { p.title = it }
        r.s("text")?.let { p.text = it }
        p.status = "online"
        p.updated = now()
        true
    }

    // ---- paint-board inference -----------------------------------------------------------------
    post("ducduc/api/v1/inference/base") { r ->
        s.checkText(r.s("prompt"))
        val seed = r.el("seed")?.asInt ?: Store.digits(6).toInt()
        val w = r.i("width", 512).coerceIn(64, 1024)
        val h = r.i("height", 512).coerceIn(64, 1024)
        val text = listOfNotNull(r.s("prompt"), r.s("mode"), r.s("graffiti")?.hashCode()?.toString(), seed.toString()).joinToString("|")
        obj("image" to s.image(text, w, h), "is_complete" to true, "seed" to seed, "is_nsfw" to false)
    }
    post("ducduc/api/v1/inference/refine") { r ->
        s.checkText(r.s("prompt"))
        val (w, h) = r.s("image")?.let { dims(it) } ?: (512 to 512)
        val text = listOfNotNull(r.s("prompt"), r.s("image"), r.s("seed"), "refine").joinToString("|")
        obj("image" to s.image(text, r.i("width", w), r.i("height", h)))
    }

    // ---- assets, uploads ------------------------------------------------------------------------
    post("ducduc/api/v1/rabbit/asset/page") { r ->
        val all = s.assets.filter { it.user == r.me.id && (r.s("type") == null || it.elem.type == r.s("type")) }.sortedByDescending { it.seq }
        val (page, rest) = pageBySeq(all, r.l("cursor")?.takeIf { it > 0 }, r.i("number", 20)) { it.seq }
        obj("total" to rest.size, "list" to page.map { s.assetElemJson(it) }, "cursor" to page.lastOrNull()?.seq)
    }
    get("business/api/v1/user-end/resource/sts/ducduc") { r ->
        val token = Store.token()
        s.stsTokens[token] = r.me.id
        // The keys are fresh local tokens, the region is "local" and the endpoint is this server's
        // assets path, so uploads land in this server's own file store under the user's prefix. A
        // real COS STS answer instead carries temporary cloud keys for an actual bucket region.
        obj("credentials" to obj("accessKeyId" to "local-" + r.me.id, "secretAccessKey" to Store.token(), "sessionToken" to token),
            "prefix" to "ducduc/upload/${r.me.id}/", "bucket" to "ducduc", "region" to "local", "endpoint" to s.baseUrl + "assets", "type" to "cos")
    }
    get("business/api/v1/user-end/resource/recent/ducduc") { r ->
        val kind = r.q("resourceType")?.lowercase()?.takeIf { it == "image" || it == "video" }
        s.files.entries.filter { it.value.owner == r.me.id && (kind == null || it.value.contentType.startsWith(kind)) }
            .sortedByDescending { it.value.time }.take(30)
            .map { (key, f) -> obj("uniqueId" to key, "businessDomain" to "ducduc", "storagePath" to key, "uploadTimestamp" to f.time) }
    }

    // ---- tutorials, prompts, npc ------------------------------------------------------------
    for (path in listOf("ducduc/api/v1/resource/tutorial", "ducduc/api/v1/resource/tutorial_v2")) get(path, auth = false) { r ->
        val posts = s.visiblePosts(null)
        val first = posts.lastOrNull()
        obj("origin_catalogues" to listOfNotNull(first?.let { p ->
            obj("type" to "update_catalogue", "content" to obj("name" to "新手教程", "avatar" to s.user(p.author)?.avatar, "description" to "跟着教程做一张",
                "family_id" to p.family, "members" to listOf(s.postJson(p, r.uid)), "degree" to 1))
        }), "templates" to s.templates.map { s.templateInfoJson(it) },
            "tagged_templates" to obj("items" to s.templates.groupBy { it.tag }.map { (tag, ts) ->
                obj("tag" to obj("tag" to tag, "label" to s.tagLabel(tag)), "templates" to ts.map { s.templateInfoJson(it) })
            }),
            "user_artwork" to first?.let { s.postJson(it, r.uid) }, "origin_updates" to posts.take(3).map { s.postJson(it, r.uid) })
    }
    get("ducduc/api/v1/resource/prompt/all", auth = false) { Seed.prompts() }
    get("ducduc/api/v1/magic/npc", auth = false) { s.npcJson() }
}
