/*
 * Describes a payment package decoded from JSON: its name, monthly price, staff, room and hostel
 * numbers, content text and a banner.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackagePayment {
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("price_per_month")
    @Expose
    var pricePerMonth: Long? = null
    /**
     * Unlike most fields here, this is non-null with a default of 0, so a reply without
     * price_10_rooms still yields 0 instead of null.
     */
    @SerializedName("price_10_rooms")
    @Expose
    var price10Rooms: Long = 0
    @SerializedName("number_1_service")
    @Expose
    var number1Service: Int? = null
    @SerializedName("number_staffs")
    @Expose
    var numberStaffs: Int? = null
    @SerializedName("number_rooms")
    @Expose
    var numberRooms: Int = 0
    @SerializedName("number_hostels")
    @Expose
    var numberHostels: Int? = null
    /**
     * Typed Any?, so Gson accepts whatever JSON shape arrives and callers must check the runtime
     * type.
     */
    @SerializedName("desc")
    @Expose
    var desc: Any? = null
    @SerializedName("content")
    @Expose
    var content: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null
    @SerializedName("is_item")
    @Expose
    var isItem: Int? = null
    @SerializedName("banner")
    @Expose
    var banner: String? = null
}
