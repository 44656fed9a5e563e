/*
 * Gson-mapped workplace record that adds owner, phone, mst and timestamp fields to id and title.
 * All are vals filled by Gson's reflective deserialization, and absent keys stay null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WorkPlaceResponse : Serializable {

    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("title")
    @Expose
    val title: String? = null
    @SerializedName("owner")
    @Expose
    val owner: String? = null
    @SerializedName("phone")
    @Expose
    val phone: String? = null
    @SerializedName("mst")
    @Expose
    val mst: String? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    /**
     * Because this field is private, Gson still fills it but callers cannot read it.
     */
    @SerializedName("updated_at")
    @Expose
    private val updatedAt: String? = null

}
