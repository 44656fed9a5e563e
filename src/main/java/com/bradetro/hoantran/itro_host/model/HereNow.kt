/*
 * Holds a summary string, a count and an untyped groups list parsed by Gson. Each group arrives as
 * a generic Map or other plain JSON value.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HereNow {
    @Expose
    @SerializedName("summary")
    val summary: String? = null
    @Expose
    @SerializedName("groups")
    val groups: List<Any>? = null
    @Expose
    @SerializedName("count")
    val count: Int? = null
}
