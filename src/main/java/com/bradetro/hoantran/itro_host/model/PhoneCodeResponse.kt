/*
 * Maps one large JSON object onto a flat set of read-only, nullable fields that Gson fills by
 * reflection, using the snake_case keys named in each @SerializedName. Nothing in the class checks
 * or converts values. Each field keeps whatever type Gson gives it, and a key missing from the
 * JSON leaves its field null. The fields are val and there are no constructor parameters, so
 * deserialization is the only way to fill an instance. Code that creates one directly gets every
 * field null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson creates the object through its no-argument constructor before setting fields. toString,
 * equals and hashCode are Object's, so two responses holding the same data are not equal, and
 * logging one prints only the class name and hash.
 */
class PhoneCodeResponse {

    /**
     * Any? fields use Gson's untyped mapping: a JSON number becomes a Double (7 reads back as
     * 7.0), an object becomes a map and an array becomes a list, so check the runtime type before
     * casting.
     */
    @SerializedName("academic_level")
    @Expose
    val academicLevel: Any? = null

    @SerializedName("account_kit_code")
    @Expose
    val accountKitCode: Any? = null

    @SerializedName("address")
    @Expose
    val address: String? = null

    @SerializedName("aff_link")
    @Expose
    val affLink: String? = null

    /**
     * The allow_* and is_* flags are Int?, not Boolean. A JSON true or false in one of these keys
     * makes Gson throw, which fails the whole parse rather than leaving the field null.
     */
    @SerializedName("allow_renter_make_group")
    @Expose
    val allowRenterMakeGroup: Int? = null

    @SerializedName("allow_renter_momo_payment")
    @Expose
    val allowRenterMomoPayment: Int? = null

    @SerializedName("allow_renter_view_hostel_group")
    @Expose
    val allowRenterViewHostelGroup: Int? = null

    @SerializedName("allow_renter_view_room_group")
    @Expose
    val allowRenterViewRoomGroup: Int? = null

    @SerializedName("android_token")
    @Expose
    val androidToken: Any? = null

    @SerializedName("apple_id")
    @Expose
    val appleId: Any? = null

    /**
     * Int? caps the value at 2147483647. A larger number in the JSON fails the parse instead of
     * wrapping, and so does a fraction such as 10.5.
     */
    @SerializedName("balance")
    @Expose
    val balance: Int? = null

    /**
     * Dates and timestamps stay raw strings with no format parsed or checked, so sorting or date
     * arithmetic needs explicit parsing first.
     */
    @SerializedName("birthday")
    @Expose
    val birthday: String? = null

    @SerializedName("branch_app")
    @Expose
    val branchApp: Int? = null

    @SerializedName("code")
    @Expose
    val code: String? = null

    @SerializedName("collect")
    @Expose
    val collect: Int? = null
    @SerializedName("country_phone_code")
    @Expose
    val countryPhoneCode: String? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null

    @SerializedName("current_hostel")
    @Expose
    val currentHostel: Any? = null

    @SerializedName("current_room")
    @Expose
    val currentRoom: Any? = null

    @SerializedName("date_send_notification")
    @Expose
    val dateSendNotification: Any? = null

    @SerializedName("day_generate_money_info")
    @Expose
    val dayGenerateMoneyInfo: Any? = null

    @SerializedName("day_remind_empty_room")
    @Expose
    val dayRemindEmptyRoom: Int? = null

    /**
     * deleted_at is Any? while created_at and updated_at are String?, so a null check works on all
     * three, but reading deleted_at as text needs a cast.
     */
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null

    /**
     * district is untyped while districtId and districtName are strings. The id is kept as text,
     * so compare it as a String and not as a number.
     */
    @SerializedName("district")
    @Expose
    val district: Any? = null

    @SerializedName("district_id")
    @Expose
    val districtId: String? = null

    @SerializedName("district_name")
    @Expose
    val districtName: String? = null

    @SerializedName("domain")
    @Expose
    val domain: Any? = null

    @SerializedName("email")
    @Expose
    val email: String? = null

    @SerializedName("expire_date_owner")
    @Expose
    val expireDateOwner: Any? = null

    @SerializedName("facebook_id")
    @Expose
    val facebookId: Any? = null

    @SerializedName("first_add_renter")
    @Expose
    val firstAddRenter: Int? = null

    @SerializedName("first_name")
    @Expose
    val firstName: Any? = null

    @SerializedName("folk")
    @Expose
    val folk: Any? = null

    @SerializedName("from")
    @Expose
    val from: Int? = null

    @SerializedName("gender")
    @Expose
    val gender: Any? = null

    @SerializedName("google_id")
    @Expose
    val googleId: Any? = null

    /**
     * A JSON null and a missing "id" key both leave id null, so null does not show which case
     * occurred.
     */
    @SerializedName("id")
    @Expose
    val id: Int? = null

    @SerializedName("id_number")
    @Expose
    val idNumber: Any? = null

    @SerializedName("id_number_back")
    @Expose
    val idNumberBack: String? = null

    @SerializedName("id_number_front")
    @Expose
    val idNumberFront: String? = null

    @SerializedName("image")
    @Expose
    val image: String? = null

    /**
     * iosToken is String?, but androidToken and webpushToken are Any?, so a string in those two is
     * a String only at runtime and needs a cast.
     */
    @SerializedName("ios_token")
    @Expose
    val iosToken: String? = null

    @SerializedName("is_accept_news")
    @Expose
    val isAcceptNews: Int? = null

    @SerializedName("is_agent")
    @Expose
    val isAgent: Int? = null

    @SerializedName("is_connect_facebook")
    @Expose
    val isConnectFacebook: Int? = null

    @SerializedName("is_connect_google")
    @Expose
    val isConnectGoogle: Int? = null

    @SerializedName("is_fb_first")
    @Expose
    val isFbFirst: Int? = null

    @SerializedName("is_over_date")
    @Expose
    val isOverDate: Int? = null

    @SerializedName("is_owner_first")
    @Expose
    val isOwnerFirst: Int? = null

    @SerializedName("is_partner_logo")
    @Expose
    val isPartnerLogo: Int? = null

    @SerializedName("job")
    @Expose
    val job: Any? = null

    @SerializedName("job_address")
    @Expose
    val jobAddress: Any? = null

    @SerializedName("join_date")
    @Expose
    val joinDate: Any? = null

    @SerializedName("last_find_at")
    @Expose
    val lastFindAt: String? = null

    @SerializedName("last_login_at")
    @Expose
    val lastLoginAt: Any? = null

    @SerializedName("last_name")
    @Expose
    val lastName: Any? = null

    /**
     * name is String? while firstName and lastName are Any?. Nothing here joins them or falls back
     * from one to another.
     */
    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("nation")
    @Expose
    val nation: Any? = null

    @SerializedName("number_hostels")
    @Expose
    val numberHostels: Int? = null

    @SerializedName("number_interacts")
    @Expose
    val numberInteracts: Int? = null

    @SerializedName("number_rooms")
    @Expose
    val numberRooms: Int? = null

    @SerializedName("number_view_leads")
    @Expose
    val numberViewLeads: Int? = null

    @SerializedName("number_zalo_mess")
    @Expose
    val numberZaloMess: Int? = null

    @SerializedName("package_id")
    @Expose
    val packageId: Int? = null

    @SerializedName("partner_company")
    @Expose
    val partnerCompany: Any? = null

    @SerializedName("partner_number_staff")
    @Expose
    val partnerNumberStaff: Int? = null

    @SerializedName("partner_refer")
    @Expose
    val partnerRefer: Any? = null

    @SerializedName("payment_status")
    @Expose
    val paymentStatus: Int? = null

    @SerializedName("phone")
    @Expose
    val phone: String? = null

    @SerializedName("province")
    @Expose
    val province: Any? = null

    @SerializedName("province_agent_id")
    @Expose
    val provinceAgentId: Any? = null

    @SerializedName("province_id")
    @Expose
    val provinceId: String? = null

    @SerializedName("province_name")
    @Expose
    val provinceName: String? = null

    @SerializedName("refer_code")
    @Expose
    val referCode: String? = null

    @SerializedName("refer_date")
    @Expose
    val referDate: Any? = null

    @SerializedName("refer_id")
    @Expose
    val referId: Any? = null

    @SerializedName("refer_phone")
    @Expose
    val referPhone: Any? = null

    @SerializedName("refer_reason")
    @Expose
    val referReason: Any? = null

    @SerializedName("refer_status")
    @Expose
    val referStatus: Int? = null

    @SerializedName("register_by")
    @Expose
    val registerBy: Int? = null

    @SerializedName("religion")
    @Expose
    val religion: Any? = null

    @SerializedName("remind_empty_room_interval")
    @Expose
    val remindEmptyRoomInterval: Int? = null

    @SerializedName("residence")
    @Expose
    val residence: Any? = null

    @SerializedName("residence_district")
    @Expose
    val residenceDistrict: Any? = null

    @SerializedName("residence_province")
    @Expose
    val residenceProvince: Any? = null

    @SerializedName("residence_ward")
    @Expose
    val residenceWard: Any? = null

    @SerializedName("send_notification_first")
    @Expose
    val sendNotificationFirst: Int? = null

    @SerializedName("spend")
    @Expose
    val spend: Int? = null

    @SerializedName("staff_owner_id")
    @Expose
    val staffOwnerId: Any? = null

    /**
     * status and the three status_* fields are separate Int? values, and the class holds no rule
     * that links them.
     */
    @SerializedName("status")
    @Expose
    val status: Int? = null

    @SerializedName("status_email")
    @Expose
    val statusEmail: Int? = null

    @SerializedName("status_info")
    @Expose
    val statusInfo: Int? = null

    @SerializedName("status_phone")
    @Expose
    val statusPhone: Int? = null

    @SerializedName("temp_residence")
    @Expose
    val tempResidence: Any? = null

    @SerializedName("temp_residence_district")
    @Expose
    val tempResidenceDistrict: Any? = null

    @SerializedName("temp_residence_province")
    @Expose
    val tempResidenceProvince: Any? = null

    @SerializedName("temp_residence_ward")
    @Expose
    val tempResidenceWard: Any? = null

    @SerializedName("token")
    @Expose
    val token: String? = null

    @SerializedName("token_active")
    @Expose
    val tokenActive: Any? = null

    @SerializedName("token_forget_password")
    @Expose
    val tokenForgetPassword: Any? = null

    /**
     * type and typeDisplayMoneyInfo are bare numbers with no enum or constants here, so their
     * meaning has to come from the code that reads them.
     */
    @SerializedName("type")
    @Expose
    val type: Int? = null

    @SerializedName("type_display_money_info")
    @Expose
    val typeDisplayMoneyInfo: Int? = null

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null

    @SerializedName("ward")
    @Expose
    val ward: Any? = null

    @SerializedName("ward_id")
    @Expose
    val wardId: String? = null

    @SerializedName("ward_name")
    @Expose
    val wardName: String? = null

    @SerializedName("webpush_token")
    @Expose
    val webpushToken: Any? = null

    @SerializedName("zalo_id")
    @Expose
    val zaloId: Any? = null
}
