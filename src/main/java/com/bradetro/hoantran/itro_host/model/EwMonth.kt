/*
 * Ties a hostel and room, given by id and name, to one EwDetail of readings. All properties are
 * mutable and null until set or parsed.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EwMonth{
    @Expose
    @SerializedName("hostel_id")
    var hostelId : Int? = null

    @Expose
    @SerializedName("room_name")
    var roomName : String? =  null

    @Expose
    @SerializedName("room_id")
    var roomId : Int? =  null

    @Expose
    @SerializedName("hostel_name")
    var hostelName : String? = null

    /**
     * Bound to the JSON key "item", and null when that key is absent.
     */
    @Expose
    @SerializedName("item")
    var ewDetail : EwDetail? = null

}
