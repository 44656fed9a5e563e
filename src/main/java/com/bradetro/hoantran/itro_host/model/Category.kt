/*
 * Gson-mapped category with camelCase keys, read-only from Kotlin since all fields are val.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {

    @SerializedName("shortName")
    @Expose
    val shortName: String? = null

    @SerializedName("id")
    @Expose
    val id: String? = null

    @SerializedName("icon")
    @Expose
    val icon: Icon? = null

    @SerializedName("primary")
    @Expose
    val primary: Boolean? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("pluralName")
    @Expose
    val pluralName: String? = null

}
