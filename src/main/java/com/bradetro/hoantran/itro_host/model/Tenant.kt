/*
 * Gson target for one tenant record, mapping the server's snake_case keys onto nullable
 * properties, so any key that is absent leaves its property null. Dates stay as raw strings and
 * are not parsed here. The class is Serializable so it can be written as a Java object, and that
 * also writes the nested Bed, which therefore has to be Serializable as well.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Tenant : Serializable {
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("bed")
    @Expose
    var bed: Bed? = null
    @SerializedName("birthday")
    @Expose
    var birthday: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("date_end_residence")
    @Expose
    var dateEndResidence: String? = null
    @SerializedName("date_joined")
    @Expose
    var dateJoined: String? = null
    @SerializedName("email")
    @Expose
    var email: Any? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("id_number_back")
    @Expose
    var idNumberBack: String? = null
    @SerializedName("id_number_date")
    @Expose
    var idNumberDate: Any? = null
    @SerializedName("id_number_front")
    @Expose
    var idNumberFront: String? = null
    @SerializedName("id_number_location")
    @Expose
    var idNumberLocation: Any? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    /**
     * 0/1 flags are kept as Int?; changing one to Boolean would make Gson throw on a numeric
     * value, while isRepresent below already arrives as a JSON boolean.
     */
    @SerializedName("is_install")
    @Expose
    var isInstall: Int? = null
    @SerializedName("is_represent")
    @Expose
    var isRepresent: Boolean? = null
    @SerializedName("is_self_register")
    @Expose
    var isSelfRegister: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("note")
    @Expose
    var note: String? = null
    @SerializedName("phone")
    @Expose
    var phone: String? = null
    @SerializedName("rate")
    @Expose
    var rate: Int? = null
    @SerializedName("residence_status")
    @Expose
    var residenceStatus: Int? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
    @SerializedName("status")
    @Expose
    var status: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null

    var isSelect: Boolean = false
}
