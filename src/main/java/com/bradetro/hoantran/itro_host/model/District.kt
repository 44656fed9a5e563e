package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A district of a province; isSelect is the local check mark of a multiple choice list.
 */
class District : Serializable {
    @SerializedName("districtid")
    @Expose
    var districtid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    var isSelect: Boolean = false
}
