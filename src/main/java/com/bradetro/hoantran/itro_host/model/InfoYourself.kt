/*
 * Holds a person's own date, location and job as non-null strings for Gson. The init block copies
 * the constructor arguments into these vars.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoYourself(date: String, location: String, job: String)  {
    @SerializedName("date")
    @Expose
    var date: String

    @SerializedName("location")
    @Expose
    var location: String

    @SerializedName("job")
    @Expose
    var job: String

    init {
        this.date = date
        this.location = location
        this.job = job
    }

}
