/*
 * Holds one hostel's quota settings as Gson reads them: seven numbered quota_N values, seven
 * matching price_quota_N values, the hostel_id link and timestamps. The fields are declared out of
 * numeric order, so pair them by the number in each key, not by position.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Quota {

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Any? keeps whatever JSON type arrives, so callers must check the runtime type before using
     * it.
     */
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    /**
     * Each quota and price is Int?. A missing key leaves null, and a JSON number outside the Int
     * range makes Gson throw while parsing.
     */
    @SerializedName("quota_1")
    @Expose
    var quota1: Int? = null

    @SerializedName("quota_7")
    @Expose
    var quota7: Int? = null

    @SerializedName("quota_3")
    @Expose
    var quota3: Int? = null

    @SerializedName("quota_2")
    @Expose
    var quota2: Int? = null

    @SerializedName("quota_5")
    @Expose
    var quota5: Int? = null

    @SerializedName("quota_4")
    @Expose
    var quota4: Int? = null

    @SerializedName("quota_6")
    @Expose
    var quota6: Int? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    /**
     * Pairs with quota1 through the shared index 1. Nothing here checks that a price exists
     * whenever its quota does.
     */
    @SerializedName("price_quota_1")
    @Expose
    var priceQuota1: Int? = null

    @SerializedName("price_quota_6")
    @Expose
    var priceQuota6: Int? = null

    @SerializedName("price_quota_2")
    @Expose
    var priceQuota2: Int? = null

    @SerializedName("price_quota_7")
    @Expose
    var priceQuota7: Int? = null

    @SerializedName("price_quota_5")
    @Expose
    var priceQuota5: Int? = null

    @SerializedName("price_quota_3")
    @Expose
    var priceQuota3: Int? = null

    @SerializedName("price_quota_4")
    @Expose
    var priceQuota4: Int? = null

}
