// Part of the backend replacement (stand-in for the app's own servers, see Backend.kt): reads the
// app's Retrofit interface (network/NetworkService) to learn what each call expects back, and turns
// stored records into JSON of that type under the models' own @SerializedName names, with values
// of the field's type, linked records (x_id -> x, x_name) and child lists (rooms of a hostel).
package com.bradetro.hoantran.itro_host.backend

import com.bradetro.hoantran.itro_host.backend.Store.Companion.num
import com.bradetro.hoantran.itro_host.backend.Store.Companion.text
import com.bradetro.hoantran.itro_host.backend.Store.Companion.truthy
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/** One call of NetworkService: its verb, path pattern, parameter names and the type it answers. */
internal class Api(val verb: String, val path: Regex, val params: Set<String>, val answer: Type)

internal class Shape(private val store: Store) {
    private val gson = Gson()
    private val fieldCache = HashMap<Class<*>, List<Pair<String, Field>>>()

    val apis: List<Api> by lazy {
        try {
            Class.forName("com.bradetro.hoantran.itro_host.network.NetworkService").methods.mapNotNull { m ->
                val http = m.annotations.firstOrNull { it.annotationClass.java.name.startsWith("retrofit2.http.") && valueOf(it) != null }
                    ?: return@mapNotNull null
                val path = valueOf(http)!!.substringBefore('?').trim('/')
                val names = m.parameterAnnotations.flatMap { a -> a.mapNotNull { valueOf(it)?.removeSuffix("[]") } }.toSet()
                Api(http.annotationClass.java.simpleName, Regex(Regex.escape(path).replace(Regex("\\{[^}]*\\}"), "\\\\E[^/]+\\\\Q")),
                    names, arg(m.genericReturnType, 0))
            }
        } catch (e: Throwable) { emptyList() }
    }

    private fun valueOf(a: Annotation): String? =
        try { a.annotationClass.java.getMethod("value").invoke(a) as? String } catch (e: Exception) { null }

    /** The call of this verb and path whose parameters best fit the ones sent. */
    fun find(verb: String, path: String, sent: Set<String>): Api? =
        apis.filter { it.verb == verb && it.path.matches(path) }.maxByOrNull { (it.params intersect sent).size * 2 - it.params.size }

    fun raw(t: Type): Class<*> = when (t) {
        is Class<*> -> t
        is ParameterizedType -> raw(t.rawType)
        is WildcardType -> raw(t.upperBounds[0])
        is GenericArrayType -> Array<Any>::class.java
        else -> Any::class.java
    }

    fun arg(t: Type, i: Int): Type = (t as? ParameterizedType)?.actualTypeArguments?.getOrNull(i)
        ?.let { if (it is WildcardType) it.upperBounds[0] else it } ?: Any::class.java

    fun isModel(c: Class<*>) = !c.isPrimitive && !c.isArray && !c.isEnum && !c.isInterface &&
        listOf("java.", "kotlin.", "com.google.gson.", "android.").none { c.name.startsWith(it) }

    fun isList(c: Class<*>) = Iterable::class.java.isAssignableFrom(c) || c.isArray

    fun isNumber(c: Class<*>) = Number::class.java.isAssignableFrom(c) ||
        c in listOf<Class<*>?>(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Double::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, Short::class.javaPrimitiveType)

    fun isBoolean(c: Class<*>) = c == Boolean::class.javaPrimitiveType || c == java.lang.Boolean::class.java

    /** The JSON names and fields of a model class, its superclasses' too. */
    fun fields(c: Class<*>): List<Pair<String, Field>> = fieldCache.getOrPut(c) {
        generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .map { (it.getAnnotation(SerializedName::class.java)?.value ?: it.name) to it }.toList()
    }

    /** A model's list fields of models, e.g. items of BusinessStatistic. */
    fun listFields(c: Class<*>) = fields(c).filter { (_, f) -> isList(raw(f.genericType)) && isModel(raw(arg(f.genericType, 0))) }

    /** The value as JSON of type t; null when it can't be one (the field is then left out). */
    fun json(v: Any?, t: Type, depth: Int = 0): JsonElement? {
        if (v == null) return null
        val c = raw(t)
        return when {
            c == Any::class.java || JsonElement::class.java.isAssignableFrom(c) -> plain(v)
            c == String::class.java -> when (v) {
                is Map<*, *> -> (v["name"] ?: v["title"])?.let { JsonPrimitive(text(it)) }
                is List<*> -> JsonPrimitive(v.joinToString(",") { text(it) })
                else -> JsonPrimitive(text(v))
            }
            isNumber(c) -> num(v)?.let { n ->
                when (c) {
                    Double::class.javaPrimitiveType, java.lang.Double::class.java, Float::class.javaPrimitiveType,
                    java.lang.Float::class.java, Number::class.java -> JsonPrimitive(n)
                    Int::class.javaPrimitiveType, java.lang.Integer::class.java ->
                        if (Math.abs(n) <= Int.MAX_VALUE) JsonPrimitive(n.toLong()) else null
                    else -> JsonPrimitive(n.toLong())
                }
            }
            isBoolean(c) -> JsonPrimitive(truthy(v))
            isList(c) -> JsonArray().also { a ->
                val items = when (v) { is List<*> -> v; is Array<*> -> v.toList(); is String -> v.split(',').filter { it.isNotBlank() }; else -> listOf(v) }
                items.forEach { i -> json(i, if (c.isArray) c.componentType ?: Any::class.java else arg(t, 0), depth)?.let { a.add(it) } }
            }
            Map::class.java.isAssignableFrom(c) -> (v as? Map<*, *>)?.let { m ->
                JsonObject().also { o -> m.forEach { (k, x) -> if (!hidden(k)) json(x, arg(t, 1), depth)?.let { o.add(k.toString(), it) } } }
            }
            c.isEnum -> JsonPrimitive(text(v))
            isModel(c) -> {
                if (depth > 4) return null
                @Suppress("UNCHECKED_CAST")
                val r = (v as? Map<String, Any?>) ?: store.byId(v) ?: return null
                JsonObject().also { o -> fields(c).forEach { (n, f) -> json(look(r, n, f.genericType, depth), f.genericType, depth + 1)?.let { o.add(n, it) } } }
            }
            else -> plain(v)
        }
    }

    /** A record's value for a model field, or one it links to (near the top only). */
    private fun look(r: Map<String, Any?>, name: String, t: Type, depth: Int): Any? {
        val key = (r["_c"] as? String)?.replace('-', '_')
        if (key == "room" && name in setOf("number_renters", "number_current_renters", "is_empty")) renters(r).size.let { n ->  // from its renters
            return if (name != "is_empty") n else if (n > 0) "Đã thuê" else "Đang trống" }
        if (key == "room" && name == "reserve_data") return reserve(r)  // its reservation (room/reserve)
        if (key == "report_break" && name == "is_rate") return r["rate"] != null  // rated by its reporter (rate-report-break)
        if (key == "contract" && name == "users") store.table("renter").filter { num(it["contract_id"]) == num(r["id"]) ||  // its renters: those of it, and those of none in its room while it runs
            it["contract_id"] == null && r["room_id"] != null && num(it["room_id"]) == num(r["room_id"]) && num(r["status"]) != 2.0 }.takeIf { it.isNotEmpty() }?.let { return it }
        if (key == "hostel" && name in setOf("number_rooms", "number_fees", "number_contracts")) return store.table(Routes.singular(name.removePrefix("number_")))  // from its rooms, fees, running contracts
            .count { num(it["hostel_id"]) == num(r["id"]) && (name != "number_contracts" || num(it["status"]) != 2.0) }
        r[name]?.let { return it }
        if (key != null && name.startsWith(key + "_")) r[name.removePrefix(key + "_")]?.let { return it } // room_name of a room
        Regex("(province|district|ward)_name").matchEntire(name)?.groupValues?.get(1)?.let { k -> r[k + "_id"]?.let { c ->  // a place by the code sent (provinceid, ...)
            return store.table(k).firstOrNull { text(it[k + "id"]) == text(c) }?.get("name") } }
        if (key == "hostel" && name in setOf("avg_ratings", "number_ratings")) store.table("rating").filter { num(it["hostel_id"]) == num(r["id"]) }  // from its reviews
            .let { rs -> return if (name == "number_ratings") rs.size else rs.mapNotNull { num(it["rating"]) }.average().takeIf { !it.isNaN() } ?: 0 }
        if (name == "owner_info") store.byId(r["owner_id"])?.let { a -> return mapOf("owner_id" to a["id"], "owner_name" to a["name"], "owner_image" to a["image"], "phone" to a["phone"]) }  // its owner's account
        if (key == "type_collect" && name == "can_delete") return if (r["owner_id"] != null) 1 else 0  // a landlord's own category, not a default one
        if (key == "collect" && name == "user") return store.byId(r["_by"])  // a receipt's receiver: the account that recorded it
        if (key == "money_info" && name == "user") return store.byId(r["contract_id"])?.get("name")  // an invoice's renter: its contract's, as the invoice lists show it
        if (key in setOf("collect", "payment") && name == "files") return emptyList<Any>()  // none sent (the pay form's receipts, payments): none
        if (name == "type_name") store.byId(r["type_collect_id"] ?: r["type_purpose"])?.let { return it["name"] }  // a receipt's or expense's category, by the id it was saved with
        if (name == "cycle" && r["repeat_every"] != null) return r  // an expense's repeat, stored with it (repeat_every, cycles, ...)
        if (depth < 2) r[name + "_id"]?.let { id -> store.byId(id)?.let { return it } }                                     // hostel from hostel_id
        (r[Routes.singular(name) + "_ids"] as? List<*>)?.let { ids -> return ids.mapNotNull { store.byId(it) } }            // hostels from hostel_ids[]
        if (name == "month" || name == "year") (r["date"] as? String)?.split('/')?.takeIf { it.size == 2 }?.let {          // month, year of a date MM/yyyy
            return if (name == "month") it[0] else it[1]
        }
        for ((k, id) in r) if (k.endsWith("_id") && name.startsWith(k.removeSuffix("id"))) {                  // hostel_name from hostel_id
            store.byId(id)?.get(name.removePrefix(k.removeSuffix("id")))?.let { return it }
        }
        if (depth < 1 && key != null && isList(raw(t)) && isModel(raw(arg(t, 0)))) {                                      // rooms of a hostel
            return (store.tables[Routes.singular(name).replace('_', '-')] ?: emptyList()).filter { num(it[key + "_id"]) == num(r["id"]) } // none: [] as a server answers
        }
        return null
    }

    /** A room's renters: those of its contracts still running (status 2: liquidated), and those of none. */
    fun renters(room: Map<String, Any?>) = store.table("renter").filter { num(it["room_id"]) == num(room["id"]) && num(store.byId(it["contract_id"])?.get("status")) != 2.0 }

    /** A room's reservation, its last. */
    fun reserve(room: Map<String, Any?>) = store.table("reserve").lastOrNull { num(it["room_id"]) == num(room["id"]) }

    private fun hidden(k: Any?) = k.toString().startsWith("_") || k == "password"

    /** The value as it is, less the keys that are not to be shown (bookkeeping, passwords). */
    fun plain(v: Any?): JsonElement = gson.toJsonTree(strip(v))

    private fun strip(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.filterKeys { !hidden(it) }.mapValues { strip(it.value) }
        is List<*> -> v.map { strip(it) }
        else -> v
    }
}
