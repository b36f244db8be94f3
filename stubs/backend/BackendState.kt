// Stand-in for the app's backend server (backend.example, api/v3|v4|v5/client): its data and its rules.
// Seed data comes from stubs/backend/seed.json; everything users change (sign-ins, tokens, issued phone
// codes, likes balances, bought promo codes, read flags, social profiles, VK uploads and posts) lives here.
package backend

import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Seed(
    val countries: List<SeedCountry> = emptyList(),
    val categories: List<SeedCategory> = emptyList(),
    val places: List<SeedPlace> = emptyList(),
    val faq: List<Map<String, String>> = emptyList(),
    val notifications: List<SeedNotification> = emptyList(),
    val transactions: List<SeedTransaction> = emptyList(),
    val social_networks: List<SeedSocialNetwork> = emptyList()
)

class SeedCountry(
    val selector: String = "",
    val name: String = "",
    val flag: String? = null,
    val phone: SeedPhone? = null,
    val cities: List<SeedCity> = emptyList()
)

class SeedPhone(val prefix: String = "", val length: Int = 0, val mask: String = "")

class SeedCity(val selector: String = "", val name: String = "", val geometry: Map<String, Any> = emptyMap())

class SeedCategory(val selector: String = "", val name: String = "", val icon: String = "")

class SeedAddress(
    val address: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val working_hours: List<Map<String, String>> = emptyList()
)

class SeedPromocode(val selector: String = "", val title: String = "", val description: String = "", val cost: Int = 0)

class SeedPlace(
    val selector: String = "",
    val city: String = "",
    val type: String = "",
    val name: String = "",
    val logo: String = "",
    val background: String = "",
    val exchange: Double = 0.0,
    val currency: String = "",
    val discount: Int = 0,
    val balance: Int = 0,
    val is_new: Boolean = false,
    val premium: Boolean = false,
    val services: List<Map<String, String>> = emptyList(),
    val photos: List<String> = emptyList(),
    val addresses: List<SeedAddress> = emptyList(),
    val goods: List<Map<String, String>> = emptyList(),
    val phone: List<String> = emptyList(),
    val email: String = "",
    val site: String = "",
    val vk: String = "",
    val instagram: String = "",
    val facebook: String = "",
    val twitter: String = "",
    val tiktok: String? = null,
    val info: String = "",
    val hashtags: List<String> = emptyList(),
    val rules: List<String> = emptyList(),
    val promocodes: List<SeedPromocode> = emptyList()
)

class SeedNotification(
    val selector: String = "",
    val title: String = "",
    val text: String = "",
    val created_at: String = "",
    val link: String? = null,
    val image_url: String = ""
)

class SeedTransaction(
    val selector: String = "",
    val place: String = "",
    val purchaseLikes: Int = 0,
    val purchaseMoney: Int = 0,
    val quantity: Int = 0,
    val created_at: String = ""
)

class SeedSocialNetwork(val type: String = "", val name: String = "", val icon: String = "")

/** An account of a social network linked to a user. */
class SnAccount(val accountId: String, var login: String, val name: String, val photo: String)

class BoughtPromocode(val promocode: SeedPromocode, val place: SeedPlace, val code: String, val purchasedAt: String)

class User(val id: String, val code: String) {
    var phone: String? = null
    var deviceId: String? = null
    var city: String? = null
    val balances = HashMap<String, Int>()
    val history = ArrayList<Map<String, Any?>>()
    val bought = ArrayList<BoughtPromocode>()
    val readNotifications = HashSet<String>()
    val deletedNotifications = HashSet<String>()
    /** Linked social networks by type (vk, instagram, facebook, twitter, tiktok). */
    val sn = LinkedHashMap<String, SnAccount>()
}

class VkPost(val postId: Int, val ownerId: Int, val message: String, val attachments: List<String>)

class BackendState(val seed: Seed) {

    companion object {
        /** The code input of the sign-in screen takes six digits. */
        const val PHONE_CODE_LENGTH = 6
        const val PAGE_SIZE = 10

        fun load(file: File = File("stubs/backend/seed.json")): BackendState =
            BackendState(Gson().fromJson(file.readText(Charsets.UTF_8), Seed::class.java))

        fun digits(phone: String): String = phone.filter { it.isDigit() }

        fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    }

    private val random = SecureRandom()
    private var nextId = 1

    val users = ArrayList<User>()
    val tokens = HashMap<String, User>()
    /** Issued, not yet used sign-in codes by phone digits. */
    val phoneCodes = HashMap<String, String>()
    /** Web sign-in states (the OAuth "state" value) by state → user. */
    val webStates = HashMap<String, User>()

    // VK API
    val vkUsers = HashMap<String, Int>()
    val vkUploads = HashMap<String, String>() // uploaded photo → its hash
    val vkPhotos = HashMap<Int, Int>() // photo id → owner id
    val vkPosts = ArrayList<VkPost>()
    var vkNextId = 1

    fun place(selector: String): SeedPlace? = seed.places.firstOrNull { it.selector == selector }

    fun categoryName(type: String): String = seed.categories.firstOrNull { it.selector == type }?.name ?: type

    fun city(selector: String): SeedCity? =
        seed.countries.flatMap { it.cities }.firstOrNull { it.selector == selector }

    fun randomHex(bytes: Int): String {
        val b = ByteArray(bytes)
        random.nextBytes(b)
        return b.joinToString("") { "%02x".format(it) }
    }

    fun sha1(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    fun newUser(): User {
        var code: String
        do {
            code = (1..8).map { random.nextInt(10) }.joinToString("")
        } while (users.any { it.code == code })
        val user = User("u${nextId++}", code)
        seed.places.forEach { user.balances[it.selector] = it.balance }
        seed.transactions.forEach { t -> place(t.place)?.let { user.history.add(transaction(t.selector, it, t.purchaseLikes, t.purchaseMoney, t.quantity, t.created_at)) } }
        users.add(user)
        return user
    }

    fun transaction(selector: String, place: SeedPlace, likes: Int, money: Int, quantity: Int, createdAt: String) = mapOf<String, Any?>(
        "selector" to selector,
        "name" to place.name,
        "logo" to place.logo,
        "category" to categoryName(place.type),
        "currency" to place.currency,
        "exchange" to place.exchange.toString(),
        "purchaseLikes" to likes,
        "purchaseMoney" to money,
        "quantity" to -quantity, // from the place's side: the app shows it negated (TransactionAdapter)
        "created_at" to createdAt
    )

    fun issueToken(user: User): String {
        val token = randomHex(16)
        tokens[token] = user
        return token
    }

    fun tokenJson(user: User, token: String) = mapOf(
        "status" to "OK",
        "token" to token,
        "id" to user.id,
        "sn" to mapOf(
            "vk" to (user.sn["vk"]?.login ?: ""),
            "instagram" to (user.sn["instagram"]?.login ?: ""),
            "twitter" to (user.sn["twitter"]?.login ?: ""),
            "facebook" to (user.sn["facebook"]?.login ?: "")
        )
    )

    // ---- phone sign-in ----

    fun sendPhoneCode(phone: String): String {
        val code = (1..PHONE_CODE_LENGTH).map { random.nextInt(10) }.joinToString("")
        phoneCodes[digits(phone)] = code
        return code
    }

    /** Returns the user's new token, or null when the code is not the one issued for the phone. */
    fun confirmPhone(phone: String, code: String): Pair<User, String>? {
        val key = digits(phone)
        if (key.isEmpty() || phoneCodes[key] == null || phoneCodes[key] != code) return null
        phoneCodes.remove(key)
        val user = users.firstOrNull { it.phone == key } ?: newUser().also { it.phone = key }
        return user to issueToken(user)
    }

    fun deviceUser(deviceId: String): User =
        users.firstOrNull { it.deviceId == deviceId && it.phone == null && it.sn.isEmpty() }
            ?: newUser().also { it.deviceId = deviceId }

    // ---- social networks ----

    fun snTypes(): List<String> = seed.social_networks.map { it.type }

    /** An account of a network as its sign-in SDK token identifies it. */
    fun accountFor(sn: String, snToken: String): SnAccount {
        val id = sha1(("$sn:$snToken").toByteArray()).take(10)
        val label = seed.social_networks.firstOrNull { it.type == sn }?.name ?: sn
        return SnAccount("$sn:$id", "${sn}_$id", "Пользователь $label", "https://backend.example/static/avatars/$sn.png")
    }

    fun userBySnAccount(accountId: String): User? = users.firstOrNull { u -> u.sn.values.any { it.accountId == accountId } }

    fun profilesJson(user: User) = mapOf(
        "profiles" to seed.social_networks.map {
            mapOf("type" to it.type, "login" to user.sn[it.type]?.login, "icon" to it.icon)
        }
    )

    fun usersInfoJson(user: User) = mapOf(
        "code" to user.code,
        "sn" to user.sn.mapValues { mapOf("name" to it.value.name, "photo" to it.value.photo) },
        "unread_notifications" to unreadCount(user)
    )

    // ---- notifications ----

    fun notificationsOf(user: User) = seed.notifications.filter { it.selector !in user.deletedNotifications }

    fun unreadCount(user: User) = notificationsOf(user).count { it.selector !in user.readNotifications }

    fun notificationJson(user: User, n: SeedNotification) = mapOf(
        "selector" to n.selector,
        "title" to n.title,
        "text" to n.text,
        "created_at" to n.created_at,
        "link" to n.link,
        "image_url" to n.image_url,
        "is_read" to (n.selector in user.readNotifications)
    )

    // ---- places ----

    fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** The distance from a point to the nearest address of the place, in kilometres. */
    fun placeDistance(place: SeedPlace, lat: Double, lng: Double): Double? =
        place.addresses.map { distanceKm(lat, lng, it.lat, it.lng) }.minOrNull()

    fun placeJson(user: User, place: SeedPlace, distance: Double? = null) = mapOf(
        "selector" to place.selector,
        "name" to place.name,
        "category" to categoryName(place.type),
        "logo" to place.logo,
        "exchange" to place.exchange,
        "currency" to place.currency,
        "discount" to place.discount,
        "balance" to (user.balances[place.selector] ?: 0),
        "services" to place.services,
        "photos" to place.photos,
        "addresses" to place.addresses.map { mapOf("address" to it.address, "working_hours" to it.working_hours) },
        "goods" to place.goods,
        "phone" to place.phone,
        "email" to place.email,
        "site" to place.site,
        "vk" to place.vk,
        "instagram" to place.instagram,
        "facebook" to place.facebook,
        "twitter" to place.twitter,
        "tiktok" to place.tiktok,
        "info" to place.info,
        "hashtags" to place.hashtags,
        "rules_list" to place.rules,
        "isNew" to place.is_new,
        "distance" to distance?.let { Math.round(it * 10) / 10.0 },
        "promocodes_count" to place.promocodes.size
    )

    /** The short form of a place used by the showcase. */
    fun placesJson(user: User, place: SeedPlace) = mapOf(
        "id" to (seed.places.indexOf(place) + 1),
        "selector" to place.selector,
        "name" to place.name,
        "category" to categoryName(place.type),
        "type" to place.type,
        "type_name" to categoryName(place.type),
        "type_selector" to place.type,
        "logo" to place.logo,
        "image" to place.background,
        "background" to place.background,
        "bgr" to place.background,
        "balance" to (user.balances[place.selector] ?: 0),
        "discount" to place.discount,
        "exchange" to place.exchange,
        "currency" to place.currency,
        "addresses" to place.addresses.map { mapOf("city" to (city(place.city)?.name ?: ""), "address" to it.address, "phone" to place.phone) },
        "hashtags" to place.hashtags,
        "rules_list" to place.rules
    )

    fun pointsJson(user: User, place: SeedPlace, lat: Double?, lng: Double?) = place.addresses.map {
        mapOf(
            "selector" to place.selector,
            "name" to place.name,
            "type" to place.type,
            "type_name" to categoryName(place.type),
            "type_icon" to (seed.categories.firstOrNull { c -> c.selector == place.type }?.icon ?: ""),
            "address" to it.address,
            "phone" to place.phone,
            "distance" to if (lat != null && lng != null) Math.round(distanceKm(lat, lng, it.lat, it.lng) * 10) / 10.0 else null,
            "lat" to it.lat,
            "lng" to it.lng,
            "balance" to (user.balances[place.selector] ?: 0)
        )
    }

    // ---- promo codes ----

    sealed class BuyResult {
        class Bought(val bought: BoughtPromocode) : BuyResult()
        object AlreadyPurchased : BuyResult()
        object NotEnoughLikes : BuyResult()
        object NotFound : BuyResult()
    }

    fun buy(user: User, placeSelector: String, promocodeSelector: String): BuyResult {
        val place = place(placeSelector) ?: return BuyResult.NotFound
        val promocode = place.promocodes.firstOrNull { it.selector == promocodeSelector } ?: return BuyResult.NotFound
        if (user.bought.any { it.promocode.selector == promocode.selector }) return BuyResult.AlreadyPurchased
        val balance = user.balances[place.selector] ?: 0
        if (balance < promocode.cost) return BuyResult.NotEnoughLikes
        user.balances[place.selector] = balance - promocode.cost
        val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
        val bought = BoughtPromocode(promocode, place, code, now())
        user.bought.add(bought)
        user.history.add(0, transaction("t-${code.lowercase()}", place, promocode.cost, 0, -promocode.cost, bought.purchasedAt))
        return BuyResult.Bought(bought)
    }
}
