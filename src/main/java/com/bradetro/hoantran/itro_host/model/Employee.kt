/*
 * Holds one employee record parsed by Gson, made Serializable for Java serialization. Every
 * property is nullable and stays null when its key is absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Employee : Serializable {
    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("type")
    @Expose
    val type: Int? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("phone")
    @Expose
    val phone: String? = null
    @SerializedName("image")
    @Expose
    val image: String? = null
    /**
     * hostel and room are typed Any, so Gson stores nested objects as generic Maps and numbers as
     * Double. Callers must check the type before casting.
     */
    @SerializedName("hostel")
    @Expose
    val hostel: Any? = null
    @SerializedName("room")
    @Expose
    val room: Any? = null

}
