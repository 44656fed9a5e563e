package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A service (electricity, water, internet, ...) a hostel charges for; newType tells how it is
 * charged.
 */
class Service : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("fee")
    @Expose
    var fee: Long? = null

    @SerializedName("unit")
    @Expose
    var unit: String? = null

    @SerializedName("new_type")
    @Expose
    var newType: Int? = null
}
