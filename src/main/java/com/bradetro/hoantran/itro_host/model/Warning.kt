/*
 * Holds one warning text, null when the key is absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Warning {
    @SerializedName("text")
    @Expose
    val text: String? = null
}
