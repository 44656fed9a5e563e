/*
 * Serializable ward record; its ward, district and province ids are all Strings, not numbers.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WardCashBack : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    @SerializedName("district_id")
    @Expose
    val districtId: String? = null
    @SerializedName("province_id")
    @Expose
    val provinceId: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
    @SerializedName("ward_id")
    @Expose
    val wardId: String? = null
    @SerializedName("ward_name")
    @Expose
    val wardName: String? = null
}
