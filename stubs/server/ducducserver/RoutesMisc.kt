// Replacement for the app's server (the real one is not served here), for tests and the start
// command: messages (interact by catalogue, system, unread counts, read marks, push contexts),
// device binding and notification settings, play activities (invitations, group photos,
// playgrounds, notifications) and albums (MessageApi, NotificationApi, ActivityApi, PostsApi
// activity calls, AlbumApi).
package ducducserver

fun Api.miscRoutes() {
    // ---- messages ---------------------------------------------------------------------------
    post("/ducduc/api/v1/user/messages") { r ->
        val me = r.me.id
        val cat = r.s("catalogue")
        val size = r.i("page_number", 20)
        val all = s.msgs.filter { it.to == me && (cat == null || it.catalogue == cat) && s.user(it.from)?.let { u -> !s.blocked(me, u.id) } != false }
            .sortedByDescending { it.seq }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
        pageJson(size, page, rest, { it.seq }, page.map { s.msgJson(it, me) }) + ("sum" to all.count { !it.read })
    }
    post("/ducduc/api/v1/user/system-messages") { r ->
        val size = r.i("page_number", 20)
        val all = s.sysMsgs.filter { it.to == r.me.id }.sortedByDescending { it.seq }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
        pageJson(size, page, rest, { it.seq }, page.map { s.sysMsgJson(it) }) + ("sum" to all.count { !it.read })
    }
    post("/message/api/v1/user-end/unread_counts/ducduc") { r ->
        val me = r.me.id
        r.strs("catalogues").associateWith { cat ->
            if (cat == "system") s.sysMsgs.count { it.to == me && !it.read } else s.msgs.count { it.to == me && it.catalogue == cat && !it.read }
        }
    }
    put("/ducduc/api/v1/user/read-system-message") { r ->
        s.sysMsgs.filter { it.to == r.me.id && it.id == r.q("message_id") }.forEach { it.read = true }
        true
    }
    put("/message/api/v1/user-end/read-message/ducduc") { r ->
        val me = r.me.id
        val cat = r.q("catalogue")
        val id = r.q("message_id")
        if (cat == "system") s.sysMsgs.filter { it.to == me && (id == null || it.id == id) }.forEach { it.read = true }
        else s.msgs.filter { it.to == me && it.catalogue == cat && (id == null || it.id == id) }.forEach { it.read = true }
        true
    }
    get("/ducduc/api/v1/rabbit/message/push_context") { r ->
        val id = r.q("id")
        val m = s.msgs.find { it.id == id && it.to == r.me.id }
        val t = s.genTasks[id]?.takeIf { it.user == r.me.id }
        when {
            m != null -> {
                val p = s.post(m.post)
                val c = s.post(m.comment)
                obj("type" to m.type, "content" to obj("post_id" to p?.uid, "post" to p?.let { s.postJson(it, r.uid) },
                    "comment_id" to c?.uid, "comment" to c?.let { s.commentJson(it, r.uid) },
                    "entry_point_post_id" to c?.rootPost, "user_id" to m.from, "user" to s.user(m.from)?.let { s.userJson(it, r.uid) }))
            }
            t != null -> obj("type" to t.generateType, "content" to obj("task_id" to t.uid, "task" to s.taskGenJson(t),
                "entry_point_post_id" to t.entryPostId, "entry_point_post" to s.post(t.entryPostId)?.let { s.postJson(it, r.uid) }))
            else -> throw ApiError(404, "消息不存在")
        }
    }

    // ---- devices and notification settings ----------------------------------------------------
    put("message/api/v1/user-end/device-binding/{deviceId}/ducduc") { r -> s.devices[r.vars["deviceId"]!!] = r.me.id; "ok" }
    delete("message/api/v1/user-end/device-binding/{deviceId}/ducduc") { r -> s.devices.remove(r.vars["deviceId"]!!) != null }
    fun config(device: String): J = s.deviceConfigs[device] ?: NOTIFY_KEYS.associateWith<String, Any?> { it != "initialized" }.toMutableMap()
    get("message/api/v1/user-end/device/config/{deviceId}/ducduc") { r -> obj("config" to config(r.vars["deviceId"]!!)) }
    put("message/api/v1/user-end/device/config/{deviceId}/ducduc") { r ->
        val cfg = r.el("config")?.takeIf { it.isJsonObject }?.asJsonObject ?: throw ApiError(400, "缺少配置")
        val old = config(r.vars["deviceId"]!!)
        s.deviceConfigs[r.vars["deviceId"]!!] = NOTIFY_KEYS.associateWith { k ->
            if (k == "initialized") true else cfg.get(k)?.takeIf { !it.isJsonNull }?.asBoolean ?: old[k]
        }.toMutableMap()
        true
    }

    // ---- play activities ---------------------------------------------------------------------
    post("ducduc/api/v1/recommend/play") { r ->
        val me = r.me
        val script = s.scripts.find { it.uid == r.s("script_uid") } ?: throw ApiError(404, "玩法不存在")
        val image = r.el("user_input")?.asJsonObject?.str("image") ?: throw ApiError(400, "请上传照片")
        val st = Stage(Store.next(), Store.newId("st"), me.id, script.uid, image, Store.code(6))
        s.stages += st
        s.stageJson(st, me.id)
    }
    get("ducduc/api/v1/recommend/stage", auth = false) { r ->
        val st = s.stages.find { it.inviteCode.equals(r.q("invite_code"), true) || it.stageId == r.q("invite_code") } ?: throw ApiError(404, "邀请已失效")
        s.stageJson(st, r.uid)
    }
    get("ducduc/api/v1/recommend/is_valid_invite_code", auth = false) { r -> s.stages.any { it.inviteCode.equals(r.q("invite_code"), true) } }
    post("ducduc/api/v1/recommend/active") { r -> s.stages.any { it.stageId == r.s("uid") } }
    post("ducduc/api/v1/recommend/group_photo") { r ->
        val me = r.me
        val st = s.stages.find { it.stageId == r.s("stage_uid") } ?: throw ApiError(404, "邀请已失效")
        val script = s.scripts.first { it.uid == st.script }
        val image = r.el("user_input")?.asJsonObject?.str("image") ?: throw ApiError(400, "请上传照片")
        s.charge(me, script.cost, "合拍-${script.name}")
        val result = s.image("${st.image}|$image|${script.uid}", 512, 512)
        s.plays += Play(Store.next(), Store.newId("pg"), st.stageId, me.id, image, result)
        st.updated = now()
        s.notify(st.owner, "normal", "play", me.id)
        true
    }
    get("ducduc/api/v1/recommend/play/unread_number") { r ->
        val mine = s.stages.filter { it.owner == r.me.id }.map { it.stageId }.toSet()
        s.plays.count { it.stage in mine && !it.read }
    }
    get("ducduc/api/v1/recommend/play/read") { r ->
        s.plays.filter { it.stage == r.q("stage_id") && s.stages.any { st -> st.stageId == it.stage && st.owner == r.me.id } }.forEach { it.read = true }
        true
    }
    get("ducduc/api/v1/update/notification") { r ->
        val p = s.plays.lastOrNull { it.participant == r.me.id && !it.acked } ?: return@get null
        val st = s.stages.first { it.stageId == p.stage }
        val json = obj("uid" to p.uid, "type" to "play", "content" to obj("number" to s.plays.count { it.participant == r.me.id && it.status == "process" },
            "playground" to s.playJson(p, r.uid), "stage" to s.stageJson(st, r.uid), "script" to s.scriptJson(s.scripts.first { it.uid == st.script })))
        if (p.status == "process") p.status = "success"
        json
    }
    post("ducduc/api/v1/update/acknowledge") { r ->
        s.plays.filter { it.uid == r.s("uid") && it.participant == r.me.id }.forEach { it.acked = true }
        true
    }
    post("ducduc/api/v1/update/stages") { r ->
        val me = r.me.id
        val size = r.i("page_number", 20)
        val all = s.stages.filter { st -> st.owner == me || s.plays.any { it.stage == st.stageId && it.participant == me } }.sortedByDescending { it.id }
        val (page, rest) = pageBySeq(all, r.s("last_min_id")?.toLongOrNull(), size) { it.id }
        pageJson(size, page, rest, { it.id }, page.map { s.stageJson(it, me) })
    }
    post("ducduc/api/v1/update/playgrounds") { r ->
        val size = r.i("page_number", 20)
        val all = s.plays.filter { it.stage == r.s("stage_id") }.sortedByDescending { it.id }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.id }
        pageJson(size, page, rest, { it.id }, page.map { s.playJson(it, r.uid) })
    }
    delete("ducduc/api/v1/update/playground") { r ->
        val me = r.me.id
        s.plays.removeAll { p -> (p.uid == r.q("id") || p.id.toString() == r.q("id")) && (p.participant == me || s.stages.any { it.stageId == p.stage && it.owner == me }) }
    }

    // ---- albums ----------------------------------------------------------------------------
    // An album's counts are those of its works (the posts under its tag).
    fun album(id: String?, viewer: String?): Map<String, Any?> {
        val a = s.albums[id] ?: throw ApiError(404, "专辑不存在")
        val works = s.albumWorks(id, viewer)
        return a + mapOf("work_number" to works.size, "user_number" to works.map { it.author }.distinct().size)
    }
    get("ducduc/api/v1/resource/album/{id}", auth = false) { r -> album(r.vars["id"], r.uid) }
    post("ducduc/api/v1/resource/album/list", auth = false) { r ->
        s.albums.values.filter { a -> r.s("tag") == null || (a["tags"] as List<*>).contains(r.s("tag")) }.map { album(it["album_id"] as String, r.uid) }
    }
    post("aituya/api/v1/work/list", auth = false) { r ->
        val album = s.albums[r.s("album_id")] ?: throw ApiError(404, "专辑不存在")
        s.albumWorks(r.s("album_id"), r.uid).drop(r.i("page_index", 0) * r.i("page_number", 50)).take(r.i("page_number", 50)).map { p ->
            val e = p.elements.first()
            val u = s.user(p.author)!!
            obj("user_id" to u.id, "user_name" to u.name, "user_avatar" to u.avatar, "work_id" to p.uid, "type" to 1,
                "update_time" to Store.time(p.updated), "graffiti" to e.image, "artwork" to e.image, "title" to (p.title ?: ""),
                "album_id" to album["album_id"], "num_like" to p.likes.size, "num_fork" to 0, "prompt" to (p.text ?: ""),
                "prompt_ui" to (p.text ?: ""), "generation_status" to 0, "height" to e.h, "width" to e.w, "seed" to 0)
        }
    }
}

val NOTIFY_KEYS = listOf("initialized", "like", "comment", "follow_update", "follow", "collect", "remix")
