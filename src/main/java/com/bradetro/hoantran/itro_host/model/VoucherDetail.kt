/*
 * Gson target for voucher amounts and a list of fees. The amounts are Int?, so a fractional JSON
 * number such as 1.5 makes parsing fail rather than round.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VoucherDetail {
    @SerializedName("contract_note")
    @Expose
    val contractNote: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Int? = null

    @SerializedName("fees")
    @Expose
    var fees: List<Fee>? = null

    @SerializedName("paid")
    @Expose
    var paid: Int? = null

    @SerializedName("remain")
    @Expose
    var remain: Int? = null

    @SerializedName("sum")
    @Expose
    var sum: Int? = null
}
