package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A province with many listings, shown on the room finder home. Its id is a province code.
 */
class TopProvince : ISelectModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    override fun getIdSelect(): Int = id?.toIntOrNull() ?: 0

    override fun getNameSelect(): String = name ?: ""
}
