package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A kind of hostel (house, apartment, ...); isSelected is the local check mark of the list.
 */
class HostelType : ISelectModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    var isSelected: Boolean = false

    override fun getIdSelect(): Int = id ?: 0

    override fun getNameSelect(): String = name ?: ""
}
