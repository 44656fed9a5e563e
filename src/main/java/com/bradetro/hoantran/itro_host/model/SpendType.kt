package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A kind of payment (expense). isDefault is 1 for the types every landlord has; isSelected is
 * the local check mark of the filter list, where id 0 stands for "all".
 */
class SpendType(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null
) : ISelectModel {
    @SerializedName("is_default")
    @Expose
    var isDefault: Int? = null

    var isSelected: Boolean = false

    override fun getIdSelect(): Int = id ?: 0

    override fun getNameSelect(): String = name ?: ""
}
