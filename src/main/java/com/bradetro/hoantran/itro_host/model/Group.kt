package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A group of Foursquare venue results.
 */
class Group {
    @SerializedName("items")
    @Expose
    var items: List<Item>? = null
}
