/*
 * Pairs a total count with Contract items read from the JSON key values; both stay null when
 * absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HostelContract {
    @SerializedName("total")
    @Expose
    var total: Int? = null

    @SerializedName("values")
    @Expose
    var values: List<Contract>? = null
}
