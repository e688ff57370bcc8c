// Replacement for the app's server (the real one is not served here), for tests and the start
// command. One JVM program on 127.0.0.1 (JDK HttpServer + Gson) that answers the paths of the app's
// network/*Api.kt in the app's envelope {success, data, code, message}: code 200 on success, 401
// when a login is needed and the Bearer token is missing or unknown, 451 for sensitive text.
// Files (uploads by plain PUT, rendered images, stickers.json) are served under /assets/, so the
// app's assetsUrlPrefix is baseUrl + "assets/"; the STS answer's endpoint points there too.
package ducducserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

val gson = GsonBuilder().disableHtmlEscaping().create()!!

/** One request as the handlers see it: query, JSON body, path variables and the logged-in user. */
class Req(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject,
          val vars: Map<String, String>, val user: User?, val appVersion: String? = null) {
    val me: User get() = user ?: throw ApiError(401, "请先登录")
    val uid: String? get() = user?.id
    fun q(name: String): String? = query[name]
    fun el(name: String): JsonElement? = body.get(name)?.takeIf { !it.isJsonNull }
    fun s(name: String): String? = el(name)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }?.takeIf { it.isNotEmpty() }
    fun i(name: String, def: Int): Int = el(name)?.asInt ?: def
    fun l(name: String): Long? = el(name)?.asLong
    fun b(name: String, def: Boolean = false): Boolean = el(name)?.asBoolean ?: def
    fun strs(name: String): List<String> = el(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { !it.isJsonNull }?.asString } ?: emptyList()
    fun objs(name: String): List<JsonObject> = el(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()
    fun objMap(name: String): Map<String, JsonObject> = el(name)?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
        ?.filter { it.value.isJsonObject }?.associate { it.key to it.value.asJsonObject } ?: emptyMap()
}

fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }

class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: (Req) -> Any?)

/** The route table and its handlers (see the Routes*.kt files); [s] is the state. */
class Api(val s: Store) {
    val routes = mutableListOf<Route>()

    fun get(path: String, auth: Boolean = true, h: (Req) -> Any?) = add("GET", path, auth, h)
    fun post(path: String, auth: Boolean = true, h: (Req) -> Any?) = add("POST", path, auth, h)
    fun put(path: String, auth: Boolean = true, h: (Req) -> Any?) = add("PUT", path, auth, h)
    fun delete(path: String, auth: Boolean = true, h: (Req) -> Any?) = add("DELETE", path, auth, h)
    private fun add(m: String, path: String, auth: Boolean, h: (Req) -> Any?) {
        routes += Route(m, path.trim('/').split('/'), auth, h)
    }

    fun match(method: String, path: String): Pair<Route, Map<String, String>>? {
        val segs = path.trim('/').split('/')
        for (r in routes) {
            if (r.method != method || r.parts.size != segs.size) continue
            val vars = mutableMapOf<String, String>()
            if (r.parts.indices.all { i ->
                    val p = r.parts[i]
                    if (p.startsWith("{")) { vars[p.trim('{', '}')] = segs[i]; true } else p == segs[i]
                }) return r to vars
        }
        return null
    }

    init {
        userRoutes()
        postRoutes()
        genRoutes()
        miscRoutes()
    }
}

class DucDucServer private constructor(port: Int) {
    val store = Store()
    val api = Api(store)
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "ducduc-server").apply { isDaemon = true } }
    private val active = AtomicInteger()

    /** "http://127.0.0.1:PORT/" — the app's apiBaseUrl; its assetsUrlPrefix is baseUrl + "assets/". */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"
    val assetsUrl: String get() = baseUrl + "assets/"

    init {
        store.baseUrl = baseUrl
        Seed.fill(store)
        http.createContext("/") { ex -> active.incrementAndGet(); pool.execute { try { handle(ex) } finally { active.decrementAndGet() } } }
        http.executor = null
        http.start()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    // ---- read accessors for tests --------------------------------------------------------

    /** Requests received and not yet answered. */
    fun activeRequests(): Int = active.get()
    fun lastSmsCode(phone: String): String? = synchronized(store) { store.lastSms[phone] }
    fun userIdOfPhone(phone: String): String? = synchronized(store) { store.users.values.find { it.phone == phone }?.id }
    fun coins(userId: String): Long? = synchronized(store) { store.users[userId]?.coins }
    fun checkinNotify(userId: String): Boolean? = synchronized(store) { store.users[userId]?.checkinNotify }
    fun lastOnline(userId: String): Long? = synchronized(store) { store.users[userId]?.lastOnline }
    fun activations(): Int = synchronized(store) { store.activations }
    fun userIdOfWx(code: String): String? = synchronized(store) { store.users.values.find { it.wx == code }?.id }
    fun userIdOfQq(openid: String): String? = synchronized(store) { store.users.values.find { it.qq == openid }?.id }
    fun userIdOfName(name: String): String? = synchronized(store) { store.users.values.find { it.name == name }?.id }
    fun userName(userId: String): String? = synchronized(store) { store.users[userId]?.name }
    fun inviteCode(userId: String): String? = synchronized(store) { store.users[userId]?.inviteCode }
    fun likeCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.likes?.size }
    fun commentCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.let { store.commentsOf(it).size } }
    fun postUids(): List<String> = synchronized(store) { store.visiblePosts(null).map { it.uid } }
    fun postText(postUid: String): String? = synchronized(store) { store.posts[postUid]?.text }
    fun postImageCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.elements?.size }
    fun postImages(postUid: String): List<String>? = synchronized(store) { store.posts[postUid]?.elements?.map { it.image } }
    fun elementUids(postUid: String): List<String>? = synchronized(store) { store.posts[postUid]?.elements?.map { it.uid } }
    fun draftUids(userId: String): List<String> = synchronized(store) { store.posts.values.filter { it.author == userId && it.draft && !it.deleted }.map { it.uid } }
    fun postTitle(postUid: String): String? = synchronized(store) { store.posts[postUid]?.title }
    fun postTags(postUid: String): List<String>? = synchronized(store) { store.posts[postUid]?.tags }
    fun assetImages(userId: String): List<String> = synchronized(store) { store.assets.filter { it.user == userId }.map { it.elem.image } }
    fun postTitles(): List<String> = synchronized(store) { store.visiblePosts(null).mapNotNull { it.title } }
    fun deviceOwner(deviceId: String): String? = synchronized(store) { store.devices[deviceId] }
    fun postUidOfTitle(title: String): String? = synchronized(store) { store.visiblePosts(null).find { it.title == title }?.uid }
    fun collectCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.collects?.size }
    fun isFollowing(from: String, to: String): Boolean = synchronized(store) { store.following(from, to) }
    /** Ids of a user's interaction messages, newest first (what a push names in its payload). */
    fun messageIds(userId: String): List<String> = synchronized(store) { store.msgs.filter { it.to == userId }.sortedByDescending { it.seq }.map { it.id } }
    fun unreadCount(userId: String, catalogue: String): Int = synchronized(store) {
        if (catalogue == "system") store.sysMsgs.count { it.to == userId && !it.read }
        else store.msgs.count { it.to == userId && it.catalogue == catalogue && !it.read }
    }
    /** An operator's announcement to [userId] of [type] ("topic", "url" …) that opens [target] (the system message's target fields). */
    fun announce(userId: String, type: String, title: String, button: String, vararg target: Pair<String, Any?>) = synchronized(store) {
        store.sysMsgs += SysMsg(Store.next(), userId, type, title, "快来看看", null, obj(*target), button)
    }
    fun genTaskStatuses(userId: String): List<String> = synchronized(store) { store.genTasks.values.filter { it.user == userId }.map { it.status } }
    fun userBackground(userId: String): String? = synchronized(store) { store.users[userId]?.background }
    fun notifyConfig(deviceId: String): Map<String, Any?>? = synchronized(store) { store.deviceConfigs[deviceId]?.toMap() }
    fun isDeleted(uid: String): Boolean? = synchronized(store) { store.posts[uid]?.deleted }
    fun isBlocked(from: String, to: String): Boolean = synchronized(store) { store.blocked(from, to) }
    /** What a user reported, as "type:id". */
    fun reportsBy(userId: String): List<String> = synchronized(store) { store.reports.filter { it["from"] == userId }.map { "${it["type"]}:${it["id"]}" } }
    fun commentTexts(postUid: String): List<String> = synchronized(store) { store.posts[postUid]?.let { p -> store.commentsOf(p).mapNotNull { it.text } } ?: emptyList() }
    fun commentUidOfText(postUid: String, text: String): String? = synchronized(store) { store.posts[postUid]?.let { p -> store.commentsOf(p).find { it.text == text }?.uid } }
    /** The post each of a user's generation tasks remixes (null for an original creation). */
    fun genTaskEntryPosts(userId: String): List<String?> = synchronized(store) { store.genTasks.values.filter { it.user == userId }.map { it.entryPostId } }
    /** Each of a user's generation tasks as its template and the images it was given. */
    fun genTaskInputs(userId: String): List<Pair<String?, List<Any?>>> = synchronized(store) {
        store.genTasks.values.filter { it.user == userId }.map { t -> t.templateId to t.materials.map { it["image"] } }
    }
    fun uploadedKeys(): Set<String> = synchronized(store) { store.files.filterValues { it.owner != null }.keys.toSet() }
    /** Codes of the server popups a user's app reported as displayed. */
    fun dialogsShown(userId: String): Set<String> = synchronized(store) { store.users[userId]?.dialogsShown?.keys?.toSet() ?: emptySet() }
    fun shareCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.shares }
    fun saveCount(postUid: String): Int? = synchronized(store) { store.posts[postUid]?.saves }
    fun stageCodes(ownerId: String): List<String> = synchronized(store) { store.stages.filter { it.owner == ownerId }.map { it.inviteCode } }
    fun playCount(stageCode: String): Int = synchronized(store) { store.stages.find { it.inviteCode == stageCode }?.let { st -> store.plays.count { it.stage == st.stageId } } ?: 0 }

    /** Publishes an app version as the operators do: the version check answers it and older apps get its update popup. */
    fun release(version: String, description: String, forced: Boolean = false) = synchronized(store) {
        store.popups.first { it["code"] == "version_update" }.let {
            it["below_version"] = version
            it["content"] = obj("version" to version, "description" to description, "path" to "", "silent" to false, "forced" to forced)
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.replace(Regex("/+"), "/")
            val query = parseQuery(ex.requestURI.rawQuery)
            val bytes = ex.requestBody.readBytes()
            when {
                path.startsWith("/assets/") -> assets(ex, URLDecoder.decode(path.removePrefix("/assets/"), "UTF-8"), bytes)
                path.startsWith("/pages/") -> send(ex, 200, "text/html; charset=utf-8", WELCOME_HTML.toByteArray())
                path.endsWith("sys_cfg/mode.json") ->
                    json(ex, obj("success" to true, "code" to 200, "message" to "ok", "data" to obj("flag1" to "0.0.0")))
                else -> apiCall(ex, path, query, bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { json(ex, obj("success" to false, "code" to 500, "message" to (e.message ?: e.toString()))) }
        } finally {
            ex.close()
        }
    }

    private fun apiCall(ex: HttpExchange, path: String, query: Map<String, String>, bytes: ByteArray) {
        val m = api.match(ex.requestMethod, path)
        if (m == null) {
            println("DucDucServer: no route for ${ex.requestMethod} $path")
            return send(ex, 404, "application/json", """{"success":false,"code":404,"message":"no such path"}""".toByteArray())
        }
        val (route, vars) = m
        val text = bytes.toString(Charsets.UTF_8)
        val body = runCatching { JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject }.getOrNull() ?: JsonObject()
        val envelope = synchronized(store) {
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
            val user = token?.let { store.tokens[it] }?.let { store.users[it] }
            try {
                if (route.auth && user == null) throw ApiError(401, "请先登录")
                val data = route.handler(Req(ex.requestMethod, path, query, body, vars, user, ex.requestHeaders.getFirst("app-version")))
                obj("success" to true, "data" to data, "code" to 200, "message" to "ok")
            } catch (e: ApiError) {
                obj("success" to false, "data" to null, "code" to e.code, "message" to e.message)
            }
        }
        json(ex, envelope)
    }

    private fun assets(ex: HttpExchange, key: String, bytes: ByteArray) {
        synchronized(store) {
            when (ex.requestMethod) {
                "PUT", "POST" -> {
                    // An upload needs the session token of an STS answer (ResourceApi.sts).
                    val owner = ex.requestHeaders.getFirst("x-cos-security-token")?.let { store.stsTokens[it] }
                    // Tencent Cloud COS, which these asset paths imitate, needs a signed
                    // Authorization header on an upload to a private bucket and refuses an
                    // unsigned request. This stub checks only that x-cos-security-token names a
                    // session it issued, and ignores any signature.
                    if (owner != null) store.files[key] = StoredFile(bytes, ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream", owner)
                    owner?.let { StoredFile(ByteArray(0), "text/plain", it) }
                }
                else -> store.files[key] ?: if (key.endsWith("stickers.json")) StoredFile(gson.toJson(Seed.stickers()).toByteArray(), "application/json", null) else null
            }
        }.let { f ->
            when {
                ex.requestMethod == "PUT" || ex.requestMethod == "POST" ->
                    if (f == null) send(ex, 403, "text/plain", "AccessDenied: no valid x-cos-security-token".toByteArray())
                    else send(ex, 200, "text/plain", ByteArray(0))
                f == null -> send(ex, 404, "text/plain", "not found".toByteArray())
                else -> send(ex, 200, f.contentType, if (ex.requestMethod == "HEAD") null else f.bytes, f.bytes.size.toLong())
            }
        }
    }

    private fun json(ex: HttpExchange, value: Any?) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(value).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray?, length: Long = bytes?.size?.toLong() ?: -1) {
        ex.responseHeaders.add("Content-Type", type)
        if (bytes == null) { ex.sendResponseHeaders(status, -1); return }
        ex.sendResponseHeaders(status, if (length == 0L) -1 else length)
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
        val (k, v) = (it.split('=', limit = 2) + "").let { p -> p[0] to p[1] }
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    } ?: emptyMap()

    companion object {
        /** Starts the server on 127.0.0.1:[port] (0 picks a free port). */
        fun start(port: Int = 0): DucDucServer = DucDucServer(port)
    }
}

private const val WELCOME_HTML = """<!doctype html><html><head><meta charset="utf-8"><title>嘟嘟画画</title></head>
<body><h1>欢迎来到嘟嘟画画</h1><p>选择模板，输入你的想法，一键生成作品；发布到社区，和大家一起玩。</p></body></html>"""

/** Starts the server on the port given as the first argument (default 8080) and blocks. */
fun main(args: Array<String>) {
    val server = DucDucServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("DucDuc replacement server on ${server.baseUrl} (assets under ${server.assetsUrl})")
    Thread.currentThread().join()
}
