/*
 * Gson-mapped statistics response pairing a summary under "stat" with its list of items.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BusinessStatistic {
    @SerializedName("stat")
    @Expose
    var stat: Stat2? = null

    @SerializedName("items")
    @Expose
    var items: List<ItemBusinessStatistic>? = null

}
