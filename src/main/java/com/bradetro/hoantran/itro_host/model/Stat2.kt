/*
 * Holds the collect and spend values as Strings parsed by Gson, so any arithmetic needs an
 * explicit conversion.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stat2 {
    @Expose
    @SerializedName("collect")
    var collect: String? = null

    @Expose
    @SerializedName("spend")
    var spend: String? = null
}
