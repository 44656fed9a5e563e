package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A district with many listings, shown on the room finder home.
 */
class TopDistrict : Serializable {
    @SerializedName("districtid")
    @Expose
    var districtid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
