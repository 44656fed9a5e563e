// Backend replacement: stands in for the app's own backend (network/BuildConfig.BASEURL) and the
// five other hosts of BuildConfig, which can't be had here. An okhttp3 MockWebServer on loopback, in
// the same process as the tests or the start command; Backend.start() points the app at it through
// the itro.host system property. It keeps records per resource in memory (Routes.kt), answers each
// call of network/NetworkService in the type the call expects (Shape.kt), inside the envelope
// {status, message, data} that BaseObserver reads, and keeps accounts, tokens and packages.
// See README.md, "Backend replacement".
package com.bradetro.hoantran.itro_host.backend

import com.bradetro.hoantran.itro_host.backend.Store.Companion.dateOf
import com.bradetro.hoantran.itro_host.backend.Store.Companion.num
import com.bradetro.hoantran.itro_host.backend.Store.Companion.parseDate
import com.bradetro.hoantran.itro_host.backend.Store.Companion.text
import com.bradetro.hoantran.itro_host.backend.Store.Companion.truthy
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.URI
import java.net.URLDecoder
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object Backend {
    /** The one setting: network/BuildConfig reads every host from this system property. */
    const val HOST_PROPERTY = "itro.host"
    private val OTHER_HOSTS = setOf("cmnd", "map", "qrcode", "support", "resident")
    /** Calls an account may make whatever its package: signing in, its own account, paying, places. */
    private val NO_PACKAGE_CHECK = Regex("login|account/(refresh-token|logout|redeem-login|verify-.*|current-account-list|" +
        "register.*|detail|update|update-token|change-password|send-email-reset|update-password-accountkit|permissions|get-setting)|" +
        "payment/.*|util/.*|common/.*|hostel/current-hostel")
    /** The unit of a fee's price by its type (the app's fee types: electricity, people, water, vehicles; others monthly). */
    private val FEE_UNITS = mapOf(1 to "đ/kWh", 9 to "đ/kWh", 10 to "đ/kWh", 8 to "đ/người", 11 to "đ/người", 2 to "đ/khối", 12 to "đ/khối", 13 to "đ/khối", 3 to "đ/chiếc/tháng")
    private val DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    /** The meter fees' types (tiered, per unit) by what they read. */
    private val METERS = mapOf(1.0 to "electric", 9.0 to "electric", 2.0 to "water", 12.0 to "water")
    /** What create-contract-2 sends of its tenant besides name, phone and e-mail, as create-renter sends it. */
    private val TENANT_FIELDS = setOf("birthday", "image", "id_number", "id_number_front", "id_number_back", "id_number_date", "id_number_location",
        "residence_status", "date_end_residence", "address", "province_id", "district_id", "ward_id", "work_place_id")
    private val PAGING = setOf("limit", "offset", "page", "size", "last_id", "start_date", "end_date", "month", "date", "q", "term", "name",
        "price_min", "price_max", "sort", "min_price", "max_price", "min_size", "max_size")

    // okhttp3.mockwebserver.MockWebServer, called by reflection: it extends JUnit's ExternalResource,
    // which the app's compile class path lacks (JUnit is there when it runs, in the tests)
    private var server: Any? = null
    private val store = Store()
    private val shape = Shape(store)
    private val gson = Gson()
    private class Token(val account: Long, var fresh: Boolean = true)
    private val tokens = LinkedHashMap<String, Token>()
    private val otps = HashMap<String, String>()
    private val files = HashMap<String, ByteArray>()

    /** Whether MoMo payments succeed; unpaid (false) unless a test sets it. */
    @JvmStatic var billingPaid = false

    /**
     * Starts the server once (later calls return the same address) on loopback, on the port of
     * itro.host when that is a loopback address, else on a free one, and sets itro.host to it.
     */
    @JvmStatic @Synchronized fun start(): String {
        server?.let { return url() }
        val given = System.getProperty(HOST_PROPERTY)?.let { try { URI(it) } catch (e: Exception) { null } }
        val port = if (given?.host == "127.0.0.1" || given?.host == "localhost") given.port.coerceAtLeast(0) else 0
        server = Class.forName("okhttp3.mockwebserver.MockWebServer").getConstructor().newInstance()
        call("setDispatcher", object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@Backend) {
                try { handle(request) } catch (e: Exception) { MockResponse().setResponseCode(500).setBody(e.toString()) }
            }
        })
        try { call("start", InetAddress.getByName("127.0.0.1"), port) } catch (e: Exception) { call("start", InetAddress.getByName("127.0.0.1"), 0) }
        System.setProperty(HOST_PROPERTY, url())
        return url()
    }

    @JvmStatic fun url(): String = server?.let { call("url", "/").toString().trimEnd('/') } ?: error("Backend not started")

    /** An uploaded file's server path (/files/n/name), from the full address a list upload is answered with. */
    private fun serverPath(f: Any?) = text(f).removePrefix(url())

    @JvmStatic @Synchronized fun stop() { server?.let { call("shutdown") }; server = null }

    private fun call(name: String, vararg args: Any?): Any? =
        server!!.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(server, *args)

    /** Forgets every record, account, token and code. */
    @JvmStatic @Synchronized fun reset() { store.clear(); tokens.clear(); otps.clear(); files.clear(); billingPaid = false }

    /** Adds an account that can sign in: type 1 landlord, 2 tenant, 6 staff (give owner_id in fields). */
    @JvmStatic @JvmOverloads @Synchronized
    fun addAccount(phone: String, password: String, type: Int = 1, fields: Map<String, Any?> = emptyMap()): Map<String, Any?> =
        store.insert("account", mapOf("phone" to phone, "password" to password, "type" to type, "name" to phone) + fields)

    /** Gives the account of this phone (a landlord's first) a package that ends on endDate (dd/MM/yyyy). */
    @JvmStatic @JvmOverloads @Synchronized
    fun setPackage(phone: String, endDate: String, packageId: Int = 2, name: String = "Package $packageId", type: Int = 1) {
        val a = account(phone, type) ?: error("no account $phone of type $type")
        a["pack"] = mapOf("id" to packageId, "name" to name, "end_date" to endDate)
        a["package_id"] = packageId; a["end_date"] = endDate
    }

    /** Stores a record as a create call would (e.g. provinces, hostel types, packages a screen reads). */
    @JvmStatic @Synchronized fun add(collection: String, fields: Map<String, Any?>): Map<String, Any?> = store.insert(collection, fields)

    /** What is stored in a collection, oldest first. */
    @JvmStatic @Synchronized fun records(collection: String): List<Map<String, Any?>> = store.table(collection).map { HashMap(it) }

    /** The code that verify-phone "sent" to this phone (no SMS leaves this machine). */
    @JvmStatic @Synchronized fun otp(phone: String): String? = otps[phone]

    /** A new token for the account, as login gives one. */
    @JvmStatic @JvmOverloads @Synchronized fun token(phone: String, type: Int = 1): String = newToken(account(phone, type) ?: error("no account $phone"))

    /** The account's tokens answer 401 from now on, but still refresh. */
    @JvmStatic @Synchronized fun expireTokens(phone: String) = tokens.values.filter { store.byId(it.account)?.get("phone") == phone }.forEach { it.fresh = false }

    /** The account's tokens answer 401 and no longer refresh. */
    @JvmStatic @Synchronized fun revokeTokens(phone: String) { tokens.values.removeAll { store.byId(it.account)?.get("phone") == phone } }

    /** Runs the backend alone: java ... Backend [port] */
    @JvmStatic fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty(HOST_PROPERTY, "http://127.0.0.1:$it") }
        println("Backend at " + start())
        Thread.currentThread().join()
    }

    private fun account(phone: String, type: Int?) = store.table("account").firstOrNull { it["phone"] == phone && (type == null || num(it["type"]) == type.toDouble()) }

    /** A room's running contract (status 2: liquidated). */
    private fun running(room: Any?) = store.table("contract").lastOrNull { num(it["room_id"]) == num(room) && num(it["status"]) != 2.0 }

    /** Whether a renter represents its contract (its own, else its room's running one): the contract carries its phone. */
    private fun represents(r: Map<String, Any?>) = (store.byId(r["contract_id"]) ?: running(r["room_id"]))?.get("phone")?.let { text(it) == text(r["phone"]) } == true

    /** The tenant (type 2) account of a renter's phone, found or made. */
    private fun tenant(p: Map<String, Any?>) = account(text(p["phone"]), 2) ?: store.insert("account", mapOf("phone" to p["phone"], "name" to p["name"], "email" to p["email"], "type" to 2))

    /** A tenant's stay: its last renter record (of its account, or its phone). */
    private fun stay(a: Map<String, Any?>) = store.table("renter").lastOrNull { num(it["user_id"]) == num(a["id"]) || it["phone"] == a["phone"] }

    /** Whether the account is one of the users of a conversation (the record, or the conversation it is in). */
    private fun member(r: Map<String, Any?>, me: Map<String, Any?>) = (store.byId(r["conversation_id"]) ?: r).let { c ->
        ((c["user_ids"] ?: c["users"]) as? List<*>)?.any { num(it) == num(me["id"]) } == true }

    /** A conversation as one of its users reads it: tenants may reply unless the landlord changed it (allow_tenant_reply);
     *  its users the others first, the reader last (the chat labels the role from the first); one of two users, unnamed,
     *  titled by the other's name, of type one. */
    private fun titled(r: Rec, me: Map<String, Any?>?): Rec = LinkedHashMap(r).apply { putIfAbsent("allow_tenant_reply", 1)
        listOf("user_ids", "users").forEach { k -> (r[k] as? List<*>)?.let { put(k, it.sortedBy { u -> num(u) == num(me?.get("id")) }) } }
        (r["user_ids"] as? List<*>)?.takeIf { r["name"] == null && it.size == 2 }?.let { ids ->
            put("type", 1); put("name", store.byId(ids.firstOrNull { num(it) != num(me?.get("id")) })?.get("name")) } }

    private fun newToken(a: Map<String, Any?>) = UUID.randomUUID().toString().also { tokens[it] = Token(num(a["id"])!!.toLong()) }

    private fun handle(req: RecordedRequest): MockResponse {
        val url = req.requestUrl!!
        var path = url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
        val host = path.substringBefore('/').takeIf { it in OTHER_HOSTS }
        if (host != null) path = path.substringAfter('/')
        if (path.startsWith("files/")) return files[path]?.let { MockResponse().setBody(okio.Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        if (path.startsWith("print/")) return MockResponse().setBody("Không in ở đây (trang thay thế của máy chủ).")
        val p = params(req)
        if (path.substringAfterLast('/').all { it.isDigit() }) p.getOrPut("id") { path.substringAfterLast('/') }  // listing/{id}
        val api = shape.find(req.method!!, path, p.keys)
        // BaseResponse<T> answers {status, message, data: T}; a call answering a model of another
        // host gets the bare model; JsonObject and Any calls get the envelope too
        val enveloped = api != null && shape.raw(api.answer).simpleName == "BaseResponse"
        val bare = api != null && !enveloped && shape.isModel(shape.raw(api.answer))
        val type: Type = if (enveloped) shape.arg(api!!.answer, 0) else if (bare) api!!.answer else Any::class.java
        fun body(status: Int, message: String, data: Any?): JsonObject {
            val d = if (data is JsonElement) data else shape.json(data, type)
            return if (bare) d as? JsonObject ?: JsonObject()
                else JsonObject().apply { addProperty("status", status); addProperty("message", message); d?.let { add("data", it) } }
        }
        fun answer(status: Int, message: String, data: Any?) =
            MockResponse().setHeader("Content-Type", "application/json").setBody(body(status, message, data).toString())
        when (host) {  // the other hosts' few calls
            "cmnd" -> return answer(1, "", JsonObject().apply { addProperty("document", "stand-in: no ID-card OCR here") })
            "map" -> {  // the venues of the category picked within radius metres of ll, each with its distance from there
                val ll = text(p["ll"]).split(',').map { it.trim().toDoubleOrNull() }
                val near = store.table("venue").filter { v -> text(p["categoryId"] ?: "").isEmpty() || (v["categories"] as? List<*>).orEmpty().any { text((it as? Map<*, *>)?.get("id")) == text(p["categoryId"]) } }
                    .mapNotNull { v -> val at = v["location"] as? Map<*, *>; metres(ll.getOrNull(0), ll.getOrNull(1), num(at?.get("lat")), num(at?.get("lng")))
                        ?.takeIf { it <= (num(p["radius"]) ?: Double.MAX_VALUE) }?.let { d -> mapOf("venue" to v + ("location" to at!! + ("distance" to d.toLong()))) } }
                return answer(1, "", gson.toJsonTree(mapOf("meta" to mapOf("code" to 200), "response" to mapOf(
                    "totalResults" to near.size, "groups" to listOf(mapOf("items" to near))))))
            }
            "qrcode" -> return answer(1, "", JsonObject().apply { add("User", shape.plain(store.insert("qrcode-user", p)
                .apply { put("userId", text(get("id"))); put("qrcode", "QR-" + text(p["phoneNumber"])) })) })  // the code the service makes
        }

        // accounts and tokens
        val bearer = req.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
        val tok = bearer?.let { tokens[it] }
        if (path.endsWith("account/refresh-token")) {
            val a = tok?.let { store.byId(it.account) } ?: return MockResponse().setResponseCode(401)
            tokens.remove(bearer)
            val t = newToken(a)
            val o = body(1, "OK", signedIn(a, t))
            o.add("token", JsonObject().apply { addProperty("token", t) })  // TokenAuthenticator reads it as TokenResponse
            return MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString())
        }
        if (host == null && bearer != null && tok?.fresh != true) return MockResponse().setResponseCode(401)
        val me = tok?.let { store.byId(it.account) }
        accountCall(path, p, me)?.let { (status, message, data) -> return answer(status, message, data) }
        if (host == null && me == null && req.method != "GET") return MockResponse().setResponseCode(401)
        if (host == null && me != null && expired(me) && !NO_PACKAGE_CHECK.matches(path.replace(Regex("^api/v\\d/"), "")))
            return answer(-1, "Gói dịch vụ của tài khoản đã hết hạn", null)

        // records
        val route = Routes.resolve(path, req.method!!)
        // what the server sets itself: a reservation's moving-in day in the form it answers (yyyy-MM-dd HH:mm:ss),
        // a new asset's code and name from the code typed (its reference)
        if (route.coll == "reserve") p["date_join"]?.let { d -> parseDate(text(d))?.let { p["date_join"] = "$it 00:00:00" } }
        if (route.coll == "reserve" && route.op == 'C' && p["hostel_id"] == null) p["hostel_id"] = store.byId(p["room_id"])?.get("hostel_id")  // a deposit is in its room's hostel
        // create-bike sends one bike in lists (bike_names[]), update-bike names it singly (bike_name): both fill type, name, bks
        // and image (its server path, which the vehicle list and detail put their host before)
        if (route.coll == "bike" && route.op in "CU") mapOf("bike_type" to "type", "bike_name" to "name", "bike_bks" to "bks", "bike_image" to "image").forEach { (k, f) ->
            (p.remove(k + "s") ?: p.remove(k))?.let { v -> p[f] = if (v is List<*>) v.firstOrNull() else v }
        }
        if (route.coll == "bike") p["image"]?.let { p["image"] = serverPath(it) }
        if (route.coll == "bike" && text(p.remove("delete_vehicle_image")) == "1") p["image"] = null  // its photo deleted in the edit form
        if (path.endsWith("warehouse/create-item")) { p["code"] = p["reference"]; p["name"] = p["reference"] }
        if (path.endsWith("money/current-deposit") && num(p["type"]) == 0.0) p.remove("type")  // deposits of every type
        if (route.coll == "fee" && route.op != 'R') p["type"]?.let { t -> p["new_type"] = t; p["unit"] = FEE_UNITS[num(t)?.toInt()] ?: "đ/tháng" }  // a fee's type as the lists read it, its price's unit
        val owner = me?.let { ownerOf(it) }
        // a landlord and its staff see their own records, a tenant those of its rooms and contracts, its hostels' others, and its own
        val links = if (me != null && num(me["type"]) == 2.0) tenantLinks(me) else null
        // (a hostel's reviews, and the posts searched, are read by everyone, a conversation and its messages by its users, a tenant's own records by the tenant;
        // a contract, or a record of a contract or a room, a tenant sees only of its own contract or room)
        fun visible(r: Map<String, Any?>) = me == null || r["owner_id"] == null || r["_c"] == "rating" || (r["_c"] == "post" && route.op == 'R' && !path.endsWith("account/hostel-post")) ||
            member(r, me) || if (links == null) num(r["owner_id"]) == num(owner)
            else num(r["_by"]) == num(me["id"]) || num(r["user_id"]) == num(me["id"]) || links.any { num(it) == num(r["id"]) } ||
                (if (r["_c"] == "contract") null else r["contract_id"]?.takeIf { (num(it) ?: 0.0) > 0 } ?: r["room_id"] ?: r["hostel_id"]).let { k -> num(k) != null && links.any { num(it) == num(k) } }
        val pick = { coll: String -> store.tables[coll]?.filter { visible(it) && matches(it, p) } }
        val all = store.table(route.coll).filter { visible(it) && route.fixed.all { (k, v) -> text(it[k]) == v } }
        var target = target(route, p, all)
        if (route.op in "CU") photos(route.coll, p, target.takeIf { route.op == 'U' })
        val c = shape.raw(type)
        when (route.op) {
            'S' -> return answer(1, "Chức năng này không thực hiện ở đây",
                if (c == String::class.java) url() + "/print/" + path else null)
            'B' -> if (!billingPaid) return answer(0, "Chưa thanh toán (MoMo không có ở đây)", null)
                   else return answer(1, "Đã thanh toán", store.insert("order", p + ("owner_id" to owner)).also { o ->  // a paid package: the package bought, ending the months bought (and its coupon's extra months) later
                       val a = store.byId(owner); val m = num(o["month"])?.plus(num(coupon(o["coupon_code"])?.get("extra_month")) ?: 0.0)?.toLong()
                       if (a != null && m != null && o["package_id"] != null) {
                           val from = maxOf(parseDate(text((a["pack"] as? Map<*, *>)?.get("end_date"))) ?: LocalDate.now(), LocalDate.now())
                           a["end_date"] = from.plusMonths(m).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")); a["package_id"] = o["package_id"]
                           a["pack"] = mapOf("id" to o["package_id"], "name" to store.byId(o["package_id"])?.get("name"), "end_date" to a["end_date"])
                       }
                   })
            'C' -> {
                if (path.endsWith("gen-invoice-all") || path.endsWith("gen-next-invoice")) {  // a month's invoices: one per room with a contract running and due that month (or the contract named)
                    val named = store.byId(p["contract_id"])
                    val ym = YearMonth.from(parseDate(text(p["date"] ?: named?.get("next_invoice_date") ?: Store.now())) ?: LocalDate.now())
                    val mm = ym.format(DateTimeFormatter.ofPattern("MM/yyyy"))
                    val made = (if (named != null) listOf(named) else pick("contract").orEmpty().filter { k -> num(k["status"]) != 2.0 &&
                        parseDate(text(k["start_date"]))?.let { YearMonth.from(it) > ym } != true && parseDate(text(k["end_date"]))?.let { YearMonth.from(it) < ym } != true &&
                        parseDate(text(k["next_invoice_date"]))?.let { YearMonth.from(it) == ym } != false }  // due that month (its next invoice date)
                        .filter { k -> all.none { num(it["contract_id"]) == num(k["id"]) && num(it["type"]) == 1.0 && it["date"] == mm } }  // a contract billed that month: skipped
                        .distinctBy { text(it["room_id"]) }).map { k -> val lines = contractLines(k, ym); val amount = lines.sumOf { num(it["price"]) ?: 0.0 }
                        // it bills its period (months) from its collection day that month, named by the month, line by line; the next invoice date moves past it
                        val from = collectDay(ym.atDay(1), k); val next = parseDate(text(k["next_invoice_date"]))
                        if (next != null && YearMonth.from(next) <= ym) k["next_invoice_date"] = collectDay(from.plusMonths(months(k)), k).format(DMY)
                        store.insert(route.coll, mapOf("contract_id" to k["id"], "room_id" to k["room_id"], "hostel_id" to k["hostel_id"], "date" to mm,
                            "name" to "Hóa đơn tiền nhà tháng $mm", "start_date" to from.format(DMY), "end_date" to from.plusMonths(months(k)).minusDays(1).format(DMY), "items" to lines,
                            "type" to 1, "amount" to amount, "discount" to 0, "pay" to 0, "remain" to amount, "owner_id" to owner, "_by" to me?.get("id"))) }
                    return answer(1, "OK", if (c == String::class.java) made.joinToString(",") { text(it["id"]) } else made)
                }
                if (route.coll == "crawl-wishlist") {  // names the post by id; the same call again takes it off the list
                    val had = all.filter { num(it["post_id"]) == num(p["id"]) }
                    had.forEach { store.remove(it) }
                    return answer(1, "OK", if (had.isNotEmpty()) null else store.insert(route.coll, mapOf("post_id" to p["id"], "owner_id" to owner, "_by" to me?.get("id"))))
                }
                if (route.coll == "attachment") (p.remove("files") as? List<*>)?.let { fs ->  // one attachment per file sent, named by it, sized by its bytes
                    return answer(1, "OK", fs.map { f -> store.insert(route.coll, p + mapOf("name" to text(f).substringAfterLast('/'),
                        "file" to serverPath(f), "file_size" to size(files[serverPath(f).removePrefix("/")]?.size ?: 0),
                        "owner_id" to owner, "_by" to me?.get("id"))) }.lastOrNull())
                }
                if (path.endsWith("create-fee-multiple-hostel")) (p.remove("hostel_ids") as? List<*>)?.let { hs ->  // a fee of each hostel named: one record per hostel, edited or deleted alone
                    return answer(1, "OK", hs.map { h -> store.insert(route.coll, p + mapOf("hostel_id" to h, "owner_id" to owner, "_by" to me?.get("id"))) }.firstOrNull())
                }
                if (route.coll == "schedule-meeting") store.byId(p["hostel_id"])?.takeIf { it["_c"] == "hostel" }?.let { p["owner_id"] = it["owner_id"] }  // a viewing of a hostel is its landlord's too
                val same = if (route.coll in Routes.SINGLE) all.firstOrNull { r -> listOf("hostel_id", "type").all { text(r[it]) == text(p[it]) } } else null
                val r = same?.apply { putAll(p) } ?: store.insert(route.coll, p + route.fixed + mapOf("owner_id" to (p["owner_id"] ?: owner), "_by" to me?.get("id")))
                if (route.coll == "message") {  // as Message reads them: its time, its sender
                    r["created_at"] = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
                    r["sender"] = mapOf("id" to text(me?.get("id")), "name" to me?.get("name"))
                    // its files as attachments (server paths, which the chat's grid and slideshow put their host before), each of the kind
                    // meta_attachments names; a video takes the next thumbnail
                    val kinds = (gson.fromJson(text(p["meta_attachments"] ?: "[]"), List::class.java) ?: emptyList<Any>()).map { text((it as? Map<*, *>)?.get("type")) }
                    val thumbs = (p["thumbnails"] as? List<*>).orEmpty().iterator()
                    (p["attachments"] as? List<*>)?.let { urls -> r["attachments"] = urls.mapIndexed { i, u -> val kind = kinds.getOrElse(i) { "image" }
                        mapOf("type" to kind, "url" to serverPath(u), "thumbnail" to if (kind == "video" && thumbs.hasNext()) serverPath(thumbs.next()) else null) } }
                }
                if (path.endsWith("room/create-contract-2")) {  // a new contract starts on its contract date, in its room's hostel; its tenant becomes a renter of the room, listed in its users,
                    // with what the form sent of the tenant (its photos, ID card, birthday, address), as create-renter's tenants
                    r["start_date"] = p["date_contract"]; r["hostel_id"] = store.byId(p["room_id"])?.get("hostel_id"); r["users"] = listOf(mapOf("name" to p["name"], "phone" to p["phone"]))
                    store.insert("renter", p.filterKeys { it in TENANT_FIELDS } + mapOf("name" to p["name"], "phone" to p["phone"], "email" to p["email"], "contract_id" to r["id"],
                        "room_id" to p["room_id"], "hostel_id" to r["hostel_id"], "owner_id" to r["owner_id"], "user_id" to tenant(p)["id"]))
                    store.byId(p["reserve_id"])?.takeIf { it["_c"] == "reserve" }?.let { store.remove(it) }  // the reservation it was made from ends
                    r["next_invoice_date"] = firstInvoice(r)  // from its start, collection day and what was collected
                    r["fee_items"] = feeItems(r, p)
                }
                if (path.endsWith("room/create-renter")) {  // a tenant added to a room: of its hostel and running contract, with a tenant account
                    r["hostel_id"] = store.byId(p["room_id"])?.get("hostel_id"); r["user_id"] = tenant(p)["id"]
                    r["contract_id"] = running(p["room_id"])?.get("id")
                }
                if (path.endsWith("money/store-voucher")) store.byId(p["contract_id"])?.let { k ->  // a service invoice of its contract's room owes the fees it bills less its discount
                    val amount = p.keys.filter { it.startsWith("fee-contracts[") }.map { text(p[it]).trim() }.sumOf { f ->
                        (num(p["qty[$f]"]) ?: ((num(p["ew-end[$f]"]) ?: 0.0) - (num(p["ew-start[$f]"]) ?: 0.0))).let { q -> num(p["fee-dynamics[$f]"])?.times(q) ?: bill(store.byId(f), q) } }
                    r.putAll(mapOf("room_id" to k["room_id"], "hostel_id" to k["hostel_id"], "type" to 2, "name" to "Hóa đơn dịch vụ tháng ${text(p["month"])}", "date_action" to p["month"],
                        "amount" to amount, "pay" to 0, "remain" to amount - (num(p["discount"]) ?: 0.0)))
                    all.filter { it !== r && num(it["type"]) == 2.0 && num(it["contract_id"]) == num(k["id"]) && it["month"] == p["month"] }.forEach { store.remove(it) }  // saved again from its edit form: it replaces the month's one
                }
                if (route.coll == "reserve") r["created_by"] = me?.get("id")  // who took the deposit
                if (path.endsWith("account/send-notification")) Regex("\\d+").findAll(text(p["renter_ids"])).forEach { id ->  // a notification of each tenant named (its renter's account)
                    store.byId(id.value)?.get("user_id")?.let { u -> store.insert("notification", mapOf("title" to p["title"], "content" to p["content"], "user_id" to u, "owner_id" to u,
                        "image" to ((p["images"] as? List<*>)?.firstOrNull() as? Map<*, *>)?.get("image"))) }
                }
                if (route.coll == "report-break") { r["user_report_id"] = me?.get("id"); r["status"] = 0 }  // the caller reports it, as a new one
                if (route.coll == "find-session") r["renter_id"] = me?.get("id")  // the seeker asking, as the leads show it
                if (path.endsWith("hostel/create") && text(p["source"]) == "2") store.insert("post", post(r))  // the post form's hostel is also its landlord's post
                if (route.coll == "find-session") r["created_at"] = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))  // as the app reads it
                if (route.coll in setOf("payment", "collect", "spend")) dayTime(r)
                if (route.coll == "electric-water") usage(r)
                if (route.coll == "electric-water") r["user"] = me?.get("name")  // who took the reading, as its detail shows
                if (route.coll == "payment") {  // a payment lowers what its invoices still owe (paid-full: all of it); it records what it paid of which invoices, each a receipt,
                    // and the room, contract and hostel of the invoice it pays (its tenant's history)
                    var left = num(p["amount"]) ?: Double.MAX_VALUE
                    val invs = listOf(p["money_info_id"], p["money_info_ids"], p["id"]).flatMap { if (it is List<*>) it else listOf(it) }
                        .mapNotNull { store.byId(it) }.filter { it["_c"] == "money-info" }
                    r["amount"] = invs.sumOf { inv ->
                            val paid = minOf(num(inv["remain"]) ?: 0.0, left).also { left -= it }
                            inv["remain"] = (num(inv["remain"]) ?: 0.0) - paid; inv["pay"] = (num(inv["pay"]) ?: 0.0) + paid
                            if (paid > 0) store.insert("collect", mapOf("amount" to paid, "money_info_id" to inv["id"], "money_info_name" to inv["name"], "name" to inv["name"],
                                "room_id" to inv["room_id"], "hostel_id" to inv["hostel_id"], "payer" to p["payer"], "payment_method" to p["payment_method"],
                                "date_action" to r["date_action"], "note" to p["note"], "type" to 1, "owner_id" to r["owner_id"], "_by" to r["_by"]))
                            paid
                        }.takeIf { invs.isNotEmpty() } ?: r["amount"]
                    if (invs.isNotEmpty()) r["money_info_id"] = invs.map { it["id"] }.let { it.singleOrNull() ?: it }
                    invs.firstOrNull()?.let { inv -> listOf("room_id", "contract_id", "hostel_id").forEach { r[it] = inv[it] } }
                }
                return answer(1, "OK", if (shape.isNumber(c)) r["id"] else if (c == String::class.java) text(r["id"]) else if (route.coll == "conversation") titled(r, me) else r)
            }
            'U' -> {
                val hit = target?.let { listOf(it) } ?: if (route.words[0] in setOf("read", "mark")) all
                    else if (route.coll in Routes.SINGLE) listOf(store.insert(route.coll, mapOf("owner_id" to owner))) else emptyList()
                if (hit.isEmpty()) return answer(0, "Không tìm thấy dữ liệu", null)
                val key = route.coll.replace('-', '_') + "_id"
                if (route.coll == "bed") p["bed_name"]?.let { p["name"] = it }  // edit-room-bed names the bed in bed_name
                if (path.endsWith("rate-report-break")) p["content_rate"] = p.remove("content")  // the rating's comment, not the problem's text
                if (path.endsWith("room/change-contract")) (store.table("renter").lastOrNull { num(it["user_id"]) == num(p["renter_id"]) } ?: store.byId(p["renter_id"]))?.let { n -> listOf("name", "phone", "email").forEach { k -> p[k] = n[k] } }  // the renter becomes its representative
                hit.forEach { r ->
                    if (route.coll == "money-info") p["discount"]?.let { d -> r["remain"] = (num(r["remain"]) ?: 0.0) - (num(d) ?: 0.0) + (num(r["discount"]) ?: 0.0) }  // a discount lowers what remains
                    if (route.words[0] in setOf("read", "mark")) r["is_read"] = 1
                    else if (route.coll == "post" && route.words[0] == "active") r["is_active"] = if (truthy(r["is_active"] ?: 1)) 0 else 1  // hide / show again
                    else r.putAll(p.filterKeys { it != "id" && it != key } + route.fixed)
                    if (route.coll in setOf("collect", "spend")) dayTime(r)
                    if (route.coll == "electric-water") usage(r)
                    if (path.endsWith("room/update-contract") && p["fee_contracts"] != null) r["fee_items"] = feeItems(r, p)
                    if (route.coll == "report-break") java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")).let { now ->  // taken on, finished: when
                        when (num(p["status"])) { 1.0 -> r["processing_date"] = now; 2.0 -> r["processed_date"] = p["date_finish"] ?: now } }
                    r["updated_at"] = Store.now()
                    if (route.coll == "hostel") store.table("post").filter { num(it["hostel_id"]) == num(r["id"]) }.forEach { it.putAll(post(r)) }  // its post, edited with it
                }
                return answer(1, "OK", if (c == String::class.java) "OK" else hit[0])
            }
            'D' -> {
                val leaving = if (path.endsWith("room/leave")) all.filter { num(it["user_id"]) == num(p["renter_id"]) && num(it["room_id"]) == num(p["room_id"]) } else emptyList()
                val hit = leaving.ifEmpty { null } ?: target?.let { listOf(it) } ?: if (p.isEmpty()) emptyList() else all.filter { r -> p.all { (k, v) -> text(r[k]) == text(v) } }
                if (hit.isEmpty()) return answer(0, "Không tìm thấy dữ liệu", null)
                hit.forEach { store.remove(it) }
                if (route.coll == "renter") hit.forEach { store.insert("renter-left", it - "id" - "_c") }  // a tenant who leaves is listed as left
                return answer(1, "OK", if (c == String::class.java) "OK" else hit[0])
            }
        }
        // a hostel's detail, any landlord's (a seeker opens a recommended one), answers whether the caller has reviewed it (is_rated)
        if (path.endsWith("hostel/detail")) store.byId(p["hostel_id"])?.takeIf { it["_c"] == "hostel" }?.let { h -> return answer(1, "OK", HashMap(h).apply {
            put("is_rated", me != null && store.table("rating").any { num(it["hostel_id"]) == num(h["id"]) && num(it["_by"]) == num(me["id"]) }) }) }
        // reads: filtered by the ids, dates and words sent, newest first, then paged
        if (target == null && (p["id"] ?: p[route.coll.replace('-', '_') + "_id"]) != null && !shape.isList(c) && !shape.isNumber(c))
            return answer(0, "Không tìm thấy dữ liệu", null)
        // invoices: type not-pay / full-pay is a status, what is still owed or not
        val owed = if (route.coll == "money-info") mapOf("not-pay" to true, "not-paid" to true, "full-pay" to false)[text(p["type"])] else null
        var found = all.filter { r -> if (owed == null) matches(r, p) else matches(r, p - "type") && ((num(r["remain"]) ?: 0.0) > 0) == owed }
            .sortedByDescending { num(it["id"]) }
        if (route.coll == "conversation") { found = found.map { titled(it, me) }; target = target?.let { titled(it, me) } }
        if (path.endsWith("count-report-break")) found = found.filter { (num(it["status"]) ?: 0.0) == 0.0 }  // the new ones
        if (path.endsWith("message/contacts") && links != null)  // a tenant's: its landlord and the landlord's staff
            found = store.table("account").filter { num(it["id"]) == num(owner) || num(it["type"]) == 6.0 && num(it["owner_id"]) == num(owner) }
        if (path.endsWith("search/customer")) found = store.table(route.coll).filter { r -> matches(r, p) && pick("hostel").orEmpty().any { h ->  // leads: the requests of any seeker
            (p["hostel_id"] == null || num(h["id"]) == num(p["hostel_id"])) && text(h["province_id"]) == text(r["province_id"]) &&   // in whose province and districts
                text(h["district_id"]) in (r["district_id"] as? List<*> ?: listOf(r["district_id"])).map { text(it) } } }.sortedByDescending { num(it["id"]) }  // one of the landlord's hostels lies
        if (route.coll == "crawl-wishlist") found = found.mapNotNull { store.byId(it["post_id"]) }  // the posts listed
        if (route.coll == "bookmark") found = found.mapNotNull { store.byId(it["hostel_id"]) }  // the hostels listed
        if (route.coll in setOf("warehouse", "item-type")) found = found.map { r -> LinkedHashMap(r).apply {  // the assets in a warehouse (of a type), less those placed in rooms
            put("remain", store.table("item").count { i -> num(i[route.coll.replace('-', '_') + "_id"]) == num(r["id"]) && store.table("item-room").none { num(it["item_id"]) == num(i["id"]) } }) } }
        if (route.coll == "find-session") found = found.map { r -> LinkedHashMap(r).apply {  // a request's hostel type, districts, province and rent form
            val ds = (r["district_id"] as? List<*> ?: listOf(r["district_id"])).map { text(it) }
            put("hostel_type", store.byId(r["type"])); put("district", store.table("district").filter { text(it["districtid"]) in ds }); put("type", r["type_rent"])
            put("province", store.table("province").firstOrNull { text(it["provinceid"]) == text(r["province_id"]) } ?: mapOf("provinceid" to r["province_id"])) } }
        // recommended hostels, every landlord's, each with the least and greatest of its own price range and its rooms' prices
        // (the least is the one the price sort orders by); a price range keeps those whose prices overlap it
        if (path.endsWith("recommend-hostels")) found = store.table("hostel").map { h -> LinkedHashMap(h).apply {
            val ps = (listOf(h["min_price"], h["max_price"]) + store.table("room").filter { num(it["hostel_id"]) == num(h["id"]) }.map { it["price"] })
                .mapNotNull { num(it) }.filter { it > 0 }
            put("smallest_price", ps.minOrNull()); put("greatest_price", ps.maxOrNull()); put("price", ps.minOrNull()) } }.filter { matches(it, p) }.sortedByDescending { num(it["id"]) }
        if (p["sort"] == "price_asc") found = found.sortedBy { num(it["price"]) } else if (p["sort"] == "price_desc") found = found.sortedByDescending { num(it["price"]) }
        if (route.coll == "room") num(p["is_empty"])?.let { f ->  // the rooms' status: 1 lived in, 2 empty, 4 deposited, else all
            found = found.filter { r -> shape.renters(r).size.let { n -> when (f) { 1.0 -> n > 0; 2.0 -> n == 0; 4.0 -> shape.reserve(r) != null; else -> true } } }
        }
        if (route.coll == "staff-type") found = found.map { r -> LinkedHashMap(r).apply { put("permissions", (r["permissions"] as? List<*>)?.map { it as? Map<*, *> ?: mapOf("name" to it) }) } }  // names, as Permission objects
        if (route.coll == "renter") found = found.map { r -> LinkedHashMap(r).apply { put("is_represent", represents(r))  // the contract's own tenant represents it;
            if (path.contains("room/renters")) r["user_id"]?.let { put("id", it) } } }  // a room's or contract's renters are named by their tenant accounts
        if (route.coll == "item-room") found = found.map { r -> store.byId(r["item_id"])?.let { LinkedHashMap(it).apply { putAll(r) } } ?: r }  // a room's asset shows the asset
        if (route.words.contains("unread")) found = found.filter { !truthy(it["is_read"]) && num(it["_by"]) != num(me?.get("id")) }
        route.words.indexOf("not").takeIf { it > 0 }?.let { i ->  // rooms, whenever made, with no reading / room invoice (type 1) / service invoice (type 2) that month
            val w = route.words[i + 1]
            val other = pick(if (w == "ew") "electric-water" else "money-info").orEmpty().filter { w == "ew" || num(it["type"]) == if (w == "payment") 1.0 else 2.0 }
            found = all.filter { r -> matches(r, p - "month") && other.none { num(it["room_id"]) == num(r["id"]) } }.sortedByDescending { num(it["id"]) }
        }
        // contracts ending (or left) within number_day days and not liquidated
        p["number_day"]?.let { n -> found = found.filter { endsWithin(it, num(n)?.toLong() ?: 0) } }
        p["last_id"]?.let { l -> found = found.filter { num(it["id"])!! < (num(l)?.takeIf { it > 0 } ?: Double.MAX_VALUE) } }  // 0: the first page
        val size = num(p["limit"] ?: p["size"])?.toInt()
        val from = num(p["offset"])?.toInt() ?: num(p["page"])?.let { (it.toInt() - 1).coerceAtLeast(0) * (size ?: 0) } ?: 0
        val page = found.drop(from).let { if (size != null && size > 0) it.take(size) else it }
        // a contract's detail answers its leave day as a date-time, an empty one as none (the lists answer dd/MM/yyyy)
        if (path.endsWith("room/detail-contract") && target?.get("leave_day") != null)
            return answer(1, "OK", HashMap(target).apply { put("leave_day", parseDate(text(get("leave_day")))?.let { "$it 00:00:00" }) })
        // a renewal's coupon: the stored coupon of the code answers its discount and extra months; a code none holds is not valid
        if (path.endsWith("payment/payment-info") && text(p["coupon_code"] ?: "").isNotEmpty()) return coupon(p["coupon_code"])
            ?.let { answer(1, "OK", it) } ?: answer(0, "Mã giảm giá không hợp lệ", null)
        // a contract's invoices shown together (those of the named one's month, of the month sent, or unpaid): their sums and ids, to be paid together
        if (Regex(".*money/detail-money-info-(month|room-service|room-unpaid)").matches(path)) found.filter { r -> if (path.endsWith("unpaid")) (num(r["remain"]) ?: 0.0) > 0
                else target == null || dateOf(r)?.let { YearMonth.from(it) } == dateOf(target)?.let { YearMonth.from(it) } }.sortedBy { num(it["id"]) }
            .takeIf { it.isNotEmpty() }?.let { g -> return answer(1, "OK", HashMap(g[0]).apply {
                listOf("amount", "discount", "pay", "remain").forEach { k -> put(k, g.sumOf { num(it[k]) ?: 0.0 }) }
                put("ids", g.map { it["id"] }); put("items", g.flatMap { (it["items"] as? List<*>).orEmpty() }) }) }
        if (path.endsWith("money/remain-contract") && target != null) {  // a liquidation: the contract's unpaid invoices by month, what they owe, its deposit
            val owed = pick("money-info").orEmpty().filter { (num(it["remain"]) ?: 0.0) > 0 }  // (those of its contract_id)
            return answer(1, "OK", mapOf("deposit" to target["deposit"], "amount" to owed.sumOf { num(it["amount"]) ?: 0.0 }, "paid" to owed.sumOf { num(it["pay"]) ?: 0.0 },
                "remain" to owed.sumOf { num(it["remain"]) ?: 0.0 }, "items" to owed.groupBy { dateOf(it)?.format(DateTimeFormatter.ofPattern("MM/yyyy")) ?: "" }
                    .map { (m, rs) -> mapOf("time" to m, "histories" to rs) }))
        }
        // a service invoice's form: the lines of the room's service invoice of that month (its edit form), else the services of the room's
        // running contract with their quantities, a meter fee starting from the room's last reading
        if (path.endsWith("money/detail-voucher")) (store.byId(p["contract_id"]) ?: running(p["room_id"])).let { k ->
            val v = pick("money-info").orEmpty().lastOrNull { num(it["type"]) == 2.0 }
            val last = lastReading(p["room_id"], p["month"])
            val fees = if (v != null) v.keys.filter { it.startsWith("fee-contracts[") }.map { text(v[it]).trim() }.mapNotNull { f -> store.byId(f)?.let { x ->
                    mapOf("id" to x["id"], "name" to x["name"], "type" to (x["new_type"] ?: x["type"]), "fee" to (num(v["fee-dynamics[$f]"]) ?: x["fee"]),
                        "qty" to num(v["qty[$f]"]), "start" to num(v["ew-start[$f]"]), "end" to num(v["ew-end[$f]"]), "is_check" to true) } }
                else ((k?.get("fee_items") as? List<*>)?.filterIsInstance<Map<*, *>>()?.filter { truthy(it["is_used"]) }
                    ?: (k?.get("fee_contracts") as? List<*>).orEmpty().mapIndexedNotNull { i, id -> store.byId(id)?.let { it + ("qty" to (k?.get("qty") as? List<*>)?.getOrNull(i)) } })
                    .map { f -> val m = METERS[num(f["new_type"] ?: f["type"])]
                        mapOf("id" to f["id"], "name" to f["name"], "type" to (f["new_type"] ?: f["type"]), "fee" to f["fee"],
                            "qty" to if (m == null) f["qty"] else null, "start" to m?.let { last?.get("end_$it") ?: meter(k, it) }) }
            return answer(1, "OK", mapOf("fees" to fees, "contract_note" to k?.get("contract_note"), "discount" to v?.get("discount"), "paid" to v?.get("pay"),
                "remain" to v?.get("remain"), "sum" to v?.get("amount")))
        }
        // the deposit list groups its deposits by the day they were made, written dd/MM/yyyy; each names its depositor (the name typed; the row's initials are made from its words)
        val shown = if (!path.endsWith("money/current-deposit")) page else page.map { r -> LinkedHashMap(r).apply {
            parseDate(text(r["created_at"]))?.let { put("created_at", it.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))) }
            put("user", r["name"]) } }
        if (path.endsWith("hostel/current-hostel") && found.isEmpty()) return answer(1, "OK", null)  // a tenant who lives nowhere: no hostel
        if (path.endsWith("hostel/current-hostel") && me != null) stay(me)?.let { s -> store.byId(s["hostel_id"])?.let { h ->  // that of its stay, with its room
            return answer(1, "OK", HashMap(h).apply { put("room_id", s["room_id"]) }) } }
        // a room's last readings: room/ew answers them (e, w), a month not read yet starts from them
        // (a room never read: its contract's meter readings)
        if (path.endsWith("room/ew") || path.endsWith("electric-water/item-month") && found.isEmpty()) lastReading(p["room_id"], p["month"]).let { l ->
            val k = store.byId(p["contract_id"]) ?: running(p["room_id"])
            val e = l?.get("end_electric") ?: meter(k, "electric"); val w = l?.get("end_water") ?: meter(k, "water")
            return answer(1, "OK", if (path.endsWith("room/ew")) mapOf("e" to e, "w" to w)
                else mapOf("room_id" to p["room_id"], "contract_id" to p["contract_id"], "start_electric" to e, "start_water" to w))
        }
        // a month's electricity and water by hostel: its readings billed at the hostel's fees (per kWh, per m3), against its spends of
        // that month in a category named for them
        if (path.endsWith("electric-water/payment-in-month")) return answer(1, "OK", store.table("hostel").filter { visible(it) }.map { h ->
            val ours = { r: Rec -> num(r["hostel_id"]) == num(h["id"]) }
            fun billed(k: String) = store.table("fee").firstOrNull { ours(it) && METERS[num(it["new_type"] ?: it["type"])] == k }
                .let { f -> found.filter(ours).onEach { usage(it) }.sumOf { bill(f, num(it["delta_$k"]) ?: 0.0) } }
            fun spent(word: String) = pick("spend").orEmpty().filter { ours(it) && text(store.byId(it["type_purpose"])?.get("name") ?: "").contains(word, true) }.sumOf { num(it["amount"]) ?: 0.0 }
            mapOf("hostel_name" to h["name"], "in_e" to billed("electric").toLong(), "in_w" to billed("water").toLong(), "out_e" to spent("điện").toLong(), "out_w" to spent("nước").toLong())
        })
        return answer(1, "OK", read(route, type, p, target, found, shown, pick))
    }

    /** Reads shaped to what the call expects: a list, groups, a count, one record, or a wrapper of lists and sums. */
    private fun read(route: Route, type: Type, p: Map<String, Any?>, target: Rec?, found: List<Rec>, page: List<Rec>,
                     pick: (String) -> List<Rec>?): Any? {
        val c = shape.raw(type)
        if (route.words[0] == "calculate") return if (route.coll == "electric-water") bill(store.byId(p["fee_id"]), num(p["delta"]) ?: 0.0)
            else (num(p["value_money_info"]) ?: 0.0) - (num(p["discount"]) ?: 0.0)
        return when {
            shape.isList(c) -> {
                val e = shape.raw(shape.arg(type, 0))
                val lists = if (shape.isModel(e)) shape.listFields(e) else emptyList()
                val month = shape.fields(e).firstOrNull { it.first == "month" || it.first == "time" }  // InvoiceMonth: time
                if (lists.isEmpty() || month == null || shape.fields(e).any { it.first == "year" }) page  // month and year of its own (a discount): no group
                else page.groupBy { dateOf(it)?.format(DateTimeFormatter.ofPattern("MM/yyyy")) ?: "" }.map { (m, rs) ->
                    mutableMapOf<String, Any?>(month.first to m).apply { lists.forEach { put(it.first, rs) }; putAll(sums(shape.fields(e), rs, pick)) }
                }
            }
            Map::class.java.isAssignableFrom(c) -> page.groupBy { text(it["block_name"] ?: "") }
            shape.isNumber(c) -> found.size
            shape.isBoolean(c) -> found.isNotEmpty()
            c == String::class.java -> (target ?: found.firstOrNull())?.let { it["content"] ?: it["id"] }
            shape.isModel(c) && shape.fields(c).none { it.first == "id" } && (shape.listFields(c).isNotEmpty() || target == null) ->
                mutableMapOf<String, Any?>().apply {  // lists: the named record's own, else their collection's, else the records read
                    shape.listFields(c).forEach { (n, _) -> put(n, target?.get(n) ?: pick(Routes.singular(n).replace('_', '-'))
                        ?.takeIf { n != "items" && n != "values" && n != "results" && it.isNotEmpty() } ?: page) }
                    putAll(sums(shape.fields(c), found, pick))
                    shape.fields(c).filter { it.first == "stat" || it.first == "chart_contract" }.forEach { (n, f) -> put(n, sums(shape.fields(shape.raw(f.genericType)), found, pick)) }  // stat {collect, spend}, chart_contract {number_contracts_30, ...}
                    (target ?: found.firstOrNull())?.let { r -> r.forEach { (k, v) -> getOrPut(k) { v } } }
                }
            c == Any::class.java && target == null -> page
            route.coll == "conversation" && route.words[0] == "get" -> found.firstOrNull { r ->  // these users' own one, else null: the app starts one
                ((r["user_ids"] ?: r["users"]) as? List<*>)?.map { text(it) }?.toSet() == (p["user_ids"] as? List<*>)?.map { text(it) }?.toSet() }
            else -> target ?: found.firstOrNull() ?: JsonObject()
        }
    }

    /** Counts and totals a model shows, from what is stored: total/count = records, number_rooms = rooms, collect = sum of collect amounts. */
    private fun sums(fields: List<Pair<String, java.lang.reflect.Field>>, rs: List<Rec>, pick: (String) -> List<Rec>?): Map<String, Any?> = fields.mapNotNull { (n, f) ->
        val c = shape.raw(f.genericType)
        if (!shape.isNumber(c) && c != String::class.java) return@mapNotNull null
        val name = n.removePrefix("amount_").removePrefix("total_").let { if (it == "paid") "payment" else it }
        when {
            (n == "total" || n == "sum") && rs.any { it.containsKey("amount") } -> n to rs.sumOf { num(it["amount"]) ?: 0.0 }
            n == "amount_unpaid" -> pick("money-info")?.let { t -> n to t.sumOf { num(it["remain"]) ?: 0.0 } }  // what invoices still owe
            n == "total" || n == "count" -> n to rs.size
            n.startsWith("number_contracts_") -> pick("contract")?.let { t -> n to t.count { endsWithin(it, n.substringAfterLast('_').toLong()) } }  // running contracts ending within that many days
            n.startsWith("number_") -> pick(Routes.singular(n.removePrefix("number_")).replace('_', '-'))?.let { n to it.size }
            n == "amount" && rs.any { it.containsKey("amount") } -> n to rs.sumOf { num(it["amount"]) ?: 0.0 }
            else -> pick(name.replace('_', '-'))?.takeIf { t -> t.any { it.containsKey("amount") } }
                ?.let { t -> n to t.sumOf { num(it["amount"]) ?: 0.0 } }
        }
    }.toMap()

    /** Whether a contract still runs (not liquidated) and ends (or is left) within n days. */
    private fun endsWithin(r: Map<String, Any?>, n: Long) = num(r["status"]) != 2.0 &&
        parseDate(text(r["leave_day"] ?: r["end_date"]))?.isAfter(LocalDate.now().plusDays(n)) == false

    /** Whether a record fits the ids, words and dates a read sent. */
    private fun matches(r: Map<String, Any?>, p: Map<String, Any?>): Boolean {
        for ((k, v) in p) {
            if (k in PAGING || v == null || text(v).let { it.isEmpty() || it == "null" } || !r.containsKey(k)) continue
            if (k.endsWith("_id") && (num(v) ?: 1.0) <= 0) continue
            val want = (if (v is List<*>) v else listOf(v)).map { text(it) }
            val have = r[k].let { if (it is List<*>) it.map { x -> text(x) } else listOf(text(it)) }
            if (want.isNotEmpty() && have.none { it in want }) return false
        }
        (p["name"] ?: p["q"] ?: p["term"])?.let { w -> if (text(w).isNotEmpty() && !text(r["name"] ?: r["title"] ?: "").contains(text(w), true)) return false }
        num(p["price_min"])?.let { m -> num(r["greatest_price"] ?: r["price"])?.let { if (it < m) return false } }  // a search's price range (a range of prices: overlapping it)
        num(p["price_max"])?.let { m -> num(r["smallest_price"] ?: r["price"])?.let { if (it > m) return false } }
        for ((k, lo, hi) in listOf(Triple("price", "min_price", "max_price"), Triple("size", "min_size", "max_size")))  // a home's price and size (its own, or one of its rooms') within the range asked
            if (num(p[lo]) != null || num(p[hi]) != null) (listOf(r[k] ?: r[lo]) + (r["room_list"] as? List<*>).orEmpty().map { (it as? Map<*, *>)?.get(k) }).mapNotNull { num(it) }
                .let { vs -> if (vs.none { v -> v >= (num(p[lo]) ?: v) && v <= (num(p[hi]) ?: v) }) return false }
        val d = dateOf(r)
        p["month"]?.let { m -> parseDate(text(m))?.let { if (d == null || YearMonth.from(d) != YearMonth.from(it)) return false } }
        p["start_date"]?.let { s -> parseDate(text(s))?.let { if (d != null && d.isBefore(it)) return false } }
        p["end_date"]?.let { e -> parseDate(text(e))?.let { it0 ->  // a month (MM/yyyy) ends on its last day
            val it = if (Regex("\\d{1,2}/\\d{4}|\\d{4}-\\d{2}").matches(text(e).trim())) it0.withDayOfMonth(it0.lengthOfMonth()) else it0
            if (d != null && d.isAfter(it)) return false } }
        return true
    }

    /** The record a call names: by id, by <collection>_id, or by another *_id that is one of its records. */
    private fun target(route: Route, p: Map<String, Any?>, all: List<Rec>): Rec? {
        if (route.coll == "contract" && route.words[0] == "change")  // change-contract names the room whose running contract is handed over
            return all.lastOrNull { num(it["room_id"]) == num(p["room_id"]) && num(it["status"]) != 2.0 }
        if (route.coll == "renter" && route.op == 'U')  // edit-renter names the tenant's account: its renter record of the room
            all.lastOrNull { num(it["user_id"]) == num(p["renter_id"]) && num(it["room_id"]) == num(p["room_id"]) }?.let { return it }
        val key = route.coll.replace('-', '_') + "_id"
        val ids = listOfNotNull(p["id"], p[key]) + p.filterKeys { (it.endsWith("_id") || it.startsWith("id_")) && it != key }.values
        for (id in ids) (if (id is List<*>) id.firstOrNull() else id)?.let { i ->
            all.firstOrNull { num(it["id"]) == num(i) }?.let { return it }
        }
        return if (route.op == 'R') null else (p["id"] ?: p[key])?.let { store.byId(it) }  // e.g. money/delete of a spend
    }

    /** The post of a hostel made on the post form, as the posts and their search read it: its title, price, place, type and text. */
    private fun post(h: Rec): Map<String, Any?> = listOf("type", "address", "province_id", "district_id", "ward_id", "lat", "lng", "owner_id", "_by").associateWith { h[it] } +
        mapOf("hostel_id" to h["id"], "title" to h["name"], "content" to h["desc"], "price" to h["min_price"], "price_min" to h["min_price"], "price_max" to h["max_price"],
            "user_post" to store.byId(h["owner_id"])?.get("name"), "user_post_phone" to store.byId(h["owner_id"])?.get("phone"),
            "medias" to (h["images"] as? List<*>)?.map { (it as? Map<*, *>)?.let { m -> mapOf("id" to m["id"], "media" to url() + text(m["url"])) } ?: mapOf("media" to it) })

    /** The photos a form sent (files[], images[]) as its screens read them back, each {id, file | image | url}, after those the record
     *  keeps less the ids deleted: the address as given where the screens load it so (receipts', expenses', deposits' files), else the
     *  server path that the screens put their host before. Those sent when a problem is finished are its repair photos (images_fixed). */
    private fun photos(coll: String, p: MutableMap<String, Any?>, had: Rec?) {
        val (key, field) = when (coll) { "collect", "spend", "reserve" -> "files" to "file"; "report-break", "sent-notification" -> "images" to "image"
            "rating", "hostel", "room" -> "images" to "url"; else -> return }
        val to = if (coll == "report-break" && num(p["status"]) == 2.0) "images_fixed" else key
        val sent = listOf(p.remove("images-fixed") ?: p.remove(key)).flatMap { if (it is List<*>) it else listOfNotNull(it) }
        val gone = listOf("deleted_files", "deleted_images", "images-deleted").flatMap { k -> p.remove(k).let { if (it is List<*>) it else listOfNotNull(it) } }.map { num(it) }
        if (had != null && sent.isEmpty() && gone.isEmpty()) return
        p[to] = (had?.get(to) as? List<*>).orEmpty().filter { num((it as? Map<*, *>)?.get("id")) !in gone } +
            sent.map { f -> store.insert("photo", mapOf(field to if (key == "files") f else serverPath(f))) }
    }

    /** The distance in metres between two points (haversine); null without both. */
    private fun metres(lat1: Double?, lng1: Double?, lat2: Double?, lng2: Double?): Double? {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return null
        val r = Math.PI / 180
        val a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2.0) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2.0)
        return 2 * 6371000 * Math.asin(Math.sqrt(a))
    }

    /** A file's size as it is read: 800 B, 1.5 KB, 2.0 MB. */
    private fun size(n: Int) = if (n < 1024) "$n B" else if (n < 1 shl 20) "%.1f KB".format(java.util.Locale.ROOT, n / 1024.0)
        else "%.1f MB".format(java.util.Locale.ROOT, n / 1048576.0)

    /** The stored coupon of a renewal's code. */
    private fun coupon(code: Any?) = store.table("coupon").firstOrNull { text(it["code"]) == text(code) }

    /** Money records keep their date_action as the server answers it, yyyy-MM-dd HH:mm:ss (the app sends dd/MM/yyyy). */
    private fun dayTime(r: Rec) {
        val d = r["date_action"]?.let { text(it) } ?: return
        if (!d.contains(' ')) parseDate(d)?.let { r["date_action"] = "$it 00:00:00" }
    }

    /** A meter reading's usage: end less start, of electricity and of water; and its month (date_action, MM/yyyy) as its detail and edit form read it. */
    private fun usage(r: Rec) = listOf("electric", "water").forEach { k ->
        num(r["end_$k"])?.let { e -> num(r["start_$k"])?.let { s -> r["delta_$k"] = e - s } }
    }.also { r["date_action"]?.takeIf { parseDate(text(it)) != null }?.let { r["month"] = it } }

    /** A room's last meter reading before the month given (or of any month): where its next reading starts. */
    private fun lastReading(room: Any?, month: Any?) = parseDate(text(month)).let { m -> store.table("electric-water")
        .filter { num(it["room_id"]) == num(room) && (m == null || dateOf(it)?.isBefore(m) == true) }.maxWithOrNull(compareBy({ dateOf(it) }, { num(it["id"]) })) }

    /** What a contract's invoice of month ym bills for its period, line by line {name, price}: its room price and the fees it uses (fee × quantity;
     *  a meter fee, whose quantity is the meter's reading at the contract's start: the room's usage that month, billed as the fee bills it). */
    private fun contractLines(k: Rec, ym: YearMonth): List<Map<String, Any?>> = (listOf(Triple(mapOf("name" to "Tiền phòng"), k["room_price"] ?: store.byId(k["room_id"])?.get("price"), 1)) +
        ((k["fee_items"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.filter { truthy(it["is_used"]) }?.map { Triple(it, it["fee"], it["qty"]) }
            ?: (k["fee_contracts"] as? List<*>).orEmpty().mapIndexed { i, id -> store.byId(id).let { Triple(it, it?.get("fee"), (k["qty"] as? List<*>)?.getOrNull(i)) } }))
            .map { (f, p, q) -> mapOf("name" to f?.get("name"), "price" to (METERS[num(f?.get("new_type") ?: f?.get("type"))]?.let { m -> bill(f,
                store.table("electric-water").filter { num(it["room_id"]) == num(k["room_id"]) && dateOf(it)?.let(YearMonth::from) == ym }.onEach { usage(it) }.sumOf { num(it["delta_$m"]) ?: 0.0 }, k["hostel_id"]) }
                ?: ((num(p) ?: 0.0) * (num(q) ?: 1.0) * months(k)))) }

    /** A tiered fee (type 1, 2) bills a usage through its hostel's tiers of its type (store-fee-quota) in order, each tier's quota at its price,
     *  what is past the last quota at the last tier's price; any other fee (or one with no tiers) its price × usage. */
    private fun bill(fee: Map<*, *>?, used: Double, hostel: Any? = fee?.get("hostel_id")): Double {
        val type = num(fee?.get("new_type") ?: fee?.get("type"))
        val q = store.table("fee-quota").lastOrNull { num(it["hostel_id"]) == num(hostel) && num(it["type"]) == type }
        if (q == null || type !in listOf(1.0, 2.0)) return (num(fee?.get("fee")) ?: 0.0) * used
        val tiers = (1..7).map { (num(q["quota_$it"]) ?: 0.0) to (num(q["price_quota_$it"]) ?: 0.0) }.filter { it.first > 0 || it.second > 0 }
        var left = used
        return tiers.mapIndexed { i, (n, price) -> (if (n > 0 && i < tiers.size - 1) minOf(left, n) else left).also { left -= it } * price }.sum()
    }

    /** A contract's meter reading when it was made, of electricity or water: the quantity create-contract-2 sent for its fee of those types. */
    private fun meter(k: Rec?, m: String) = (k?.get("fee_contracts") as? List<*>).orEmpty().indexOfFirst { METERS[num(store.byId(it)?.let { f -> f["new_type"] ?: f["type"] })] == m }
        .let { (k?.get("qty") as? List<*>)?.getOrNull(it) }

    /** A contract's services as its detail reads them: the ones it had (a new one: its hostel's fees), used when sent in fee_contracts[], with the quantity sent (qty[] in step, or qty[fee]). */
    private fun feeItems(k: Rec, p: Map<String, Any?>): List<Map<String, Any?>> {
        val ids = (p["fee_contracts"] as? List<*> ?: listOfNotNull(p["fee_contracts"])).map { text(it) }
        return ((k["fee_items"] as? List<*>)?.filterIsInstance<Map<*, *>>() ?: store.table("fee").filter { num(it["hostel_id"]) == num(k["hostel_id"]) }).map { f ->
            val i = ids.indexOf(text(f["id"]))
            mapOf("id" to f["id"], "name" to f["name"], "fee" to f["fee"], "type" to (f["new_type"] ?: f["type"]), "is_used" to (i >= 0),
                "qty" to if (i < 0) f["qty"] else p["qty[${text(f["id"])}]"] ?: (p["qty"] as? List<*> ?: listOfNotNull(p["qty"])).getOrNull(i))
        }
    }

    /** A contract's period in months (the app sends 9 for its five-month choice). */
    private fun months(k: Rec) = num(k["period"])?.toLong()?.let { if (it == 9L) 5L else it }?.takeIf { it > 0 } ?: 1L

    /** The contract's collection day in the month of d (none or 0: the 1st). */
    private fun collectDay(d: LocalDate, k: Rec): LocalDate = d.withDayOfMonth((num(k["day_collect"])?.toInt() ?: 1).coerceIn(1, d.lengthOfMonth()))

    /** A new contract's first invoice date: its collection day on or after its start (or after the day it was collected to). */
    private fun firstInvoice(k: Rec): String? {
        val start = parseDate(text(k["start_date"])) ?: return null
        val from = parseDate(text(k["collect_to"])).takeIf { text(k["is_collected"]) == "on" }?.plusDays(1)?.let { maxOf(it, start) } ?: start
        return collectDay(from, k).let { if (it < from) collectDay(from.plusMonths(1), k) else it }.format(DMY)
    }

    /** The landlord whose records an account works on: itself, a staff's owner, a tenant's landlord. */
    private fun ownerOf(me: Map<String, Any?>): Any? = when (num(me["type"])) {
        6.0 -> me["owner_id"]
        2.0 -> listOf("contract", "renter").flatMap { store.table(it) }.lastOrNull { it["phone"] == me["phone"] }?.get("owner_id") ?: me["id"]
        else -> me["id"]
    }

    /** The rooms, hostels and contracts a tenant stays in, from the contracts and renters with the tenant's phone (a renter's contract: its own, else its room's running one). */
    private fun tenantLinks(me: Map<String, Any?>) = listOf("contract", "renter").flatMap { store.table(it) }.filter { it["phone"] == me["phone"] }
        .flatMap { listOf(it["room_id"], it["hostel_id"], if (it["_c"] == "contract") it["id"] else it["contract_id"] ?: running(it["room_id"])?.get("id")) }.filterNotNull()

    /** A landlord's or staff's calls answer -1 when the (owner's) package is missing or has ended. */
    private fun expired(me: Map<String, Any?>): Boolean {
        val type = num(me["type"])
        if (type != 1.0 && type != 6.0) return false
        val owner = if (type == 6.0) store.byId(me["owner_id"]) ?: me else me
        val end = (owner["pack"] as? Map<*, *>)?.get("end_date")?.let { parseDate(text(it)) } ?: return true
        return end.isBefore(LocalDate.now())
    }

    /** What a sign-in answers: the token, the account, and a tenant's running contract (its stay's, else its room's). */
    private fun signedIn(a: Map<String, Any?>, token: String) = mapOf("token" to token, "user" to a, "firebase_token" to "",
        "contract" to stay(a)?.takeIf { num(a["type"]) == 2.0 }?.let { s -> store.byId(s["contract_id"])?.takeIf { num(it["status"]) != 2.0 } ?: running(s["room_id"]) })

    /** Calls on accounts: sign in, register, codes, passwords. Null for the calls on records. */
    private fun accountCall(path: String, p: Map<String, Any?>, me: Rec?): Triple<Int, String, Any?>? {
        val action = path.replace(Regex("^api/v\\d/"), "")
        fun fail(m: String) = Triple(0, m, null)
        val phone = p["phone"]?.let { text(it) }
        return when (action) {
            "login" -> {
                val types = when (text(p["app_type"])) { "OWNER" -> listOf(1.0, 6.0); "RENTER" -> listOf(2.0); else -> null }
                val a = store.table("account").firstOrNull { a ->
                    listOf("phone", "user_name", "email").any { a[it] != null && a[it] == phone } && (types == null || num(a["type"]) in types) &&
                        (a["password"] == p["password"] || (p["password"] == null && text(p["used_pass"]) == "2"))
                } ?: return fail("Số điện thoại hoặc mật khẩu không đúng")
                p["device_token_android"]?.let { a["device_token_android"] = it }
                Triple(1, "OK", signedIn(a, newToken(a)))
            }
            "account/register", "account/register-2" -> {
                val type = num(p["type"])?.toInt() ?: 1
                if (phone.isNullOrEmpty() || account(phone, type) != null) return fail("Số điện thoại đã được đăng ký")
                val a = store.insert("account", p + ("type" to type) + ("image" to p["avatar"]))  // its avatar is its image
                Triple(1, "OK", signedIn(a, newToken(a)))
            }
            "account/verify-phone" -> {
                otps[phone ?: return fail("Vui lòng nhập số điện thoại")] = (100000 + java.util.Random().nextInt(900000)).toString()
                Triple(1, "Đã tạo mã xác thực (không gửi SMS ở đây)", JsonObject())
            }
            "account/redeem-login" -> {
                if (phone == null || otps[phone] == null || otps[phone] != text(p["code"])) return fail("Mã xác thực không đúng")
                otps.remove(phone)
                val a = account(phone, null) ?: return fail("Tài khoản không tồn tại")
                Triple(1, "OK", shape.plain(signedIn(a, newToken(a))))
            }
            "account/current-account-list" -> Triple(1, "OK", store.table("account").filter { a ->
                listOf("phone", "facebook_id", "zalo_id").any { k -> p[k] != null && text(p[k]).isNotEmpty() && text(a[k] ?: "") == text(p[k]) } }
                .map { HashMap(it).apply { put("avatar", it["image"]) } })  // each with its image as its avatar
            "account/logout" -> { tokens.entries.removeAll { it.value.account == num(me?.get("id"))?.toLong() }; Triple(1, "OK", JsonObject()) }
            "account/update-password-accountkit" -> {
                val hit = store.table("account").filter { it["phone"] == phone }
                hit.forEach { it["password"] = p["password"] }
                if (hit.isEmpty()) fail("Tài khoản không tồn tại") else Triple(1, "OK", JsonObject())
            }
            else -> {
                me ?: return null
                when (action) {
                    "account/verify-password" -> Triple(1, "OK", me["password"] == p["password"])
                    "account/change-password" -> if (me["password"] != p["current_password"]) fail("Mật khẩu không đúng")
                        else { me["password"] = p["new_password"]; Triple(1, "OK", JsonObject()) }
                    "account/reset-password-renter" -> (store.byId(p["id"]) ?: return fail("Không tìm thấy dữ liệu")).let { r ->
                        store.table("account").filter { it === r || (it["phone"] == r["phone"] && num(it["type"]) == 2.0) }.forEach { it["password"] = p["password"] }
                        Triple(1, "OK", null)
                    }
                    "account/update-token" -> { me["android_token"] = p["android_token"]; Triple(1, "OK", JsonObject()) }
                    "account/detail" -> (store.byId(p["user_id"]) ?: me).let { a ->  // a tenant with its stay: its renter record of the room named, else its last, left or not
                        val stays = listOf("renter", "renter-left").flatMap { store.table(it) }.filter { num(it["user_id"]) == num(a["id"]) }
                        val stay = stays.lastOrNull { num(it["room_id"]) == num(p["room_id"]) } ?: stays.lastOrNull()
                        Triple(1, "OK", stay?.let { HashMap(a).apply { putAll((it - "id" - "_c").filterValues { v -> v != "" }); put("represent", represents(it)) } } ?: a)  // a field left empty: none
                    }
                    // a staff's own permissions, as update-staff-permissions stored them on its account
                    "account/permissions" -> (me["permissions"] as? List<*>)?.let { l -> Triple(1, "OK", l.map { mapOf("name" to it) }) }
                    "account/update" -> (store.byId(p["user_id"]) ?: me).let { it.putAll(p - "user_id" - "password"); Triple(1, "OK", it) }
                    else -> null
                }
            }
        }
    }

    /** The query and the body's fields: form, multipart (files kept, their address stored: a list's full, a single file's server path) or JSON; name[] gathers a list. */
    private fun params(req: RecordedRequest): MutableMap<String, Any?> {
        val p = LinkedHashMap<String, Any?>()
        fun put(k0: String, v: Any?) {
            val k = k0.removeSuffix("[]")
            @Suppress("UNCHECKED_CAST") val old = p[k] as? MutableList<Any?>
            p[k] = when { old != null -> old.apply { add(v) }; k0.endsWith("[]") -> mutableListOf(v); p.containsKey(k) -> mutableListOf(p[k], v); else -> v }
        }
        val url = req.requestUrl!!
        url.queryParameterNames.forEach { n -> url.queryParameterValues(n).forEach { put(n, it) } }
        val type = req.getHeader("Content-Type") ?: ""
        val body = req.body.clone()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                put(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
            }
            type.startsWith("multipart/") -> MultipartReader(body, type.toMediaTypeOrNull()?.parameter("boundary") ?: "").use { r ->
                while (true) {
                    val part = r.nextPart() ?: break
                    val cd = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: continue
                    val file = Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)
                    if (file == null) put(name, part.body.readUtf8())
                    else { val key = "files/${files.size + 1}/$file"; files[key] = part.body.readByteArray(); put(name, (if (name.endsWith("[]")) url() else "") + "/" + key) }
                }
            }
            type.contains("json") -> gson.fromJson(body.readUtf8(), Map::class.java)?.forEach { (k, v) -> p[k.toString()] = v }
        }
        return p
    }
}
