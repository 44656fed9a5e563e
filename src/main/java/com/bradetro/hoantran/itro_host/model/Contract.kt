package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A rental contract as listed: hostel, room and bed names, its dates and its tenants. Shown in
 * selection lists by its name.
 */
class Contract : ISelectModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("hostel")
    @Expose
    var hostel: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("bed")
    @Expose
    var bed: Bed? = null

    @SerializedName("start_date")
    @Expose
    var startDate: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null

    @SerializedName("leave_day")
    @Expose
    var leaveDay: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("users")
    @Expose
    var users: List<User>? = null

    override fun getIdSelect(): Int = id ?: 0

    override fun getNameSelect(): String = name ?: ""

    /**
     * A tenant of the contract.
     */
    class User : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("image")
        @Expose
        var image: String? = null
    }
}
