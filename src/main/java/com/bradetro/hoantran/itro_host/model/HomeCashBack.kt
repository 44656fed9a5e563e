/*
 * Maps one cashback hostel from JSON: its title, lowest price, count of empty rooms, a shareable
 * link, and lists of images and rooms.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A hostel listed with cashback for tenants who rent through the app.
 */
class HomeCashBack : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("min_price")
    @Expose
    var minPrice: Long? = null

    @SerializedName("number_empty_room")
    @Expose
    var numberEmptyRoom: Int? = null

    @SerializedName("dynamic_link")
    @Expose
    var dynamicLink: String? = null

    @SerializedName("image_list")
    @Expose
    var imageList: List<ImageCashBack>? = null

    /**
     * Unlike the other fields, this one is declared val, so app code can only read it; Gson sets
     * it while parsing.
     */
    @SerializedName("room_list")
    @Expose
    val roomList: List<RoomCashBack>? = null
}
