package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A tile of the tenant home screen, read from resident_action.json: isLiving tells whether it is
 * for tenants who live in a hostel, isAvailable false greys it out.
 */
class ResidentAction : Serializable {
    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("icon")
    @Expose
    var icon: Int? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("action")
    @Expose
    var action: String? = null

    @SerializedName("is_living")
    @Expose
    var isLiving: Boolean? = null

    @SerializedName("is_available")
    @Expose
    var isAvailable: Boolean? = null
}
