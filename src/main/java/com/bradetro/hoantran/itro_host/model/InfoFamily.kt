/*
 * Holds one family member's details, which Gson writes under snake_case keys such as
 * current_location. The constructor copies each argument into a matching non-null var, so a Kotlin
 * caller must supply all six strings. Any of them can be reassigned later.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoFamily(name: String, birthday: String, gender: String, relation: String, job: String, currentLocation: String)  {
    @SerializedName("name")
    @Expose
    var name: String

    @SerializedName("birthday")
    @Expose
    var birthday: String

    @SerializedName("gender")
    @Expose
    var gender: String

    @SerializedName("relation")
    @Expose
    var relation: String

    @SerializedName("job")
    @Expose
    var job: String

    @SerializedName("current_location")
    @Expose
    var currentLocation: String

    /**
     * Each argument is assigned here rather than in the property declarations, which is why the
     * declarations carry no initializers.
     */
    init {
        this.name = name
        this.birthday = birthday
        this.gender = gender
        this.relation = relation
        this.job = job
        this.currentLocation = currentLocation

    }




}
