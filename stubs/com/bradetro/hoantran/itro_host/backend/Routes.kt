// Part of the backend replacement (stand-in for the app's own servers, see Backend.kt): the route
// table that turns a call's path into what it does (create, update, delete, read, or a stand-in)
// and the resource collection it does it on, and the in-memory records of those collections.
package com.bradetro.hoantran.itro_host.backend

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter

internal typealias Rec = MutableMap<String, Any?>

/** op: C create, U update, D delete, R read, S stand-in (work that can't be done here), B billing. */
internal class Route(val op: Char, val coll: String, val words: List<String>, val fixed: Map<String, String> = emptyMap())

internal object Routes {
    private val VERBS = mapOf(
        'C' to "create store add send register post report",
        'U' to "update edit change extend end set move rate active archive confirm read mark",
        'D' to "delete remove cancel leave",
        'R' to "calculate check"
    ).flatMap { (op, w) -> w.split(' ').map { it to op } }.toMap()
    private val DROP = setOf("get", "list", "items", "detail", "history", "current", "all", "in", "2", "multiple",
        "unread", "count", "info")

    /** Paths whose words don't name their collection: pattern (without api/vN/) to "[op ]collection[ key=value]". */
    private val TABLE = listOf(
        "report/business-statistic" to "collect",
        "money/send.*|.*(print|view|preview).*|room/send-custom-mail.*|account/send-email-reset|report/.*" to "S print",
        "payment/(process-order|momo/.*)|hostel-post-crawl/create-vip" to "B order",
        "money/(list|list-before|current-money-info|detail-money-info.*|.*voucher)|dashboard/filter-payment|" +
            "room/gen-next-invoice|hostel/gen-invoice-all|room/(calculate-)?update-money-info" to "money-info",
        "money/(delete|get-detail-collect-spend)" to "collect",
        "money/(paid-.*|.*-payment.*)" to "payment",
        "electric-water/.*|room/ew|money/calculate-ew" to "electric-water",
        "hostel/room-(not-.*|by-block)" to "room",
        "hostel/current-hostel" to "R hostel",
        "account/recommend-hostels" to "hostel",
        "room/leave" to "D renter",
        "room/reserve" to "C reserve",
        "account/renters-left" to "renter-left",
        "account/renters.*|room/renters.*|room/get-renter-by-code" to "renter",
        "residence/(item|print)" to "residence",
        "residence/.*change" to "residence-change",
        "account/(staffs|.*-staff|update-staff-permissions)" to "account type=6",
        "conversation/archive" to "U conversation status=2",
        "chat/.*|conversation/(confirm|update-allow-tenant-reply)" to "U conversation",
        "message/contacts" to "account type=6",
        "conversation/(get|create)-by-users" to "conversation",
        "conversation/(messages|send-message|send-confirm|count-unread-message)|notification/send-message" to "message",
        "notification/(read|mark-read-notification|update-status)" to "U notification",
        "account/(send|get)-notification" to "sent-notification",
        "notification/.*" to "notification",
        "hostel-post-crawl/(list|vip|detail)|account/hostel-post" to "R post",
        "hostel-post-crawl/.*|post-news/create" to "post",
        "search/hostel" to "C find-session",
        "search/(update|cancel|customer)|account/find-session" to "find-session",
        "common/hostel-types|hostel/type" to "hostel-type",
        "room/.*room-bed" to "bed",
        "warehouse/(room-item|.*item-room)" to "item-room",
        "warehouse/remain-detail" to "item",
        "money/current-deposit" to "reserve",
        "room/.*contract-attach|contract/delete-attachment" to "attachment",
        "room/end-contract" to "U contract status=2",  // liquidated
        "room/.*contract.*|contract/.*|hostel/contracts|money/(remain-contract|.*-deposit)" to "contract",
        "account/refer-link" to "refer-link",
        "account/.*refer.*" to "refer",
        "hostel/update-schedule-meeting" to "D schedule-meeting",  // the app's only use: status 3, cancelled, out of the list
        "hostel/.*schedule.*" to "schedule-meeting",
        "account/(create|get)-setting" to "setting",
        "transaction/.*" to "transaction",
        "hostel/.*fee(-multiple-hostel)?|hostel/fees" to "fee",
        "hostel-promotion/.*" to "promotion",
        "partner/.*" to "partner",
        "payment/payment-info" to "package",
        "util/trans" to "trans",
        "macros/echo" to "C support"
    ).map { (p, r) -> Regex(p) to r }

    /** Collections that keep one record per owner (and hostel/type): a create merges into it. */
    val SINGLE = setOf("setting", "voucher-config", "fee-quota", "signature")

    fun resolve(path: String, method: String): Route {
        val p = path.replace(Regex("^api/v\\d/"), "")
        val segs = p.split('/')
        val action = segs.last()
        val words = action.split('-')
        var op = VERBS[words[0]] ?: if (method == "GET") 'R' else 'C'
        TABLE.firstOrNull { it.first.matches(p) }?.let { (_, r) ->
            val parts = r.split(' ')
            if (parts[0].length == 1) op = parts[0][0]
            val name = parts.first { it.length > 1 }
            val fixed = parts.filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
            return Route(op, name, words, fixed)
        }
        // the noun after the verb names the collection (create-room-note -> room-note), else the group
        val noun = (if (VERBS.containsKey(words[0])) words.drop(1) else words)
            .takeWhile { it != "by" && it != "for" }.filter { it !in DROP }.map { singular(it) }.joinToString("-")
        val coll = when {
            noun.isNotEmpty() && noun.any { !it.isDigit() } -> noun
            segs.size > 1 && action.all { it.isDigit() } -> singular(segs[segs.size - 2])  // listing/{id}
            segs.size > 1 -> singular(segs[segs.size - 2])
            else -> action
        }
        return Route(op, coll, words)
    }

    fun singular(w: String) = when {
        w.endsWith("ies") -> w.dropLast(3) + "y"
        w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") -> w.dropLast(1)
        else -> w
    }
}

/** The records, one list per collection; ids are unique across all collections. */
internal class Store {
    val tables = LinkedHashMap<String, MutableList<Rec>>()
    private val ids = HashMap<Long, Rec>()
    private var nextId = 1L

    fun table(name: String): MutableList<Rec> = tables.getOrPut(name) { mutableListOf() }

    fun insert(coll: String, fields: Map<String, Any?>): Rec {
        val now = now()
        val r: Rec = LinkedHashMap(fields)
        r["id"] = nextId++; r["created_at"] = fields["created_at"] ?: now; r["updated_at"] = now; r["_c"] = coll
        table(coll).add(r); ids[r["id"] as Long] = r
        return r
    }

    fun byId(id: Any?): Rec? = num(id)?.toLong()?.let { ids[it] }

    fun remove(r: Rec) { tables[r["_c"]]?.remove(r); ids.remove(r["id"]) }

    fun clear() { tables.clear(); ids.clear(); nextId = 1 }

    companion object {
        fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

        fun num(v: Any?): Double? = when (v) {
            is Number -> v.toDouble()
            is Boolean -> if (v) 1.0 else 0.0
            is String -> v.trim().toDoubleOrNull()
            else -> null
        }

        fun text(v: Any?): String = if (v is Double && v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()

        fun truthy(v: Any?) = v == true || num(v) == 1.0 || v == "true"

        /** The date of a record: its month, or the first date field it has. */
        fun dateOf(r: Map<String, Any?>): LocalDate? =
            listOf("month", "date_action", "date_execution", "date", "date_contract", "schedule", "date_join", "created_at")
                .firstNotNullOfOrNull { k -> r[k]?.let { parseDate(it.toString()) } }

        /** Reads dd/MM/yyyy, yyyy-MM-dd, MM/yyyy, yyyy-MM, dd-MM-yyyy, with or without a time after a space. */
        fun parseDate(s: String): LocalDate? {
            val d = s.trim().substringBefore(' ').substringBefore('T')
            for (f in listOf("dd/MM/yyyy", "d/M/yyyy", "yyyy-MM-dd", "dd-MM-yyyy")) {
                try { return LocalDate.parse(d, DateTimeFormatter.ofPattern(f)) } catch (e: Exception) { }
            }
            for (f in listOf("MM/yyyy", "M/yyyy", "yyyy-MM")) {
                try { return YearMonth.parse(d, DateTimeFormatter.ofPattern(f)).atDay(1) } catch (e: Exception) { }
            }
            return null
        }
    }
}
