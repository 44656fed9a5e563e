/*
 * Reads two integer settings from the JSON keys add_renter and charge_owner. Either stays null
 * when absent, and both are publicly writable.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Config {
    @SerializedName("add_renter")
    @Expose
    var addRenter: Int? = null
    @SerializedName("charge_owner")
    @Expose
    var chargeOwner: Int? = null
}
