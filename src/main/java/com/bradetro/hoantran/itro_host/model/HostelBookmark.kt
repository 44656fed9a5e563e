/*
 * Maps a bookmarked hostel from JSON, with its address split into street text and separate ward,
 * district and province names.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A hostel the user marked as favourite.
 */
class HostelBookmark : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Ward, district and province come as names only. This class holds no id for any of them.
     */
    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null
}
