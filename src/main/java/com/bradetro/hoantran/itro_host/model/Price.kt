/*
 * Mutable Gson model of one price entry. Every field is a nullable var, so values can be changed
 * after parsing. Amounts and limits are Int?, and text and timestamps are String?.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Price {

    @SerializedName("banner")
    @Expose
    var banner: String? = null
    @SerializedName("content")
    @Expose
    var content: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    /**
     * Untyped, so a JSON number here arrives as a Double.
     */
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null
    @SerializedName("desc")
    @Expose
    var desc: Any? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("is_item")
    @Expose
    var isItem: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("number_1_service")
    @Expose
    var number1Service: Int? = null

    @SerializedName("number_hostels")
    @Expose
    var numberHostels: Int? = null

    @SerializedName("number_rooms")
    @Expose
    var numberRooms: Int? = null

    @SerializedName("number_staffs")
    @Expose
    var numberStaffs: Int? = null

    /**
     * Amounts are Int?, so a value above 2147483647 or one with a fraction fails Gson parsing.
     * PriceCashBack, by contrast, keeps its bounds as Long.
     */
    @SerializedName("price_10_rooms")
    @Expose
    var price10Rooms: Int? = null

    @SerializedName("price_per_month")
    @Expose
    var pricePerMonth: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
}
