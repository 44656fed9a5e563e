/*
 * Gson target for a venue that nests several other model objects, each null when its key is
 * missing. Unlike many models here it is not Serializable, so it cannot be written as a Java
 * object the way they can.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Venue {
    /**
     * The id is a String, so it cannot be compared directly with the Int ids used elsewhere.
     */
    @SerializedName("id")
    @Expose
    val id: String? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("contact")
    @Expose
    val contact: Contact? = null
    @SerializedName("location")
    @Expose
    val location: LocationMap? = null
    @SerializedName("verified")
    @Expose
    val verified: Boolean? = null
    @SerializedName("stats")
    @Expose
    val stats: Stats? = null
    @SerializedName("beenHere")
    @Expose
    val beenHere: BeenHere? = null
    @SerializedName("hereNow")
    @Expose
    val hereNow: HereNow? = null
    @SerializedName("photos")
    @Expose
    val photos: Photos? = null
    /**
     * Null when the key is absent, and an empty list when the JSON array is empty.
     */
    @SerializedName("categories")
    @Expose
    val categories: List<Category>? = null
}
