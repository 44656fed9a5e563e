package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A tile of the landlord home screen, read from main_action.json: icon is the number of its
 * picture, action what a tap does, permissions those of which a staff member needs one.
 */
class MainAction : Serializable {
    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("section_title")
    @Expose
    var sectionTitle: String? = null

    @SerializedName("icon")
    @Expose
    var icon: Int? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("action")
    @Expose
    var action: String? = null

    @SerializedName("permissions")
    @Expose
    var permissions: List<String>? = null
}
