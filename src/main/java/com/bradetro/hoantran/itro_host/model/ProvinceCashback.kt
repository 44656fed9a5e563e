/*
 * Holds a province entry with an image and timestamps, read by Gson from snake_case keys. Each
 * JSON field is a val with a null default, so only deserialization fills it, while isSelect stays
 * writable.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProvinceCashback :Serializable {
    var isSelect: Boolean = false

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null

    /**
     * As Any?, the field keeps whatever type Gson finds: a String, a Double for numbers, a map, a
     * list, or null.
     */
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null

    @SerializedName("province_id")
    @Expose
    val provinceId: String? = null

    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null

    @SerializedName("image")
    @Expose
    val image: String? = null

    @SerializedName("province_name")
    @Expose
    val provinceName: String? = null

}
