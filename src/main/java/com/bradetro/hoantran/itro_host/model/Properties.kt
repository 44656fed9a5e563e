/*
 * Holds one flat record parsed from JSON by Gson. Each property mirrors the single key named in
 * its @SerializedName, and the nested hostel and room keys are parsed recursively into Hostel and
 * Room objects. Gson writes the private backing fields by reflection, so after parsing no code
 * outside this class can change the values. A key that is absent or sent as null leaves its
 * property null, so readers must null-check every value. Properties typed Any? keep whatever JSON
 * shape arrives, while Int? and String? properties are coerced, and a value that cannot be coerced
 * makes the whole parse fail.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance also serializes the Hostel, Room and Any? values it holds, so
 * each of those must itself be Serializable or writing fails with NotSerializableException. No
 * serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing or
 * retyping a property therefore changes it, and bytes written before that change can no longer be
 * read back.
 */
class Properties : Serializable {

    /**
     * An Any? property takes the JSON as-is. A string stays a String, true or false becomes a
     * Boolean, an object becomes a map, an array becomes a list, and any number becomes a Double.
     */
    @SerializedName("academic_level")
    @Expose
    var academicLevel: Any? = null
        /**
         * The setter is private, but Gson never calls it because it assigns the field directly.
         * Making these properties val would still parse, yet it would stop code inside the class
         * from assigning them.
         */
        private set

    @SerializedName("account_kit_code")
    @Expose
    var accountKitCode: Any? = null
        private set

    @SerializedName("address")
    @Expose
    var address: Any? = null
        private set

    @SerializedName("aff_link")
    @Expose
    var affLink: String? = null
        private set

    /**
     * The allow and is flags are Int? rather than Boolean, so JSON 1 reads as 1 and a caller must
     * compare with a number. A JSON true or false here is not converted and makes parsing throw.
     */
    @SerializedName("allow_renter_make_group")
    @Expose
    var allowRenterMakeGroup: Int? = null
        private set

    @SerializedName("allow_renter_momo_payment")
    @Expose
    var allowRenterMomoPayment: Int? = null
        private set

    @SerializedName("allow_renter_view_hostel_group")
    @Expose
    var allowRenterViewHostelGroup: Int? = null
        private set

    @SerializedName("allow_renter_view_room_group")
    @Expose
    var allowRenterViewRoomGroup: Int? = null
        private set

    /**
     * Gson's String handling accepts a JSON number and keeps its text. For example, "amount":
     * 150000 reads as the String "150000", so arithmetic needs an explicit toInt or toBigDecimal
     * that may throw on bad text.
     */
    @SerializedName("amount")
    @Expose
    var amount: String? = null
        private set

    /**
     * A fractional JSON value such as 1.5 cannot be read into Int? and makes parsing throw. A
     * quoted integer such as "200" is still accepted and read as 200.
     */
    @SerializedName("amount_return_deposit")
    @Expose
    var amountReturnDeposit: Int? = null
        private set

    @SerializedName("android_token")
    @Expose
    var androidToken: Any? = null
        private set

    @SerializedName("apple_id")
    @Expose
    var appleId: Any? = null
        private set

    /**
     * Int? holds at most 2147483647. A larger JSON number in balance, deposit, roomPrice or any
     * other Int? property makes the parse fail instead of wrapping.
     */
    @SerializedName("balance")
    @Expose
    var balance: Int? = null
        private set

    /**
     * Because this is Any?, a numeric JSON id such as 5 arrives as the Double 5.0. Its toString is
     * "5.0", and comparing it with an Int is false, so convert with (bedId as? Number)?.toInt()
     * first.
     */
    @SerializedName("bed_id")
    @Expose
    var bedId: Any? = null
        private set

    @SerializedName("birthday")
    @Expose
    var birthday: Any? = null
        private set

    @SerializedName("branch_app")
    @Expose
    var branchApp: Int? = null
        private set

    @SerializedName("code")
    @Expose
    var code: String? = null
        private set

    @SerializedName("collect")
    @Expose
    var collect: Int? = null
        private set

    @SerializedName("collect_to")
    @Expose
    var collectTo: Any? = null
        private set

    @SerializedName("contract_id")
    @Expose
    var contractId: Any? = null
        private set

    @SerializedName("contract_note")
    @Expose
    var contractNote: Any? = null
        private set

    @SerializedName("country_phone_code")
    @Expose
    var countryPhoneCode: String? = null
        private set

    /**
     * Timestamps are kept as the raw text the server sends, and nothing here parses or validates
     * them. Ordering them as strings is only meaningful if every value shares one fixed-width
     * format.
     */
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
        private set

    @SerializedName("current_hostel")
    @Expose
    var currentHostel: Any? = null
        private set

    @SerializedName("current_room")
    @Expose
    var currentRoom: Any? = null
        private set

    @SerializedName("customer_image")
    @Expose
    var customerImage: Any? = null
        private set

    @SerializedName("date_action")
    @Expose
    var dateAction: String? = null
        private set

    @SerializedName("date_contract")
    @Expose
    var dateContract: String? = null
        private set

    @SerializedName("date_enable")
    @Expose
    var dateEnable: String? = null
        private set

    @SerializedName("date_end_contract")
    @Expose
    var dateEndContract: String? = null
        private set

    @SerializedName("date_end_residence")
    @Expose
    var dateEndResidence: Any? = null
        private set

    /**
     * date_join, date_joined and join_date are three separate keys, and each property is filled
     * only from its own exact key. One being set says nothing about the others, and the last of
     * the three is typed Any?.
     */
    @SerializedName("date_join")
    @Expose
    var dateJoin: String? = null
        private set

    @SerializedName("date_joined")
    @Expose
    var dateJoined: String? = null
        private set

    @SerializedName("date_send_notification")
    @Expose
    var dateSendNotification: Any? = null
        private set

    @SerializedName("date_voucher")
    @Expose
    var dateVoucher: Int? = null
        private set

    @SerializedName("day_collect")
    @Expose
    var dayCollect: Int? = null
        private set

    @SerializedName("day_generate_money_info")
    @Expose
    var dayGenerateMoneyInfo: Any? = null
        private set

    @SerializedName("day_remind_empty_room")
    @Expose
    var dayRemindEmptyRoom: Int? = null
        private set

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: String? = null
        private set

    @SerializedName("deposit")
    @Expose
    var deposit: Int? = null
        private set

    @SerializedName("district_id")
    @Expose
    var districtId: Any? = null
        private set

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null
        private set

    @SerializedName("domain")
    @Expose
    var domain: Any? = null
        private set

    @SerializedName("email")
    @Expose
    var email: Any? = null
        private set

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null
        private set

    @SerializedName("expire_date_owner")
    @Expose
    var expireDateOwner: Any? = null
        private set

    @SerializedName("facebook_id")
    @Expose
    var facebookId: Any? = null
        private set

    @SerializedName("first_add_renter")
    @Expose
    var firstAddRenter: Int? = null
        private set

    @SerializedName("first_name")
    @Expose
    var firstName: Any? = null
        private set

    @SerializedName("folk")
    @Expose
    var folk: Any? = null
        private set

    @SerializedName("from")
    @Expose
    var from: Int? = null
        private set

    @SerializedName("gender")
    @Expose
    var gender: Any? = null
        private set

    @SerializedName("google_id")
    @Expose
    var googleId: Any? = null
        private set

    /**
     * hostel is parsed as a nested object, while hostelId and hostelName come from their own keys.
     * Nothing here checks that hostelId equals the nested object's id, so either side can be null
     * or disagree.
     */
    @SerializedName("hostel")
    @Expose
    var hostel: Hostel? = null
        private set

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
        private set

    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set

    @SerializedName("id_number")
    @Expose
    var idNumber: Any? = null
        private set

    @SerializedName("id_number_back")
    @Expose
    var idNumberBack: Any? = null
        private set

    @SerializedName("id_number_date")
    @Expose
    var idNumberDate: Any? = null
        private set

    @SerializedName("id_number_front")
    @Expose
    var idNumberFront: Any? = null
        private set

    @SerializedName("id_number_location")
    @Expose
    var idNumberLocation: Any? = null
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set

    @SerializedName("ios_token")
    @Expose
    var iosToken: Any? = null
        private set

    /**
     * For a Kotlin property whose name starts with is, the JVM getter is isAcceptNews() and the
     * setter is setAcceptNews(). Java callers see those names, and the getter returns a nullable
     * Integer, not a boolean.
     */
    @SerializedName("is_accept_news")
    @Expose
    var isAcceptNews: Int? = null
        private set

    @SerializedName("is_agent")
    @Expose
    var isAgent: Int? = null
        private set

    @SerializedName("is_allow_cycle")
    @Expose
    var isAllowCycle: Int? = null
        private set

    @SerializedName("is_collected")
    @Expose
    var isCollected: Int? = null
        private set

    @SerializedName("is_connect_facebook")
    @Expose
    var isConnectFacebook: Int? = null
        private set

    @SerializedName("is_connect_google")
    @Expose
    var isConnectGoogle: Int? = null
        private set

    @SerializedName("is_deposit")
    @Expose
    var isDeposit: Int? = null
        private set

    @SerializedName("is_fb_first")
    @Expose
    var isFbFirst: Int? = null
        private set

    @SerializedName("is_over_date")
    @Expose
    var isOverDate: Int? = null
        private set

    @SerializedName("is_owner_first")
    @Expose
    var isOwnerFirst: Int? = null
        private set

    @SerializedName("is_partner_logo")
    @Expose
    var isPartnerLogo: Int? = null
        private set

    @SerializedName("is_return_deposit")
    @Expose
    var isReturnDeposit: Int? = null
        private set

    @SerializedName("is_return_money_info")
    @Expose
    var isReturnMoneyInfo: Int? = null
        private set

    @SerializedName("is_self_register")
    @Expose
    var isSelfRegister: Int? = null
        private set

    @SerializedName("is_statistic")
    @Expose
    var isStatistic: Int? = null
        private set

    @SerializedName("job")
    @Expose
    var job: Any? = null
        private set

    @SerializedName("job_address")
    @Expose
    var jobAddress: Any? = null
        private set

    @SerializedName("join_date")
    @Expose
    var joinDate: Any? = null
        private set

    @SerializedName("last_find_at")
    @Expose
    var lastFindAt: Any? = null
        private set

    @SerializedName("last_invoice_at")
    @Expose
    var lastInvoiceAt: Any? = null
        private set

    @SerializedName("last_invoice_id")
    @Expose
    var lastInvoiceId: Any? = null
        private set

    @SerializedName("last_login_at")
    @Expose
    var lastLoginAt: Any? = null
        private set

    @SerializedName("last_name")
    @Expose
    var lastName: Any? = null
        private set

    @SerializedName("leave_day")
    @Expose
    var leaveDay: Any? = null
        private set

    @SerializedName("money_info_id")
    @Expose
    var moneyInfoId: Any? = null
        private set

    @SerializedName("money_info_name")
    @Expose
    var moneyInfoName: Any? = null
        private set

    /**
     * moneyInfoType is coerced to Int?, while moneyInfoId and moneyInfoName are Any?. A numeric id
     * from the latter therefore needs the Double handling described above.
     */
    @SerializedName("money_info_type")
    @Expose
    var moneyInfoType: Int? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("nation")
    @Expose
    var nation: Any? = null
        private set

    @SerializedName("note")
    @Expose
    var note: Any? = null
        private set

    @SerializedName("number_hostels")
    @Expose
    var numberHostels: Int? = null
        private set

    @SerializedName("number_interacts")
    @Expose
    var numberInteracts: Int? = null
        private set

    @SerializedName("number_rooms")
    @Expose
    var numberRooms: Int? = null
        private set

    @SerializedName("number_view_leads")
    @Expose
    var numberViewLeads: Int? = null
        private set

    @SerializedName("number_zalo_mess")
    @Expose
    var numberZaloMess: Int? = null
        private set

    /**
     * otp and otpExpire are Any?, so the same key can arrive as a String in one response and as a
     * Double in another. Check the runtime type before comparing.
     */
    @SerializedName("otp")
    @Expose
    var otp: Any? = null
        private set

    @SerializedName("otp_expire")
    @Expose
    var otpExpire: Any? = null
        private set

    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null
        private set

    @SerializedName("package_id")
    @Expose
    var packageId: Int? = null
        private set

    @SerializedName("partner_company")
    @Expose
    var partnerCompany: Any? = null
        private set

    @SerializedName("partner_number_staff")
    @Expose
    var partnerNumberStaff: Int? = null
        private set

    @SerializedName("partner_refer")
    @Expose
    var partnerRefer: Any? = null
        private set

    /**
     * payer and receiver are String?, so a JSON number sent for either is stored as its digit text
     * rather than failing.
     */
    @SerializedName("payer")
    @Expose
    var payer: String? = null
        private set

    @SerializedName("payment_method")
    @Expose
    var paymentMethod: String? = null
        private set

    @SerializedName("payment_status")
    @Expose
    var paymentStatus: Int? = null
        private set

    @SerializedName("period")
    @Expose
    var period: Int? = null
        private set

    @SerializedName("phone")
    @Expose
    var phone: String? = null
        private set

    @SerializedName("province_agent_id")
    @Expose
    var provinceAgentId: Any? = null
        private set

    @SerializedName("province_id")
    @Expose
    var provinceId: Any? = null
        private set

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null
        private set

    @SerializedName("receiver")
    @Expose
    var receiver: String? = null
        private set

    @SerializedName("refer_code")
    @Expose
    var referCode: String? = null
        private set

    @SerializedName("refer_date")
    @Expose
    var referDate: Any? = null
        private set

    @SerializedName("refer_id")
    @Expose
    var referId: Any? = null
        private set

    @SerializedName("refer_phone")
    @Expose
    var referPhone: Any? = null
        private set

    @SerializedName("refer_reason")
    @Expose
    var referReason: Int? = null
        private set

    @SerializedName("refer_status")
    @Expose
    var referStatus: Int? = null
        private set

    @SerializedName("reference")
    @Expose
    var reference: Any? = null
        private set

    @SerializedName("register_by")
    @Expose
    var registerBy: Int? = null
        private set

    @SerializedName("religion")
    @Expose
    var religion: Any? = null
        private set

    @SerializedName("remind_empty_room_interval")
    @Expose
    var remindEmptyRoomInterval: Int? = null
        private set

    @SerializedName("renter_id")
    @Expose
    var renterId: Int? = null
        private set

    @SerializedName("renter_signature")
    @Expose
    var renterSignature: String? = null
        private set

    @SerializedName("reserve_id")
    @Expose
    var reserveId: Any? = null
        private set

    @SerializedName("residence")
    @Expose
    var residence: Any? = null
        private set

    @SerializedName("residence_district")
    @Expose
    var residenceDistrict: Any? = null
        private set

    @SerializedName("residence_province")
    @Expose
    var residenceProvince: Any? = null
        private set

    @SerializedName("residence_status")
    @Expose
    var residenceStatus: Any? = null
        private set

    @SerializedName("residence_ward")
    @Expose
    var residenceWard: Any? = null
        private set

    /**
     * room follows the same rule as hostel. The nested Room is built from the room object,
     * independently of roomId and roomName, and a missing or null room object leaves it null.
     */
    @SerializedName("room")
    @Expose
    var room: Room? = null
        private set

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
        private set

    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
        private set

    @SerializedName("room_price")
    @Expose
    var roomPrice: Int? = null
        private set

    @SerializedName("send_notification_first")
    @Expose
    var sendNotificationFirst: Int? = null
        private set

    @SerializedName("spend")
    @Expose
    var spend: Int? = null
        private set

    /**
     * staffOwnerId is Any? while ownerId is Int?, so the same numeric value reads as 7.0 in one
     * and as 7 in the other.
     */
    @SerializedName("staff_owner_id")
    @Expose
    var staffOwnerId: Any? = null
        private set

    @SerializedName("start_date")
    @Expose
    var startDate: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Int? = null
        private set

    @SerializedName("status_email")
    @Expose
    var statusEmail: Int? = null
        private set

    @SerializedName("status_info")
    @Expose
    var statusInfo: Int? = null
        private set

    @SerializedName("status_phone")
    @Expose
    var statusPhone: Int? = null
        private set

    @SerializedName("temp_residence")
    @Expose
    var tempResidence: Any? = null
        private set

    @SerializedName("temp_residence_district")
    @Expose
    var tempResidenceDistrict: Any? = null
        private set

    @SerializedName("temp_residence_province")
    @Expose
    var tempResidenceProvince: Any? = null
        private set

    @SerializedName("temp_residence_ward")
    @Expose
    var tempResidenceWard: Any? = null
        private set

    @SerializedName("token")
    @Expose
    var token: Any? = null
        private set

    @SerializedName("token_active")
    @Expose
    var tokenActive: Any? = null
        private set

    @SerializedName("token_forget_password")
    @Expose
    var tokenForgetPassword: Any? = null
        private set

    @SerializedName("transaction_id")
    @Expose
    var transactionId: Int? = null
        private set

    @SerializedName("type")
    @Expose
    var type: Int? = null
        private set

    @SerializedName("type_action")
    @Expose
    var typeAction: Int? = null
        private set

    /**
     * typeCollectId is String? while typeSpendId is Any?. For the same JSON number 3, the first
     * reads as "3" and the second as 3.0, so the two cannot be compared directly.
     */
    @SerializedName("type_collect_id")
    @Expose
    var typeCollectId: String? = null
        private set

    @SerializedName("type_display_money_info")
    @Expose
    var typeDisplayMoneyInfo: Int? = null
        private set

    @SerializedName("type_purpose")
    @Expose
    var typePurpose: Any? = null
        private set

    @SerializedName("type_rent")
    @Expose
    var typeRent: Int? = null
        private set

    @SerializedName("type_spend_id")
    @Expose
    var typeSpendId: Any? = null
        private set

    /**
     * updatedAt is unparsed text, like createdAt and deletedAt. A non-null deletedAt is only
     * stored here and has no effect on anything else in this class.
     */
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
        private set

    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
        private set

    @SerializedName("ward_id")
    @Expose
    var wardId: Any? = null
        private set

    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null
        private set

    @SerializedName("webpush_token")
    @Expose
    var webpushToken: Any? = null
        private set

    /**
     * zaloId follows the Any? rule. A JSON number becomes a Double, which can lose digits beyond
     * about 15 significant figures, so a long numeric id is only exact if the server sends it as a
     * string.
     */
    @SerializedName("zalo_id")
    @Expose
    var zaloId: Any? = null
        private set

}
