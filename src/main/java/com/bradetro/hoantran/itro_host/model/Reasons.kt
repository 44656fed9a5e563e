/*
 * Holds a count and a list of Item_ from Gson. Nothing here ties count to the list size.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Reasons {

    @SerializedName("count")
    @Expose
    val count: Int? = null

    @SerializedName("items")
    @Expose
    val items: List<Item_>? = null

}
