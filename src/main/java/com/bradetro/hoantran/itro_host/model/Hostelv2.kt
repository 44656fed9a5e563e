/*
 * Gson model pairing a hostel id with its name. It is Serializable, so it can be passed through
 * Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Hostelv2 : Serializable{
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null

}
