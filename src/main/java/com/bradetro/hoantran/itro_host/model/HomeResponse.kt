/*
 * Holds one page of a paged Gson-mapped response: its page position, totals and HomeCashBack
 * results, each null when its key is missing.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeResponse : Serializable {
    @SerializedName("currentPage")
    @Expose
    val currentPage: String? = null

    @SerializedName("total")
    @Expose
    val total: Int? = null

    @SerializedName("totalPages")
    @Expose
    val totalPages: Int? = null

    @SerializedName("results")
    @Expose
    val results: List<HomeCashBack>? = null
}
