/*
 * Holds another room record decoded by Gson, using the same key mapping as Room plus cashback,
 * owner, tenant count, amenities and videos. Here cashback, deposit and price are Long and floor
 * is a String. The images are ImageCashBack objects, and type is a TypeCashBack object rather than
 * a number. Every property is nullable with a null default, so missing keys decode to null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RoomCashBack : Serializable {

    /**
     * These are the same three codes as Room's companion, but kept separately, so reassigning one
     * class's vars leaves the other's unchanged.
     */
    companion object {
        var TYPE_NOT_EMPTY = 1
        var TYPE_EMPTY = 2
        var TYPE_ALL = 3
    }
    @SerializedName("block_group")
    @Expose
    var blockGroup: String? = null

    @SerializedName("block_name")
    @Expose
    var blockName: String? = null
    @SerializedName("can_add")
    @Expose
    var canAdd: Int? = null
    /**
     * Long holds values beyond Int's 2147483647, so a JSON value such as 3000000000 decodes here,
     * where Room's Int price would throw; a fraction like 1.5 still throws.
     */
    @SerializedName("cashback")
    @Expose
    var cashback: Long? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("current_electric")
    @Expose
    var currentElectric: Int? = null
    @SerializedName("current_renter")
    @Expose
    var currentRenter: Any? = null
    @SerializedName("current_renter_phone")
    @Expose
    var currentRenterPhone: String? = null
    @SerializedName("current_water")
    @Expose
    var currentWater: Int? = null
    @SerializedName("date_available")
    @Expose
    var dateAvailable: String? = null
    @SerializedName("date_end_contract")
    @Expose
    var dateEndContract: String? = null
    @SerializedName("debt")
    @Expose
    var debt: Int? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null
    @SerializedName("deposit")
    @Expose
    var deposit: Long? = null
    @SerializedName("desc")
    @Expose
    var desc: String? = null
    @SerializedName("empty")
    @Expose
    var empty: Boolean? = null
    /**
     * Because this is a String, a JSON number such as 3 is stored as the text "3".
     */
    @SerializedName("floor")
    @Expose
    var floor: String? = null
    @SerializedName("hostel")
    @Expose
    var hostel: Hostel? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("images")
    @Expose
    var images: List<ImageCashBack>? = null
    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = null
    /**
     * val properties like this one have no setter. Gson fills them by writing the backing field
     * reflectively, and the app can then only read the value. This one takes a JSON boolean or the
     * quoted text "true"; any other text reads as false, and a number fails the parse.
     */
    @SerializedName("is_empty")
    @Expose
    val isEmpty: Boolean? = null
    @SerializedName("is_reserve")
    @Expose
    var isReserve: Boolean? = null
    @SerializedName("is_start_remind")
    @Expose
    var isStartRemind: Int? = null
    @SerializedName("lat")
    @Expose
    var lat: String? = null
    @SerializedName("leave_day")
    @Expose
    var leaveDay: String? = null
    @SerializedName("lng")
    @Expose
    var lng: String? = null
    @SerializedName("long")
    @Expose
    var long: Int? = null
    @SerializedName("max_renters")
    @Expose
    var maxRenters: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("number_bike")
    @Expose
    var numberBike: Int? = null
    @SerializedName("number_deposit")
    @Expose
    var numberDeposit: Int? = null
    @SerializedName("number_renters")
    @Expose
    var numberRenters: Int? = null
    @SerializedName("number_tenants")
    @Expose
    val numberTenants: Int? = null
    @SerializedName("owner_id")
    @Expose
    val ownerId: Int? = null
    @SerializedName("price")
    @Expose
    var price: Long? = null
    @SerializedName("size")
    @Expose
    var size: Int? = null
    @SerializedName("start_electric")
    @Expose
    var startElectric: Any? = null
    @SerializedName("start_water")
    @Expose
    var startWater: Any? = null
    @SerializedName("status")
    @Expose
    var status: Int? = null
    @SerializedName("status_text")
    @Expose
    var statusText: String? = null
    @SerializedName("type")
    @Expose
    val type: TypeCashBack? = null
    @SerializedName("type_id")
    @Expose
    val typeId: Int? = null
    @SerializedName("type_text")
    @Expose
    var typeText: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("width")
    @Expose
    var width: Int? = null
    /**
     * Gson decodes each element into Amenity. A null or missing array leaves null, while an empty
     * array gives an empty list.
     */
    @SerializedName("amenities")
    @Expose
    val amenities: List<Amenity>? = null
    @SerializedName("videos")
    @Expose
    val videos: List<VideoCashBackHostel>? = null

}
