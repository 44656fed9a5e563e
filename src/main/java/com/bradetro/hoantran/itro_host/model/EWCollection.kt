/*
 * Holds a hostel name and four readings that Gson parses from out_e, in_w, in_e and out_w. Each is
 * a nullable String, so numeric use needs parsing by callers.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EWCollection {
    @Expose
    @SerializedName("out_e")
    val outE: String? = null
    @Expose
    @SerializedName("hostel_name")
    val hostelName: String? = null
    @Expose
    @SerializedName("in_w")
    val inW: String? = null
    @Expose
    @SerializedName("in_e")
    val inE: String? = null
    @Expose
    @SerializedName("out_w")
    val outW: String? = null
}
