/*
 * Maps a JSON item holding reasons, a referral id and a venue. The `val` fields start null and
 * Gson fills them by reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Item {
    @SerializedName("reasons")
    @Expose
    val reasons: Reasons? = null
    @SerializedName("referralId")
    @Expose
    val referralId: String? = null
    @SerializedName("venue")
    @Expose
    val venue: Venue? = null

}
