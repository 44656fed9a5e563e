/*
 * A tenant's vehicle as Gson reads it; besides its own data it carries the ids and names of the
 * hostel, room and renter it belongs to, so one record shows where it is kept.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A vehicle a tenant keeps at the hostel; bks is its number plate.
 */
class Vehicle : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Numeric kind; typeName arrives as its own key beside it.
     */
    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("type_name")
    @Expose
    var typeName: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("bks")
    @Expose
    var bks: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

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

    /**
     * Each id travels with a name field; nothing here keeps the pair in step.
     */
    @SerializedName("renter_id")
    @Expose
    var renterId: Int? = null

    @SerializedName("renter_name")
    @Expose
    var renterName: String? = null
}
