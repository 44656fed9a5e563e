/*
 * Serializable bill record whose fields Gson maps from the snake_case keys in each annotation,
 * including nested bed, contract, user and item lists.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Bill : Serializable {
    /**
     * Named values for the type field; type itself is an Int? that nothing here restricts.
     */
    companion object {
        const val TYPE_ROOM = 0
        const val TYPE_CONTRACT = 1
        const val TYPE_SERVICE = 2
    }

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("user")
    var user: String? = null

    /**
     * The only val here, so it is set solely through deserialization.
     */
    @Expose
    @SerializedName("config_note")
    val configNote: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("note")
    var note: String? = null

    @Expose
    @SerializedName("amount")
    var amount: Int? = null

    /**
     * Unlike the other numbers this is non-null with default 0, so a response without "remain"
     * still reads as 0.
     */
    @Expose
    @SerializedName("remain")
    var remain: Int = 0

    @Expose
    @SerializedName("date_action")
    var dateAction: String? = null

    @Expose
    @SerializedName("start_date")
    var startDate: String? = null

    @Expose
    @SerializedName("end_date")
    var endDate: String? = null

    @Expose
    @SerializedName("hostel_id")
    var hostelId: Int? = null

    @Expose
    @SerializedName("hostel_name")
    var hostelName: String? = null

    @Expose
    @SerializedName("hostel_type_rent")
    var hostelTypeRent: Int? = null

    @Expose
    @SerializedName("room_id")
    var roomId: Int? = null

    @Expose
    @SerializedName("room_name")
    var roomName: String? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("discount")
    var discount: Int? = null

    @Expose
    @SerializedName("bed")
    var bed: Bed? = null

    @Expose
    @SerializedName("contract")
    var contract: Contract1? = null

    /**
     * List fields stay null, not empty, when their key is absent.
     */
    @Expose
    @SerializedName("ids")
    var ids: List<Int>? = null

    @Expose
    @SerializedName("users")
    var users: List<BillUser>? = null

    @Expose
    @SerializedName("pay")
    var pay: Int? = null

    @Expose
    @SerializedName("items")
    var items: List<ItemBill>? = null
}
