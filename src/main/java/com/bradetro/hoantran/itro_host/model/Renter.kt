/*
 * Holds one renter read by Gson, with its Room, residence and contact fields. It exposes a display
 * name and id through ISelectModel.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Renter : ISelectModel {

    @Expose
    @SerializedName("room")
    val room: Room? = null

    @Expose
    @SerializedName("date_joined")
    var dateJoined: String? = null

    @Expose
    @SerializedName("residence_status")
    var residenceStatus: Int? = null

    @Expose
    @SerializedName("id_number")
    var idNumber: String? = null

    @Expose
    @SerializedName("date_end_residence")
    var dateEndResidence: String? = null

    /**
     * firstName, lastName, address and birthday are Any?. Gson stores whatever JSON type arrives,
     * such as a String, a Double or a map, so callers must check the type.
     */
    @Expose
    @SerializedName("first_name")
    var firstName: Any? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("address")
    var address: Any? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("last_name")
    var lastName: Any? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    /**
     * The key is_represent maps to represent. Null means the key was absent, which is distinct
     * from false.
     */
    @Expose
    @SerializedName("is_represent")
    var represent: Boolean? = null

    @Expose
    @SerializedName("image")
    var image: String? = null


    @Expose
    @SerializedName("birthday")
    var birthday: Any? = null

    @Expose
    @SerializedName("room_id")
    var roomId: Int? = null

    @Expose
    @SerializedName("renter_id")
    var renterId: Int? = null

    /**
     * Falls back to an empty string when name is null, so callers always get a non-null String.
     */
    override fun getNameSelect(): String = name ?: ""

    /**
     * Falls back to 0 when id is null, so a missing id and an id of 0 look the same to callers.
     */
    override fun getIdSelect(): Int = id ?: 0
}
