/*
 * Wraps the two lists in one JSON reply, under "employee" and "renter". An absent key leaves its
 * list null, an empty array gives an empty list, and both setters are private.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContactMessageResponse : Serializable {
    @SerializedName("employee")
    @Expose
    var employee: List<Employee>? = null
        private set
    @SerializedName("renter")
    @Expose
    var renter: List<Renter>? = null
        private set

}
