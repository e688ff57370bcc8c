// Replacement for the app's server (the real one is not served here), for tests and the start
// command: accounts and people — SMS code and login (phone, WeChat, QQ), profile, follows, blocks,
// coins and their history, check-in, invite codes, tasks and rewards, server dialogs (UsersApi,
// TaskApi, AppApi, ActivityApi.getInviteCodeResult).
package ducducserver

/** Items of [all] (already sorted by seq, newest first) after cursor [last], [size] of them. */
fun <T> pageBySeq(all: List<T>, last: Long?, size: Int, seq: (T) -> Long): Pair<List<T>, List<T>> {
    val rest = all.filter { last == null || seq(it) < last }
    return rest.take(size) to rest
}

/** The paged-list shape shared by many answers (page_number, page_size, total, list, max_id, min_id). */
fun <T> pageJson(size: Int, page: List<T>, rest: List<T>, seq: (T) -> Long, list: List<Any?>): J = obj(
    "page_number" to size, "page_size" to size, "total" to rest.size, "list" to list,
    "max_id" to page.firstOrNull()?.let(seq), "min_id" to page.lastOrNull()?.let(seq), "session_id" to page.lastOrNull()?.let { "${seq(it)}" },
)

private fun phoneOf(raw: String?): String {
    val d = raw?.filter { it.isDigit() } ?: ""
    val p = if (d.length == 13 && d.startsWith("86")) d.drop(2) else d
    if (!p.matches(Regex("1\\d{10}"))) throw ApiError(400, "手机号格式不正确")
    return p
}

fun Api.userRoutes() {
    // ---- login --------------------------------------------------------------------------
    post("business/api/v1/user-end/account/valid-code/ducduc", auth = false) { r ->
        val phone = phoneOf(r.s("user_device"))
        if (r.s("captcha_rand_str") == null || r.s("captcha_ticket") == null) throw ApiError(400, "请先完成安全验证")
        val code = Store.digits(6)
        s.smsCodes[phone] = code to now()
        s.lastSms[phone] = code
        println("SMS code for $phone: $code")
        "ok"
    }
    post("business/api/v1/user-end/account/login/ducduc", auth = false) { r ->
        val token = r.s("identity_token")
        var isNew = false
        val u = when (r.i("source", 0)) {
            1 -> {
                val phone = phoneOf(token)
                val sent = s.smsCodes[phone]
                if (sent == null || sent.first != r.s("valid_code") || now() - sent.second > 10 * 60_000) throw ApiError(400, "验证码错误或已过期")
                s.smsCodes.remove(phone)
                s.users.values.find { it.phone == phone } ?: s.newUser("用户" + phone.takeLast(4)).also { it.phone = phone; isNew = true }
            }
            3 -> {
                val code = token ?: throw ApiError(400, "微信授权失败")
                s.users.values.find { it.wx == code } ?: s.newUser(r.s("name") ?: "微信用户").also { it.wx = code; isNew = true; if (r.s("name") == null) it.name += it.id.takeLast(4) }
            }
            4 -> {
                val openid = r.s("openid")
                if (token == null || openid == null) throw ApiError(400, "QQ授权失败")
                s.users.values.find { it.qq == openid } ?: s.newUser(r.s("name") ?: "QQ用户").also { it.qq = openid; isNew = true; if (r.s("name") == null) it.name += it.id.takeLast(4) }
            }
            else -> throw ApiError(400, "不支持的登录方式")
        }
        val access = Store.token()
        s.tokens[access] = u.id
        s.bump(u, "DAILY_LOGIN")
        val exp = (now() / 1000 + 30 * 86400).toString()
        obj("is_new" to isNew, "access_token" to access, "refresh_token" to Store.token(), "access_exp" to exp,
            "refresh_exp" to exp, "user_info" to obj("user_id" to u.id))
    }
    delete("business/api/v1/user-end/account/close-account/ducduc") { r ->
        val id = r.me.id
        s.users.remove(id)
        s.tokens.values.removeAll { it == id }
        s.posts.values.filter { it.author == id }.forEach { it.deleted = true }
        s.follows.removeAll { it.from == id || it.to == id }
        true
    }

    // ---- profile --------------------------------------------------------------------------
    get("ducduc/api/v1/user/current") { r -> s.userJson(r.me, r.uid) }
    get("ducduc/api/v1/user/profile", auth = false) { r ->
        s.user(r.q("user_id"))?.let { s.userJson(it, r.uid) } ?: throw ApiError(404, "用户不存在")
    }
    post("ducduc/api/v1/user/profile") { r ->
        val u = r.me
        s.checkText(r.s("user_name"), r.s("description"))
        r.s("invitation_code")?.let { redeemInvite(u, it) }
        r.s("user_name")?.let { u.name = it.take(20) }
        r.s("description")?.let { u.description = it.take(200) }
        r.s("avatar")?.let { u.avatar = it }
        r.s("background")?.let { u.background = it }
        if (r.s("user_name") != null || r.s("avatar") != null || r.s("description") != null) {
            u.profileEdited = true
            s.bump(u, "NEW_COMPLETE_BASIC_INFO")
        }
        s.userJson(u, u.id)
    }
    get("ducduc/api/v1/rabbit/biz/profile", auth = false) { r ->
        val id = r.q("user_id") ?: r.me.id
        obj("post_number" to s.posts.values.count { it.author == id && !it.deleted && !it.isComment && !it.draft },
            "comment_number" to s.posts.values.count { it.author == id && !it.deleted && it.isComment },
            "collect_number" to s.posts.values.count { !it.deleted && it.collects.containsKey(id) },
            "asset_number" to s.assets.count { it.user == id })
    }
    get("ducduc/api/v1/user/online") { r -> r.me.lastOnline = now(); s.bump(r.me, "DAILY_LOGIN"); true }
    get("ducduc/api/v1/user/invite_info") { r ->
        val u = r.me
        obj("invitation_code" to u.inviteCode, "invitee_number" to s.users.values.count { it.invitedBy == u.id },
            "invite_add_conjure_number" to INVITE_REWARD, "conjure_refresh_time" to "00:00", "currency_refresh_time" to "00:00",
            "invite_add_currency_number" to INVITE_REWARD, "npc" to s.npcJson(), "inviter" to s.user(u.invitedBy)?.let { s.userJson(it, u.id) })
    }
    get("ducduc/api/v1/share/share_info", auth = false) { r ->
        val u = s.user(r.q("uid")) ?: r.me
        obj("invitation_code" to u.inviteCode, "invite_add_conjure_number" to INVITE_REWARD, "conjure_refresh_time" to "00:00",
            "currency_refresh_time" to "00:00", "invite_add_currency_number" to "$INVITE_REWARD", "npc" to s.npcJson())
    }
    post("ducduc/api/v1/user/input_invite_code") { r ->
        val inviter = redeemInvite(r.me, r.s("invite_code") ?: throw ApiError(400, "请输入邀请码"))
        obj("currency" to INVITE_REWARD, "inviter" to s.userJson(inviter, r.uid))
    }
    post("ducduc/api/v1/rabbit/share") { r ->
        s.bump(r.me, "NEW_SHARE_ONCE")
        s.bump(r.me, "DAILY_SHARE")
        true
    }

    // ---- follows and blocks --------------------------------------------------------------
    post("ducduc/api/v1/user/follow") { r ->
        val me = r.me
        val target = s.user(r.s("user_id")) ?: throw ApiError(404, "用户不存在")
        if (target.id == me.id) throw ApiError(400, "不能关注自己")
        if (r.b("delete")) s.follows.removeAll { it.from == me.id && it.to == target.id } else follow(me, target)
        true
    }
    for (fans in listOf(false, true)) post(if (fans) "ducduc/api/v1/user/fans" else "ducduc/api/v1/user/follows") { r ->
        val target = r.s("user_id") ?: r.me.id
        val size = r.i("page_number", 20)
        val all = s.follows.filter { if (fans) it.to == target else it.from == target }.sortedByDescending { it.seq }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
        pageJson(size, page, rest, { it.seq }, page.mapNotNull { f ->
            val other = s.user(if (fans) f.from else f.to) ?: return@mapNotNull null
            obj("user" to s.userJson(other, r.uid), "mutual" to (s.following(f.from, f.to) && s.following(f.to, f.from)),
                "follow_time" to f.time, "following" to s.following(r.uid, other.id))
        })
    }
    post("ducduc/api/v1/user/dislike") { r ->
        val me = r.me
        val target = s.user(r.s("user_id")) ?: throw ApiError(404, "用户不存在")
        if (!s.blocked(me.id, target.id)) s.blocks += Rel(Store.next(), me.id, target.id)
        s.follows.removeAll { it.from == me.id && it.to == target.id }
        true
    }
    delete("ducduc/api/v1/user/dislike") { r -> s.blocks.removeAll { it.from == r.me.id && it.to == r.q("user_id") } }
    post("ducduc/api/v1/user/dislike/page") { r ->
        val size = r.i("page_number", 20)
        val all = s.blocks.filter { it.from == r.me.id }.sortedByDescending { it.seq }
        val (page, rest) = pageBySeq(all, r.l("last_min_id"), size) { it.seq }
        pageJson(size, page, rest, { it.seq }, page.mapNotNull { b -> s.user(b.to)?.let { s.userJson(it, r.uid) } })
    }
    post("ducduc/api/v1/tip_off") { r ->
        s.reports += obj("from" to r.me.id, "type" to (r.s("type") ?: "update"), "id" to r.s("id"), "time" to now())
        true
    }

    // ---- coins --------------------------------------------------------------------------
    get("ducduc/api/v1/currency") { r -> obj("total" to r.me.coins, "detail" to obj("present" to r.me.coins)) }
    get("ducduc/api/v1/currency/rabbit") { r ->
        obj("total" to r.me.coins, "detail" to obj("present" to r.me.coins.toInt()), "share_benefit" to 0L)
    }
    get("ducduc/api/v1/currency/history") { r ->
        val number = r.q("number")?.toIntOrNull() ?: 40
        val index = r.q("index")?.toIntOrNull() ?: 0
        val from = r.q("cursor")?.toIntOrNull() ?: (index * number)
        val all = r.me.history.reversed()
        val page = all.drop(from).take(number)
        obj("total" to all.size, "number" to number, "index" to index, "cursor" to from + page.size,
            "list" to page.map { obj("name" to it.name, "number" to it.number, "time" to Store.time(it.time)) })
    }

    // ---- check-in -------------------------------------------------------------------------
    get("ducduc/api/v1/checkin/v2") { r -> s.checkinJson(r.me) }
    put("ducduc/api/v1/checkin/v2") { r -> checkin(r.me) }
    get("ducduc/api/v1/checkin") { r -> checkinV1(s.checkinJson(r.me)) }
    put("ducduc/api/v1/checkin") { r -> checkinV1(checkin(r.me)) }
    put("ducduc/api/v1/checkin/notify") { r -> r.me.checkinNotify = true; true }
    delete("ducduc/api/v1/checkin/notify") { r -> r.me.checkinNotify = false; true }

    // ---- tasks --------------------------------------------------------------------------
    get("ducduc/api/v1/task/all") { r ->
        val u = r.me
        obj("catalogues" to s.taskDefs.groupBy { it.group }.map { (group, defs) ->
            obj("type" to group, "type_name" to mapOf("new_player" to "新手任务", "daily" to "每日任务", "more" to "更多任务")[group],
                "tasks" to defs.map { s.taskJson(u, it) })
        })
    }
    put("ducduc/api/v1/task/todo") { r -> s.taskJson(r.me, taskDef(r)) }
    put("ducduc/api/v1/task/done") { r ->
        val t = taskDef(r)
        if (t.type !in CLIENT_REPORTED_TASKS) throw ApiError(400, "任务未完成")
        r.me.progress[s.taskKey(t)] = t.max
        s.taskJson(r.me, t)
    }
    put("ducduc/api/v1/task/claim_rewards") { r ->
        val u = r.me
        val t = taskDef(r)
        val k = s.taskKey(t)
        if (k in u.claimed) throw ApiError(400, "奖励已领取")
        if ((u.progress[k] ?: 0) < t.max) throw ApiError(400, "任务未完成")
        u.claimed += k
        s.addCoins(u, t.reward, "任务奖励-${t.name}")
        s.taskJson(u, t)
    }
    post("ducduc/api/v1/task/report/action") { r ->
        r.s("action")?.let { a -> if (a.uppercase() in CLIENT_REPORTED_TASKS) s.bump(r.me, a.uppercase()) }
        "ok"
    }
    get("ducduc/api/v1/task/snapshot") { r ->
        val u = r.me
        obj("active" to s.taskDefs.any { t -> s.taskKey(t).let { it !in u.claimed && (u.progress[it] ?: 0) >= t.max } })
    }

    // ---- app: version and server dialogs ----------------------------------------------------
    get("ducduc/api/v1/resource/current_version", auth = false) {
        s.popups.first { it["code"] == "version_update" }["content"]
    }
    get("ducduc/api/v1/system_dialog/all", auth = false) { r ->
        val u = r.user ?: return@get emptyList<J>()
        fun shown(code: String, daily: Boolean) = u.dialogsShown[code]?.let { !daily || it == today() } ?: false
        val list = mutableListOf<J>()
        if (u.lastCheckin != today() && !shown("daily_checkin", true))
            list += obj("code" to "daily_checkin", "uid" to "d-checkin", "priority" to 1, "period" to "daily", "content" to s.checkinJson(u))
        if (!u.profileEdited && !shown("profile_edit", false))
            list += obj("code" to "profile_edit", "uid" to "d-profile", "priority" to 2, "period" to "once")
        if (u.invitedBy == null && now() - u.created < 7 * 86400_000L && !shown("invite_code_input", false))
            list += obj("code" to "invite_code_input", "uid" to "d-invite", "priority" to 3, "period" to "once")
        for (p in s.popups) {
            val below = p["below_version"] as String?
            if (!shown(p["code"] as String, p["period"] == "daily") && (below == null || olderVersion(r.appVersion, below))) list += (p - "below_version").toMutableMap()
        }
        list.sortedBy { it["priority"] as Int }
    }
    post("ducduc/api/v1/system_dialog/display", auth = false) { r ->
        r.user?.let { u -> r.s("code")?.let { u.dialogsShown[it] = today() } }
        true
    }
}

const val INVITE_REWARD = 50

/** True when app version [v] (e.g. "2.3.0") is below [than]; an app that sends none counts as older. */
private fun olderVersion(v: String?, than: String): Boolean {
    val a = v?.split('.')?.map { it.toIntOrNull() ?: 0 } ?: return true
    val b = than.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) (a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }).let { if (it != 0) return it < 0 }
    return false
}
val CLIENT_REPORTED_TASKS = setOf("MORE_FILL_FEEDBACK", "MORE_JOIN_CHAT_GROUP", "DAILY_USAGE_DURATION")

private fun Api.taskDef(r: Req): TaskDef =
    s.taskDefs.find { it.id == r.q("id")?.toIntOrNull() } ?: throw ApiError(404, "任务不存在")

private fun Api.follow(me: User, target: User) {
    if (s.following(me.id, target.id)) return
    s.follows += Rel(Store.next(), me.id, target.id)
    s.notify(target.id, "follow", "follow", me.id)
    s.bump(me, "NEW_FOLLOW_USERS")
    s.bump(me, "DAILY_FOLLOW_USERS")
}

/** Both sides of an invite get [INVITE_REWARD] coins, once per invitee, and the invitee follows the inviter. */
private fun Api.redeemInvite(u: User, code: String): User {
    val inviter = s.users.values.find { it.inviteCode.equals(code.trim(), ignoreCase = true) } ?: throw ApiError(400, "邀请码无效")
    if (inviter.id == u.id) throw ApiError(400, "不能填写自己的邀请码")
    if (u.invitedBy != null) throw ApiError(400, "已填写过邀请码")
    u.invitedBy = inviter.id
    s.addCoins(u, INVITE_REWARD, "填写邀请码奖励")
    s.addCoins(inviter, INVITE_REWARD, "邀请好友奖励")
    s.bump(inviter, "MORE_INVITE_NEW_USER")
    s.notify(inviter.id, "normal", "invite", u.id)
    follow(u, inviter)
    return inviter
}

/** Checks in once a day: the streak runs over a 7-day cycle of [CHECKIN_REWARDS]. */
private fun Api.checkin(u: User): J {
    if (u.lastCheckin == today()) throw ApiError(400, "今天已经签到过了")
    u.checkinStreak = if (u.lastCheckin == today().minusDays(1)) u.checkinStreak + 1 else 1
    u.lastCheckin = today()
    val reward = CHECKIN_REWARDS[(u.checkinStreak - 1) % 7]
    s.addCoins(u, reward, "每日签到")
    u.dialogsShown["daily_checkin"] = today()
    return s.checkinJson(u, reward)
}

private fun checkinV1(v2: J): J = obj(
    "index" to v2["index"], "checkin" to v2["checkin"], "add_conjure_numbers" to v2["currency_numbers"], "npc" to v2["npc"],
    "conjure_refresh_time" to v2["currency_refresh_time"], "reward" to v2["reward"],
)
