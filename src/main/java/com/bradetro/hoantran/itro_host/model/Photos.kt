/*
 * Gson model with an item count and a list of groups whose elements stay untyped.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Photos {

    @SerializedName("count")
    @Expose
    val count: Int? = null
    @SerializedName("groups")
    @Expose
    val groups: List<Any?>? = null
}
