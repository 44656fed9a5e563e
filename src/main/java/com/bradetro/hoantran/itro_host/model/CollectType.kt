package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A kind of receipt (income). canDelete is 1 for types the user made; isSelected is the local
 * check mark of the filter list, where id 0 stands for "all".
 */
class CollectType(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null
) : ISelectModel {
    @SerializedName("can_delete")
    @Expose
    var canDelete: Int? = null

    var isSelected: Boolean = false

    override fun getIdSelect(): Int = id ?: 0

    override fun getNameSelect(): String = name ?: ""
}
