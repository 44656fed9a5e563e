/*
 * Carries the body of one record as Gson reads it from JSON. Its keys cover a person's identity,
 * relatives, residence, passport and creator details. It implements Serializable so the whole
 * object can go through Java serialization. Every property is nullable and defaults to null, so
 * any key missing from a reply leaves its property null and callers must null-check each value.
 * All properties except userList have private setters and are filled only by Gson's reflective
 * field writes.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or renaming a property makes objects serialized before the change fail to deserialize.
 */
class Content : Serializable {
    @SerializedName("id_number_mother")
    @Expose
    var idNumberMother: String? = null
        private set
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
        private set
    @SerializedName("user_name")
    @Expose
    var userName: String? = null
        private set
    @SerializedName("user_birthday")
    @Expose
    var userBirthday: String? = null
        private set
    @SerializedName("user_gender")
    @Expose
    var userGender: String? = null
        private set
    @SerializedName("user_blood_type")
    @Expose
    var userBloodType: String? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
    /**
     * Keys follow suffix patterns: name_mother, id_number_mother and nationality_mother share one
     * suffix. The same pattern repeats for father, wife and represent, and each key is read on its
     * own.
     */
    @SerializedName("name_mother")
    @Expose
    var nameMother: String? = null
        private set
    @SerializedName("name_father")
    @Expose
    var nameFather: String? = null
        private set
    @SerializedName("name_wife")
    @Expose
    var nameWife: String? = null
        private set
    @SerializedName("name_represent")
    @Expose
    var nameRepresent: String? = null
        private set
    @SerializedName("id_number")
    @Expose
    var idNumber: String? = null
        private set
    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null
        private set
    @SerializedName("owner_relation")
    @Expose
    var ownerRelation: String? = null
        private set
    @SerializedName("phone")
    @Expose
    var phone: String? = null
        private set
    @SerializedName("change_content")
    @Expose
    var changeContent: String? = null
        private set
    /**
     * All dates, including birthday and user_birthday, are kept as the raw JSON strings. No format
     * is enforced here, so parsing and validation fall to the caller.
     */
    @SerializedName("date")
    @Expose
    var date: String? = null
        private set
    @SerializedName("birthday")
    @Expose
    var birthday: String? = null
        private set
    @SerializedName("gender")
    @Expose
    var gender: String? = null
        private set
    @SerializedName("number_residence")
    @Expose
    var numberResidence: String? = null
        private set
    @SerializedName("id_number_represent")
    @Expose
    var idNumberRepresent: String? = null
        private set
    @SerializedName("hometown")
    @Expose
    var hometown: String? = null
        private set
    @SerializedName("religion")
    @Expose
    var religion: String? = null
        private set
    @SerializedName("residence_location")
    @Expose
    var residenceLocation: String? = null
        private set
    @SerializedName("nationality")
    @Expose
    var nationality: String? = null
        private set
    @SerializedName("folk")
    @Expose
    var folk: String? = null
        private set
    @SerializedName("residence")
    @Expose
    var residence: String? = null
        private set
    /**
     * The user_create_* keys form a second set beside the plain ones, such as name and
     * user_create_name, or current_address and user_create_current_address. Each is read
     * independently, so either may be null while the other is set.
     */
    @SerializedName("user_create_residence_location")
    @Expose
    var userCreateResidenceLocation: String? = null
        private set
    @SerializedName("birth_location")
    @Expose
    var birthLocation: String? = null
        private set
    @SerializedName("passport_number")
    @Expose
    var passportNumber: String? = null
        private set
    @SerializedName("user_create_passport_number")
    @Expose
    var userCreatePassportNumber: String? = null
        private set
    @SerializedName("collect_owner_name")
    @Expose
    var collectOwnerName: String? = null
        private set
    @SerializedName("id_number_owner")
    @Expose
    var idNumberOwner: String? = null
        private set
    @SerializedName("collect_owner_relation")
    @Expose
    var collectOwnerRelation: String? = null
        private set
    @SerializedName("current_address")
    @Expose
    var currentAddress: String? = null
        private set
    @SerializedName("user_create_current_address")
    @Expose
    var userCreateCurrentAddress: String? = null
        private set
    @SerializedName("location_birthday")
    @Expose
    var locationBirthday: String? = null
        private set
    @SerializedName("nationality_mother")
    @Expose
    var nationalityMother: String? = null
        private set
    @SerializedName("nationality_father")
    @Expose
    var nationalityFather: String? = null
        private set
    @SerializedName("nationality_represent")
    @Expose
    var nationalityRepresent: String? = null
        private set
    @SerializedName("job")
    @Expose
    var job: String? = null
        private set
    @SerializedName("current_location")
    @Expose
    var currentLocation: String? = null
        private set
    @SerializedName("marriage_status")
    @Expose
    var marriageStatus: String? = null
        private set
    @SerializedName("nationality_wife")
    @Expose
    var nationalityWife: String? = null
        private set
    /**
     * The property is spelled idnumberFather, but Gson maps by the annotation, so it still reads
     * id_number_father. Renaming the property leaves the JSON mapping unchanged, though it does
     * change the Java-serialized form. Editing the key string breaks the mapping.
     */
    @SerializedName("id_number_father")
    @Expose
    var idnumberFather: String? = null
        private set
    @SerializedName("id_number_wife")
    @Expose
    var idNumberWife: String? = null
        private set
    /**
     * This is the only property here with a public setter, so code outside the class can replace
     * the list after parsing. A JSON array becomes a List of ChangeUser, an empty array becomes an
     * empty list, and a missing key leaves null.
     */
    @SerializedName("users")
    @Expose
    var userList: List<ChangeUser>? = null
    @SerializedName("user_create_name")
    @Expose
    var userCreateName: String? = null
        private set
    @SerializedName("user_create_gender")
    @Expose
    var userCreateGender: String? = null
        private set
    @SerializedName("user_create_id_number")
    @Expose
    var userCreateIdNumber: String? = null
        private set
    @SerializedName("user_create_phone")
    @Expose
    var userCreatePhone: String? = null
        private set
}
