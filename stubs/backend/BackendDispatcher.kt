// Stand-in for the app's backend server and the web sign-in pages: answers the RetrofitInterface calls the app
// makes (https://backend.example/api/v3|v4|v5/client/...), the OAuth pages and token URLs of the web sign-in
// hosts (api-host.example, login-service.example, login-service-alt.example, connect-host.example),
// the VK API methods the wall post uses (api.vk.com, see VkApi.kt) and the images the data points to.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

class BackendDispatcher(private val standIn: BackendStandIn) : Dispatcher() {

    /** What a request carries, read once. */
    class Call(val method: String, val host: String, val url: HttpUrl, val headers: okhttp3.Headers, val body: ByteArray) {
        val path: String get() = url.encodedPath()
        fun query(name: String): String? = url.queryParameter(name)
        fun bodyText(): String = String(body, Charsets.UTF_8)
        fun json(): JsonObject? = try {
            JsonParser.parseString(bodyText()).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
        fun string(json: JsonObject?, name: String): String? =
            json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }

    private val gson = Gson()
    private val vk = VkApi(this)
    private val png: ByteArray = Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    // Every connection starts as a proxy tunnel (CONNECT) that is then upgraded to TLS.
    override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

    override fun dispatch(request: RecordedRequest): MockResponse {
        val method = request.method ?: ""
        if (method == "CONNECT") {
            return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        val target = request.requestLine?.split(" ")?.getOrNull(1) ?: "/"
        // A plain http request through the proxy names the whole URL; such a connection is not kept.
        val absolute = target.startsWith("http://") || target.startsWith("https://")
        val host = (request.getHeader("Host") ?: "").substringBefore(":").lowercase()
        val url = HttpUrl.parse(if (absolute) target else "https://$host$target")
            ?: return json(400, mapOf("error" to "Bad request"))
        val call = Call(method, url.host(), url, request.headers, request.body.readByteArray())
        val response = synchronized(standIn.lock) {
            try {
                route(call)
            } catch (e: Exception) {
                e.printStackTrace()
                json(500, mapOf("error" to e.toString()))
            }
        }
        if (absolute) response.setHeader("Connection", "close")
        return response
    }

    fun json(code: Int, body: Any): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setHeader("Cache-Control", "no-store")
        .setBody(gson.toJson(body))

    private fun ok() = json(200, mapOf("status" to "OK"))

    private fun notFound() = json(404, mapOf("error" to "Not found"))

    private fun unauthorized() = json(401, mapOf("error" to "Unauthorized"))

    private fun route(call: Call): MockResponse {
        val state = standIn.state
        // Every GET whose path starts with /static/, on any of the hosts, gets the same fixed PNG
        // bytes, whatever file the path names. So each image the data points to loads as one and
        // the same picture.
        if (call.method == "GET" && call.path.startsWith("/static/")) {
            return MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(png))
        }
        return when (call.host) {
            "backend.example" -> backend(state, call)
            "api.vk.com" -> vk.handle(state, call)
            "api-host.example", "login-service.example", "login-service-alt.example", "connect-host.example" ->
                webSignIn(state, call)
            else -> notFound()
        }
    }

    private fun bearerUser(state: BackendState, call: Call): Pair<User, String>? {
        val header = call.headers.get("Authorization") ?: return null
        if (!header.startsWith("Bearer ")) return null
        val token = header.removePrefix("Bearer ").trim()
        return state.tokens[token]?.let { it to token }
    }

    // ---------------- backend.example ----------------

    private val apiPath = Regex("^/api/(v3|v4|v5)/client/(.*)$")

    private fun backend(state: BackendState, call: Call): MockResponse {
        val m = call.method
        if (m == "GET" && call.path == "/api/v5/auth/tiktok/connect") {
            val (user, _) = bearerUser(state, call) ?: return unauthorized()
            val code = call.query("code")
            if (code.isNullOrEmpty()) return json(200, mapOf("status" to "ERROR"))
            link(state, user, "tiktok", state.accountFor("tiktok", code))
            return ok()
        }
        val match = apiPath.find(call.path) ?: return notFound()
        val version = match.groupValues[1]
        val path = match.groupValues[2].trimEnd('/')
        val route = "$m $version $path"

        // Calls that need no sign-in
        when (route) {
            "POST v5 auth/phone" -> {
                val phone = call.string(call.json(), "phone")
                if (phone.isNullOrEmpty() || BackendState.digits(phone).length < 7) return json(400, mapOf("error" to "Invalid phone"))
                val code = state.sendPhoneCode(phone)
                standIn.onPhoneCode(phone, code)
                return json(200, mapOf("status" to "OK"))
            }
            "POST v5 auth/phone/confirm" -> {
                val body = call.json()
                val (user, token) = state.confirmPhone(call.string(body, "phone") ?: "", call.string(body, "code") ?: "")
                    ?: return json(400, mapOf("error" to "Invalid code"))
                return json(200, state.tokenJson(user, token))
            }
            "POST v4 auth/register_device" -> {
                val deviceId = call.string(call.json(), "device_id")
                if (deviceId.isNullOrEmpty()) return json(400, mapOf("error" to "device_id is required"))
                val user = state.deviceUser(deviceId)
                return json(200, state.tokenJson(user, state.issueToken(user)))
            }
            "POST v3 auth/register_token" -> return registerToken(state, call)
            "GET v4 places/cities" -> return json(200, state.seed.countries.associate {
                it.selector to mapOf("name" to it.name, "flag" to it.flag, "phone" to it.phone, "cities" to it.cities)
            })
        }

        val (user, token) = bearerUser(state, call) ?: return unauthorized()
        val segments = path.split("/")

        return when {
            route == "POST v5 logout" -> {
                state.tokens.remove(token)
                val deviceId = call.string(call.json(), "device_id") ?: user.deviceId ?: user.id
                val anon = state.deviceUser(deviceId)
                json(200, state.tokenJson(anon, state.issueToken(anon)))
            }
            route == "GET v5 users/info" -> json(200, state.usersInfoJson(user))
            route == "GET v3 references/place_types" -> json(200, state.seed.categories.map { mapOf("selector" to it.selector, "name" to it.name) })
            route == "PUT v3 users/set_city" -> {
                val selector = call.query("city_selector") ?: ""
                if (state.city(selector) == null) return notFound()
                user.city = selector
                ok()
            }
            route == "GET v3 users/history" -> {
                val offset = call.query("offset")?.toIntOrNull() ?: 0
                json(200, user.history.drop(offset).take(BackendState.PAGE_SIZE))
            }
            route == "GET v4 places/points" -> {
                val lat = call.query("lat")?.toDoubleOrNull()
                val lng = call.query("lon")?.toDoubleOrNull()
                val placeSelector = call.query("place_selector")
                val places = cityPlaces(state, user, call.query("city_selector"))
                    .filter { placeSelector.isNullOrEmpty() || it.selector == placeSelector }
                var points = places.flatMap { state.pointsJson(user, it, lat, lng) }
                if (lat != null && lng != null) points = points.sortedBy { it["distance"] as Double }
                json(200, points)
            }
            route == "GET v4 places" -> json(200, places(state, user, call))
            route == "GET v4 places/showcase" ->
                json(200, cityPlaces(state, user, call.query("city_selector")).filter { it.premium }.map { state.placesJson(user, it) })
            m == "GET" && version == "v5" && segments.size == 2 && segments[0] == "places" -> {
                val place = state.place(segments[1]) ?: return notFound()
                json(200, state.placeJson(user, place))
            }
            route == "GET v4 users/info/promocodes" -> json(200, user.bought.map {
                mapOf(
                    "code" to it.code, "title" to it.promocode.title, "description" to it.promocode.description,
                    "cost" to it.promocode.cost, "place_logo" to it.place.logo,
                    "place_type" to state.categoryName(it.place.type), "place_name" to it.place.name
                )
            })
            version == "v4" && segments.size == 3 && segments[0] == "places" && segments[2] == "promocodes" -> {
                val place = state.place(segments[1]) ?: return notFound()
                when (m) {
                    "GET" -> json(200, place.promocodes.map { p ->
                        mapOf(
                            "code" to user.bought.firstOrNull { it.promocode.selector == p.selector }?.code,
                            "cost" to p.cost, "title" to p.title, "description" to p.description, "selector" to p.selector
                        )
                    })
                    "POST" -> when (val result = state.buy(user, place.selector, call.string(call.json(), "code") ?: "")) {
                        is BackendState.BuyResult.Bought -> json(200, mapOf(
                            "purchased_at" to result.bought.purchasedAt, "code" to result.bought.code, "place_selector" to place.selector
                        ))
                        BackendState.BuyResult.AlreadyPurchased -> json(403, mapOf("error" to "Already purchased"))
                        BackendState.BuyResult.NotEnoughLikes -> json(403, mapOf("error" to "Not enough likes"))
                        BackendState.BuyResult.NotFound -> notFound()
                    }
                    else -> notFound()
                }
            }
            route == "GET v3 notifications/unread" -> json(200, mapOf("count" to state.unreadCount(user)))
            route == "GET v3 notifications" -> {
                val all = state.notificationsOf(user)
                val page = call.query("page")?.toIntOrNull()
                val list = when {
                    page != null -> all.drop((page - 1).coerceAtLeast(0) * BackendState.PAGE_SIZE).take(BackendState.PAGE_SIZE)
                    else -> all
                }
                json(200, list.map { state.notificationJson(user, it) })
            }
            version == "v3" && segments.size == 3 && segments[0] == "notifications" && segments[2] == "read" && m == "PUT" -> {
                if (state.notificationsOf(user).none { it.selector == segments[1] }) return notFound()
                user.readNotifications.add(segments[1])
                ok()
            }
            route == "GET v3 faq" -> json(200, state.seed.faq)
            route == "GET v5 profiles" -> json(200, state.profilesJson(user))
            route == "POST v5 profiles" -> {
                val body = call.json() ?: return json(400, mapOf("error" to "Bad request"))
                val logins = body.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
                if (logins.keys.any { it !in state.snTypes() }) return json(400, mapOf("error" to "Unknown social network"))
                // A login linked to another user is not taken over
                if (logins.any { (type, login) -> state.users.any { u -> u !== user && u.sn[type]?.login == login } }) {
                    return json(403, mapOf("error" to "Login is used by another user"))
                }
                logins.forEach { (type, login) ->
                    val account = user.sn[type]
                    if (account != null) account.login = login
                    else user.sn[type] = SnAccount("$type:login:$login", login, login, "https://backend.example/static/avatars/$type.png")
                }
                ok()
            }
            route == "DELETE v5 profiles/cumulative" -> {
                (call.query("sn") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { user.sn.remove(it) }
                MockResponse().setResponseCode(204)
            }
            else -> notFound()
        }
    }

    private fun cityPlaces(state: BackendState, user: User, citySelector: String?): List<SeedPlace> {
        val city = if (citySelector.isNullOrEmpty()) user.city else citySelector
        return state.seed.places.filter { city == null || it.city == city }
    }

    private fun places(state: BackendState, user: User, call: Call): List<Map<String, Any?>> {
        val categories = call.query("categories")
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val search = (call.query("search") ?: "").trim()
        val offset = call.query("offset")?.toIntOrNull() ?: 0
        val lat = call.query("lat")?.toDoubleOrNull()
        val lon = call.query("lon")?.toDoubleOrNull()
        val isNew = call.query("is_new")?.toBoolean()
        var places = cityPlaces(state, user, call.query("city_selector"))
            .filter { categories.isEmpty() || it.type in categories }
            .filter { search.isEmpty() || it.name.contains(search, ignoreCase = true) }
            .filter { isNew != true || it.is_new }
        if (call.query("sort") == "balance") places = places.sortedByDescending { user.balances[it.selector] ?: 0 }
        val distances = if (lat != null && lon != null) places.associateWith { state.placeDistance(it, lat, lon) } else emptyMap()
        if (distances.isNotEmpty()) places = places.sortedBy { distances[it] ?: Double.MAX_VALUE }
        return places.drop(offset).take(BackendState.PAGE_SIZE).map { state.placeJson(user, it, distances[it]) }
    }

    // Sign-in with a social network SDK's token; with a valid Bearer token the network is linked to that user.
    private fun registerToken(state: BackendState, call: Call): MockResponse {
        val body = call.json()
        val snToken = call.string(body, "token")
        val sn = call.string(body, "sn")
        if (snToken.isNullOrEmpty() || sn == null || sn !in state.snTypes()) return json(400, mapOf("error" to "Bad request"))
        val account = state.accountFor(sn, snToken)
        val current = bearerUser(state, call)
        if (current != null) {
            val owner = state.userBySnAccount(account.accountId)
            if (owner != null && owner !== current.first) return json(403, mapOf("error" to "Account is linked to another user"))
            link(state, current.first, sn, account)
            return json(200, state.tokenJson(current.first, current.second))
        }
        val user = state.userBySnAccount(account.accountId) ?: state.newUser().also { it.sn[sn] = account }
        return json(200, state.tokenJson(user, state.issueToken(user)))
    }

    private fun link(state: BackendState, user: User, sn: String, account: SnAccount) {
        state.users.forEach { u -> if (u !== user && u.sn[sn]?.accountId == account.accountId) u.sn.remove(sn) }
        user.sn[sn] = account
    }

    // ---------------- web sign-in ----------------

    /** The page a web sign-in starts at links to this callback, bound to the signed-in user. */
    fun webCallbackUrl(state: BackendState, sn: String, user: User?): String {
        val stateValue = state.randomHex(8)
        if (user != null) state.webStates[stateValue] = user
        val code = state.randomHex(8)
        return if (sn == "instagram") "https://api-host.example/api/v3/client/auth/instagram/callback?code=$code&state=$stateValue"
        else "https://login-service.example/auth/$sn/callback?code=$code&state=$stateValue"
    }

    private val authStart = Regex("^/api/(v3|v5)/client/auth/([a-z]+)$")

    private fun webSignIn(state: BackendState, call: Call): MockResponse {
        val start = authStart.find(call.path)
        if (call.host == "api-host.example" && start != null && call.method == "GET") {
            val sn = start.groupValues[2]
            if (sn !in state.snTypes()) return notFound()
            val link = webCallbackUrl(state, sn, bearerUser(state, call)?.first)
            val html = "<html><body><h3>Вход</h3><a id=\"allow\" href=\"$link\">Разрешить доступ</a></body></html>"
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
        }
        val code = call.query("code")
        val isCallback = call.host == "login-service.example" || call.path.contains("callback") || call.url.toString().contains("connect")
        if (!isCallback) return notFound()
        val user = bearerUser(state, call)?.first ?: call.query("state")?.let { state.webStates.remove(it) }
        // Any non-empty code is accepted here. Its value is never checked against the code that
        // webCallbackUrl put in the link. Only the user, found from a Bearer token or from a state
        // value that is still unused, decides whether the network gets linked.
        if (code.isNullOrEmpty() || user == null) return json(200, mapOf("status" to "ERROR"))
        // The network is taken from the first path segment that names a known type. When none
        // matches, the account is linked as instagram, and it is always the account that
        // accountFor gives for "web:" plus the user's id.
        val sn = call.url.pathSegments().firstOrNull { it in state.snTypes() } ?: "instagram"
        link(state, user, sn, state.accountFor(sn, "web:${user.id}"))
        return json(200, mapOf("status" to "OK"))
            .addHeader("Set-Cookie", "csrftoken=${state.randomHex(16)}; Path=/; Secure")
    }
}
