/*
 * Holds one district parsed by Gson, plus a local selection flag. Serializable lets instances go
 * through Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DistrictCashBack : Serializable {
    @SerializedName("district_id")
    @Expose
    val districtId: String? = null
    @SerializedName("province_id")
    @Expose
    val provinceId: String? = null
    @SerializedName("district_name")
    @Expose
    val districtName: String? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    var isSelect: Boolean = false

}
