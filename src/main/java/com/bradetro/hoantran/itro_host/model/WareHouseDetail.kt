/*
 * Pairs an item type name with a remaining amount.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WareHouseDetail {
    @SerializedName("item_type_name")
    @Expose
    var itemTypeName: String? = null

    /**
     * Kept as a String: Gson also reads a JSON number into it as text, unlike the Int remain in
     * VoucherDetail.
     */
    @SerializedName("remain")
    @Expose
    var remain: String? = null
}
