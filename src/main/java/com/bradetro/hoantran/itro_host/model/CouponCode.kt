/*
 * Gson-parsed coupon data: a missing discount key leaves 0, a missing extra_month key leaves null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponCode {
    @SerializedName("extra_month")
    @Expose
    val extraMonth: Int? = null
    @SerializedName("discount")
    @Expose
    val discount: Int = 0
}
