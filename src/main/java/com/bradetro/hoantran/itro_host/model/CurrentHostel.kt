/*
 * Carries hostel and room data parsed from JSON by Gson, keyed by the SerializedName strings; keys
 * missing from the payload leave properties null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CurrentHostel : Serializable {
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
    @SerializedName("hotline")
    @Expose
    var hotline: Hotline? = null
    /**
     * The private setter keeps this read-only outside the class, while Gson still fills it by
     * reflection; it arrives as an Int, not a Boolean.
     */
    @SerializedName("allow_renter_momo_payment")
    @Expose
    var allowRenterMomoPayment: Int? = null
        private set
    @SerializedName("owner_phone")
    @Expose
    var ownerPhone: String? = null
}
