package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An entry of a section of the drawer menu, read from menu.json.
 */
class Menu : Serializable {
    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("action")
    @Expose
    var action: String? = null

    @SerializedName("permissions")
    @Expose
    var permissions: List<String>? = null
}
