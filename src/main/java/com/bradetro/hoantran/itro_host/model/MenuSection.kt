/*
 * Describes one menu section parsed from JSON: a key, an icon, a title, its list of Menu items,
 * permission strings, a require_version flag and an action string.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MenuSection {
    @SerializedName("key")
    @Expose
     var key: String? = null
    @SerializedName("icon")
    @Expose
     var icon: Int? = null
    @SerializedName("section_title")
    @Expose
     var sectionTitle: String? = null
    @SerializedName("items")
    @Expose
     var items: List<Menu>? = null
    @SerializedName("permissions")
    @Expose
     var permissions: List<String>? = null
    /**
     * This is nullable, so an absent key stays null rather than becoming false.
     */
    @SerializedName("require_version")
    @Expose
     var requireVersion: Boolean? = null

    @SerializedName("action")
    @Expose
    var action:String? = null
}
