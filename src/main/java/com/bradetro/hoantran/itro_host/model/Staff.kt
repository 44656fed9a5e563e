package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A staff member of the landlord and the hostels they work for. Shown in selection lists by
 * name.
 */
class Staff : ISelectModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("hostels")
    @Expose
    var hostels: List<Hostel>? = null

    override fun getIdSelect(): Int = id ?: 0

    override fun getNameSelect(): String = name ?: ""
}
