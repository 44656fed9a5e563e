/*
 * Holds one room record decoded from JSON by Gson. Each property takes the snake_case key named in
 * @SerializedName, and every property is nullable with a null default, so a key missing from the
 * payload leaves null instead of failing the parse. The hostel and reserveData properties decode
 * into their own types. Because the class is Serializable, an instance can go through Java
 * serialization only if those nested objects are Serializable too.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Room : Serializable {
    @SerializedName("block_group")
    @Expose
    var blockGroup: String? = null

    @SerializedName("block_name")
    @Expose
    var blockName: String? = null

    @SerializedName("can_add")
    @Expose
    var canAdd: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("current_electric")
    @Expose
    var currentElectric: Int? = null

    /**
     * Any? lets Gson choose the runtime type from the JSON: an object becomes a map, an array a
     * list and a number a Double, so 5 arrives as 5.0 and casting it to Int fails.
     */
    @SerializedName("current_renter")
    @Expose
    var currentRenter: Any? = null

    @SerializedName("current_renter_phone")
    @Expose
    var currentRenterPhone: String? = null

    @SerializedName("current_water")
    @Expose
    var currentWater: Int? = null

    @SerializedName("date_available")
    @Expose
    var dateAvailable: String? = null

    @SerializedName("date_end_contract")
    @Expose
    var dateEndContract: String? = null

    @SerializedName("debt")
    @Expose
    var debt: Int? = null

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: String? = null

    @SerializedName("deposit")
    @Expose
    var deposit: Int? = null

    @SerializedName("desc")
    @Expose
    var desc: String? = null

    @SerializedName("empty")
    @Expose
    var empty: Boolean? = null

    @SerializedName("floor")
    @Expose
    var floor: Int? = null

    @SerializedName("hostel")
    @Expose
    var hostel: Hostel? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("images")
    @Expose
    var images: List<String?>? = null

    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = null

    /**
     * Read as text: a JSON true here is stored as the string "true" and a number as its digits, so
     * checks must compare strings.
     */
    @SerializedName("is_empty")
    @Expose
    var isEmpty: String? = null

    @SerializedName("is_reserve")
    @Expose
    var isReserve: Boolean? = null

    @SerializedName("is_start_remind")
    @Expose
    var isStartRemind: Int? = null

    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("leave_day")
    @Expose
    var leaveDay: String? = null

    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("long")
    @Expose
    var long: Int? = null

    @SerializedName("max_renters")
    @Expose
    var maxRenters: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("number_bike")
    @Expose
    var numberBike: Int? = null

    @SerializedName("number_deposit")
    @Expose
    var numberDeposit: Int? = null

    @SerializedName("number_renters")
    @Expose
    var numberRenters: Int? = null

    /**
     * Int caps this at 2147483647. A JSON value such as 3000000000, or a fraction like 1.5, makes
     * Gson throw for the whole room, while 2.0 is accepted as 2.
     */
    @SerializedName("price")
    @Expose
    var price: Int? = null

    @SerializedName("reserve_data")
    @Expose
    var reserveData: ReserveData? = null

    @SerializedName("size")
    @Expose
    var size: Int? = null

    @SerializedName("start_electric")
    @Expose
    var startElectric: Any? = null

    @SerializedName("start_water")
    @Expose
    var startWater: Any? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("status_text")
    @Expose
    var statusText: String? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("type_text")
    @Expose
    var typeText: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("width")
    @Expose
    var width: Int? = null

    /**
     * These codes live on the class, not on instances, so neither Gson nor Java serialization
     * carries them. Because they are vars, a reassignment anywhere changes them for every caller.
     */
    companion object {
        var TYPE_NOT_EMPTY = 1
        var TYPE_EMPTY = 2
        var TYPE_ALL = 3
    }
}
