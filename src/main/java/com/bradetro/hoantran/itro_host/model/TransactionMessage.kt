/*
 * Gson target for one transaction message carrying its requester, a numeric status and a list of
 * accepts strings. Read status against the constants below instead of against literal numbers.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionMessage {

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("request_by")
    @Expose
    var requestBy: Int? = null
    @SerializedName("request_by_name")
    @Expose
    var requestByName: String? = null
    @SerializedName("status")
    @Expose
    var status: Int? = null
    @SerializedName("accepts")
    @Expose
    var accepts: List<String>? = null

    /**
     * The codes are not in declaration order: success is 1 and cancel is 2. A status outside 0 to
     * 3 matches none of them.
     */
    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_CANCEL = 2
        const val STATUS_SUCCESS = 1
        const val STATUS_REPORT = 3
    }


}
