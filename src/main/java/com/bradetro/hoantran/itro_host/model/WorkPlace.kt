/*
 * Gson-mapped workplace with an id and a title. Both are vals that stay null unless the JSON
 * supplies them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WorkPlace : Serializable {

    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("title")
    @Expose
    val title: String? = null

}
