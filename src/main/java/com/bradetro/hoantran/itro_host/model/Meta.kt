/*
 * Holds the code and request id that head a JSON reply; Gson fills them and callers only read
 * them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Meta {
    @SerializedName("code")
    @Expose
    var code: Int? = null
        private set
    @SerializedName("requestId")
    @Expose
    var requestId: String? = null
        private set
}
