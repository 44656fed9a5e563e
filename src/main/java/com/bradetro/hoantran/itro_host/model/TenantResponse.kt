/*
 * Holds a tenants list and a total count from one response body; both stay null when their keys
 * are missing.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TenantResponse {
    @SerializedName("tenants")
    @Expose
    var tenants: List<Tenant>? = null
    @SerializedName("total")
    @Expose
    var total: Int? = null
}
