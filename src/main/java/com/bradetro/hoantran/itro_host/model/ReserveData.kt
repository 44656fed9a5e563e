/*
 * Maps one reservation from JSON. It records where (hostel, room and optional bed, each an id with
 * a name), who (name, phone, email, id number), when they join, the money involved (room price,
 * deposit, agreed price) and the attached files.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A reservation of a room (or a bed) by a future tenant, with the deposit paid and the price
 * agreed.
 */
class ReserveData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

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

    @SerializedName("room_price")
    @Expose
    var roomPrice: Long? = null

    /**
     * The bed id arrives as a String, unlike the Int room and hostel ids, so compare it as text.
     */
    @SerializedName("bed_id")
    @Expose
    var bedId: String? = null

    @SerializedName("bed_name")
    @Expose
    var bedName: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("id_number")
    @Expose
    var idNumber: String? = null

    /**
     * The join date stays as text in the server's format, and nothing here parses it.
     */
    @SerializedName("date_join")
    @Expose
    var dateJoin: String? = null

    @SerializedName("deposit")
    @Expose
    var deposit: Long? = null

    /**
     * This is a non-null Long defaulting to 0, unlike deposit. A missing price_deal key leaves it
     * at 0, so reading it needs no null check, but 0 also stands for an absent value.
     */
    @SerializedName("price_deal")
    @Expose
    var priceDeal: Long = 0L

    @SerializedName("note")
    @Expose
    var note: String? = null

    @SerializedName("files")
    @Expose
    var files: List<FileDeposit>? = null
}
