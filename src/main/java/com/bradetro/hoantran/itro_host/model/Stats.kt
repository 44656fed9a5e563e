/*
 * Holds four counts parsed by Gson from camelCase keys. The private setters keep them read-only
 * outside the class, while Gson still fills the backing fields by reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stats {
    @Expose
    @SerializedName("checkinsCount")
    var checkinsCount: Int? = null
        private set

    @Expose
    @SerializedName("tipCount")
    var tipCount: Int? = null
        private set

    @Expose
    @SerializedName("usersCount")
    var usersCount: Int? = null
        private set

    @Expose
    @SerializedName("visitsCount")
    var visitsCount: Int? = null
        private set
}
