/*
 * Holds one invoice as Gson fills it from JSON: every property is nullable with a null default, so
 * a key missing from the payload stays null rather than failing. `@Expose` only takes effect if
 * the Gson instance excludes fields without that annotation. The object is `Serializable`, so it
 * can be written out whole, including the nested `Detail` line items, users and contract.
 * `getMonth` derives a display month from `dateAction`, and the companion holds shared status
 * strings.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat

class Invoice : Serializable {
    /**
     * The total `amount` and `remain` are `Long`, while `discount`, `pay` and the `Detail` amounts
     * are `Int`, so sums across them need a widening step.
     */
    @SerializedName("amount")
    @Expose
    var amount: Long? = null
    @SerializedName("bed_id")
    @Expose
    var bedId: Int? = null
    @SerializedName("contract_id")
    @Expose
    var contractId: Int? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: String? = null
    @SerializedName("users")
    @Expose
    var users: List<User>? = null
    @SerializedName("discount")
    @Expose
    var discount: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("pay")
    @Expose
    var pay: Int? = null
    @SerializedName("remain")
    @Expose
    var remain: Long? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
    @SerializedName("contract_status")
    @Expose
    var contractStatus: Int? = null
    @SerializedName("date_display")
    @Expose
    var dateDisplay: String? = null
    @SerializedName("date_action")
    @Expose
    var dateAction: String? = null
    @SerializedName("contract")
    @Expose
    var contract: Contract? = null
    @SerializedName("details")
    @Expose
    var details: List<Detail>? = null
    @SerializedName("start_date")
    @Expose
    var startDate: String? = null
    @SerializedName("end_date")
    @Expose
    var endDate: String? = null
    @SerializedName("money_info_name")
    @Expose
    var moneyInfoName: String? = null

    @field:SerializedName("name")
    @field:Expose
    var name: String? = null
    @SerializedName("note")
    @Expose
    var note: String? = null


    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("hostel_type_rent")
    @Expose
    var hostelTypeRent: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null



    // get thang
    fun getMonth(): String {
        // Throws `ParseException` if `dateAction` does not match this exact pattern, so a
        // date-only value such as "2023-04-15" fails. Both formatters use the default time zone,
        // so the month cannot shift between parse and format.
        val date =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateAction)
        // For example, "2023-04-15 10:30:00" parses and is formatted back as "04/2023".
        return SimpleDateFormat("MM/yyyy").format(date)
    }



    /**
     * Declared `inner`, so each `Detail` keeps a reference to an enclosing `Invoice`. It is not a
     * static nested type. `qty` is read as a `String` even though the amount fields are numeric.
     */
    inner class Detail : Serializable {
        @SerializedName("amount")
        @Expose
        var amount: Int? = null
        @SerializedName("contract_status")
        @Expose
        var contractStatus: Int? = null
        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null
        @SerializedName("deleted_at")
        @Expose
        var deletedAt: String? = null
        @SerializedName("end_date")
        @Expose
        var endDate: String? = null
        @SerializedName("hostel_fee_id")
        @Expose
        var hostelFeeId: Int? = null
        @SerializedName("hostel_id")
        @Expose
        var hostelId: Int? = null
        @SerializedName("id")
        @Expose
        var id: Int? = null
        @SerializedName("is_electric")
        @Expose
        var isElectric: Int? = null
        @SerializedName("is_water")
        @Expose
        var isWater: Int? = null
        @SerializedName("money_info_id")
        @Expose
        var moneyInfoId: Int? = null

        @field:SerializedName("name")
        @field:Expose
        var name: String? = null
        @SerializedName("note")
        @Expose
        var note: String? = null
        @SerializedName("qty")
        @Expose
        var qty: String? = null
        @SerializedName("renter_id")
        @Expose
        var renterId: Int? = null
        @SerializedName("room_id")
        @Expose
        var roomId: Int? = null
        @SerializedName("start_date")
        @Expose
        var startDate: String? = null
        @SerializedName("sum_amount")
        @Expose
        var sumAmount: Int? = null
        @SerializedName("type")
        @Expose
        var type: Int? = null
        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null
        @SerializedName("user_id")
        @Expose
        var userId: Int? = null
        @SerializedName("value")
        @Expose
        var value: Int? = null

    }

    companion object {
        /**
         * These are `var`, so any code can reassign them, and every reader of the companion then
         * sees the new value.
         */
        var STATUS_PAID = "full-pay"
        var STATUS_UNPAID = "not-pay"
        var STATUS_ALL = ""
    }
}
