/*
 * Describes one rental contract as Gson reads it. It holds renter and contact details, the hostel,
 * room and bed it covers, dates, money amounts, status flags and a list of fee items. Nearly every
 * property is publicly writable, so a parsed instance can be edited in place; only
 * isReturnMoneyInfo keeps a private setter. Dates stay as raw strings and money amounts as Int,
 * with no conversion in this class.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContractDetail : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("renter_id")
    @Expose
    var renterId: Int? = null
    /**
     * Fields typed Any? take whatever JSON shape arrives. Gson turns a number into a Double (5
     * becomes 5.0), a string into a String, an object into a map and an array into a list. Callers
     * must check the runtime type before casting.
     */
    @SerializedName("user_id")
    @Expose
    var userId: Any? = null
    @SerializedName("bed_id")
    @Expose
    var bedId: Int? = null
    @SerializedName("reference")
    @Expose
    var reference: String? = null
    @SerializedName("reserve_id")
    @Expose
    var reserveId: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("email")
    @Expose
    var email: String? = null
    @SerializedName("phone")
    @Expose
    var phone: String? = null
    @SerializedName("id_number")
    @Expose
    var idNumber: String? = null
    @SerializedName("id_number_front")
    @Expose
    var idNumberFront: Any? = null
    @SerializedName("id_number_back")
    @Expose
    var idNumberBack: Any? = null
    @SerializedName("date_contract")
    @Expose
    var dateContract: String? = null
    @SerializedName("contract_note")
    @Expose
    var contractNote: String? = null
    @SerializedName("date_join")
    @Expose
    var dateJoin: String? = null
    @SerializedName("collect_to")
    @Expose
    var collectTo: String? = null
    /**
     * deposit and room_price are Int. A value above 2,147,483,647, or one with a fractional part
     * such as 1500000.5, makes the parse throw instead of rounding.
     */
    @SerializedName("deposit")
    @Expose
    var deposit: Int? = null
    @SerializedName("start_date")
    @Expose
    var startDate: String? = null
    @SerializedName("end_date")
    @Expose
    var endDate: String? = null
    @SerializedName("period")
    @Expose
    var period: Int? = null
    @SerializedName("date_end_contract")
    @Expose
    var dateEndContract: String? = null
    @SerializedName("room_price")
    @Expose
    var roomPrice: Int? = null
    @SerializedName("day_collect")
    @Expose
    var dayCollect: Int? = null
    @SerializedName("type_rent")
    @Expose
    var typeRent: Int? = null
    @SerializedName("hostel_type_rent")
    @Expose
    var hostelTypeRent: Int? = null

    /**
     * 0: Còn hợp lệ
     * 1: Hết hạn
     * 2: Đã thanh lý
     */
    @SerializedName("status")
    @Expose
    var status: Int? = null
    /**
     * is_collected and the is_return_* flags are Int, not Boolean, so they are compared against
     * numbers rather than tested as true or false.
     */
    @SerializedName("is_collected")
    @Expose
    var isCollected: Int? = null
    @SerializedName("leave_day")
    @Expose
    var leaveDay: String? = null
    @SerializedName("is_return_deposit")
    @Expose
    var isReturnDeposit: Int? = null
    @SerializedName("is_return_money_info")
    @Expose
    var isReturnMoneyInfo: Int? = null
        private set
    @SerializedName("date_enable")
    @Expose
    var dateEnable: String? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
    @SerializedName("bed_name")
    @Expose
    var bedName: String? = null
    @SerializedName("code")
    @Expose
    var code: String? = null
    @SerializedName("next_invoice_date")
    @Expose
    var nextInvoiceDate: String? = null
    @SerializedName("customer_image")
    @Expose
    var customerImage: Any? = null
    @SerializedName("fee_items")
    @Expose
    var feeItems: List<FeeItem>? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    /**
     * These constants name the status codes, so code can write status == STATUS_EXPIRED. Because
     * status is Int?, a missing status compares unequal to all three.
     */
    companion object {
        var STATUS_STILL_VALIDATE = 0
        var STATUS_EXPIRED = 1
        var STATUS_LIQUIDATED = 2
    }
}
