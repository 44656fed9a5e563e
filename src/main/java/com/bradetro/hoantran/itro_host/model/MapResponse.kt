/*
 * Pairs a Meta header with a response body from one JSON reply; outside the class, both are
 * read-only.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MapResponse {
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null
        private set
    @SerializedName("response")
    @Expose
    var response: Response? = null
        private set
}
