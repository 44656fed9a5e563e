/*
 * Declares the app's HTTP API as a Retrofit service: each method maps one server endpoint to an
 * RxJava Observable, and Retrofit builds the request from the annotations. Each Observable is
 * cold. The request is sent only when it is subscribed, and every new subscription sends it again.
 * Form methods put @Field values in a url-encoded body, multipart methods send each @Part as its
 * own body part, and @Query values go into the URL. In all three, a null argument is left out and
 * a list argument is repeated once per element under the same name. Most replies are parsed into a
 * BaseResponse wrapper around a model type, a few into a bare JsonObject or other object, and
 * methods share no state, so calls can be made in any order.
 */
package com.bradetro.hoantran.itro_host.network

import com.bradetro.hoantran.itro_host.model.Account
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.model.BikeType
import com.bradetro.hoantran.itro_host.model.Bill
import com.bradetro.hoantran.itro_host.model.Blog
import com.bradetro.hoantran.itro_host.model.BusinessStatistic
import com.bradetro.hoantran.itro_host.model.CmndResponse
import com.bradetro.hoantran.itro_host.model.CollectMonth
import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.model.ContactMessageResponse
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.CouponCode
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.model.DetailHomeCashBack
import com.bradetro.hoantran.itro_host.model.Discount
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.model.EWCollection
import com.bradetro.hoantran.itro_host.model.EWRoom
import com.bradetro.hoantran.itro_host.model.EwMonth
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.model.HomeResponse
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.HostelBookmark
import com.bradetro.hoantran.itro_host.model.HostelContract
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.model.Log
import com.bradetro.hoantran.itro_host.model.MapResponse
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.model.MomoResponse
import com.bradetro.hoantran.itro_host.model.NotificationReceive
import com.bradetro.hoantran.itro_host.model.NotificationSent
import com.bradetro.hoantran.itro_host.model.PackagePayment
import com.bradetro.hoantran.itro_host.model.Partner
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.PaymentHistory
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import com.bradetro.hoantran.itro_host.model.PhoneCodeResponse
import com.bradetro.hoantran.itro_host.model.Popup
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.Price
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.ProvinceCashback
import com.bradetro.hoantran.itro_host.model.Quota
import com.bradetro.hoantran.itro_host.model.RemainContract
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.model.ReserveData
import com.bradetro.hoantran.itro_host.model.Residence
import com.bradetro.hoantran.itro_host.model.ResidenceChangeResponse
import com.bradetro.hoantran.itro_host.model.Review
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.model.RoomNote
import com.bradetro.hoantran.itro_host.model.RoomType
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.model.Setting
import com.bradetro.hoantran.itro_host.model.SpendMonth
import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.model.Statistical
import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.model.TenantResponse
import com.bradetro.hoantran.itro_host.model.TopDistrict
import com.bradetro.hoantran.itro_host.model.TopProvince
import com.bradetro.hoantran.itro_host.model.Transaction
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.model.UserQrResponse
import com.bradetro.hoantran.itro_host.model.UserReferred
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bradetro.hoantran.itro_host.model.VoucherDetail
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.model.WardCashBack
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.model.WareHouseDetail
import com.bradetro.hoantran.itro_host.model.WarningElectricWater
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit reads each method's annotations when that method is first invoked and caches the
 * result, unless the client validates eagerly, so a malformed declaration fails at its first call
 * rather than at startup. Paths with a leading slash resolve from the host root and replace any
 * path in the base URL, while paths without one are appended to the base URL's path.
 */
interface NetworkService {

    @FormUrlEncoded
    @POST("/api/v1/login")
    fun login(@FieldMap params: Map<String, String>): Observable<BaseResponse<Data>>

    /**
     * Phone and code are both required and go out as two form fields. The reply is kept as a raw
     * JsonObject inside the wrapper, so the caller reads whatever keys it needs.
     */
    @FormUrlEncoded
    @POST("api/v1/account/redeem-login")
    fun redeemLogin(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseResponse<JsonObject>>

    /**
     * The wrapped payload is parsed as a Boolean. If the server sends JSON that cannot become a
     * Boolean, conversion fails and the Observable emits an error instead of a value.
     */
    @FormUrlEncoded
    @POST("api/v1/account/verify-password")
    fun verifyPassword(@Field("password") pass: String): Observable<BaseResponse<Boolean>>

    /**
     * A null token drops the only field, so the POST then carries an empty form. The reply is
     * parsed as a bare JsonObject, not as a BaseResponse, so the wrapper's fields are not
     * available here.
     */
    @FormUrlEncoded
    @POST("api/v2/account/logout")
    fun logout(@Field("token") token: String?): Observable<JsonObject>

    /**
     * A POST with no parameters at all, so Retrofit sends an empty request body. It shares its
     * path with readNotif, which adds notification_id.
     */
    @POST("api/v1/notification/read")
    fun readAllNotif(): Observable<JsonObject>

    /**
     * Reaches a v2 path through a GET. Because of the leading slash, the path is resolved from the
     * host root whatever path the base URL carries.
     */
    @GET("/api/v2/notification/mark-read-notification")
    fun readAllNotification(): Observable<BaseResponse<Any>>

    /**
     * With a null id the field is omitted. The request then reaches the same path as readAllNotif,
     * but with an empty url-encoded form instead of an empty body.
     */
    @FormUrlEncoded
    @POST("api/v1/notification/read")
    fun readNotif(@Field("notification_id") id: Int?): Observable<BaseResponse<Any>>

    /**
     * A POST with no parameters of its own, sent with an empty body. Nothing in this declaration
     * names the token to refresh. On success the payload has the same Data type that login
     * returns.
     */
    @POST("api/v1/account/refresh-token")
    fun refreshToken(): Observable<BaseResponse<Data>>

    /**
     * The token goes out under the field name android_token. An empty string is still sent as an
     * empty field, because only null would drop it, and the Kotlin type forbids null.
     */
    @FormUrlEncoded
    @POST("api/v1/account/update-token")
    fun updateToken(@Field("android_token") token: String): Observable<BaseResponse<JsonObject>>

    /**
     * Either argument may be null, and each null one is dropped on its own. For example,
     * updateNotificationStatus(5, null) sends only id_v1=5.
     */
    @FormUrlEncoded
    @POST("api/v2/notification/update-status")
    fun updateNotificationStatus(@Field("id_v1") id: Int?, @Field("status") status: Int?): Observable<BaseResponse<Any>>

    /**
     * All three fields are non-null and always sent. The Int type is sent as its decimal text, so
     * 2 becomes type=2.
     */
    @FormUrlEncoded
    @POST("api/v1/account/update-password-accountkit")
    fun updatePasswordAccountKit(
            @Field("type") type: Int,
            @Field("password") password: String,
            @Field("phone") phone: String
    ): Observable<BaseResponse<JsonObject>>

    /**
     * The address is sent as given in the email field, with no checks made in this declaration.
     */
    @FormUrlEncoded
    @POST("api/v1/account/send-email-reset")
    fun sendEmailrResetPassword(@Field("email") email: String): Observable<BaseResponse<JsonObject>>

    /**
     * Both passwords are required and go together in one form body, as current_password and
     * new_password.
     */
    @FormUrlEncoded
    @POST("/api/v1/account/change-password")
    fun resetPass(@Field("current_password") currentPass: String, @Field("new_password") newPass: String): Observable<BaseResponse<Any>>

    /**
     * Sets the password of the account with the given id. Unlike resetPass, no current password is
     * sent.
     */
    @FormUrlEncoded
    @POST("api/v1/account/reset-password-renter")
    fun resetPasswordRenter(@Field("id") id: Int, @Field("password") pass: String): Observable<BaseResponse<Any>>

    /**
     * receiver_id is a String, so the caller converts a numeric id to text first. The reply is a
     * bare JsonObject. The multipart sendMessage further down posts to a conversation path
     * instead.
     */
    @FormUrlEncoded
    @POST("api/v1/notification/send-message")
    fun sendMessage(
            @Field("content") content: String,
            @Field("receiver_id") id: String)
            : Observable<JsonObject>

    /**
     * A GET whose only value rides in the query string. It shares the create-setting path with
     * saveSetting but sends only type_display_money_info and none of saveSetting's four
     * parameters.
     */
    @GET("/api/v1/account/create-setting")
    fun saveInvoiceTypeView(@Query("type_display_money_info") id: Int): Observable<BaseResponse<Any>>

    /**
     * All four values are non-null Ints and always sent, so the caller must supply every flag, not
     * just the one that changed. Each goes out as decimal text, for example money_unit=1.
     */
    @GET("/api/v1/account/create-setting")
    fun saveSetting(
            @Query("allow_renter_make_group") allow_renter_make_group: Int,
            @Query("allow_renter_view_hostel_group") allow_renter_view_hostel_group: Int,
            @Query("allow_renter_view_room_group") allow_renter_view_room_group: Int,
            @Query("money_unit") money_unit: Int
    ): Observable<BaseResponse<Any>>

    /**
     * The reply is parsed into a Setting model inside the wrapper.
     */
    @GET("api/v1/account/get-setting")
    fun getSetting(): Observable<BaseResponse<Setting>>

    /**
     * All five fields are required. The three ids go out as decimal text, and receiver and mover
     * as the given strings.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/create-item-room")
    fun addRoomAsset(
            @Field("item_id") id: Int,
            @Field("room_id") idRoom: Int,
            @Field("warehouse_id") idWareHouse: Int,
            @Field("receiver") receiver: String,
            @Field("mover") mover: String
    ): Observable<BaseResponse<Any>>

    /**
     * A null id drops the field, which leaves an empty form with nothing to identify the record.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/delete-item-room")
    fun deleteRoomAsset(
            @Field("id") id: Int?
    ): Observable<BaseResponse<Any>>


    /**
     * Sends room_export_id where addRoomAsset sends warehouse_id. Otherwise the field set is the
     * same, and all five fields are required.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/move-item")
    fun moveAsset(
            @Field("item_id") id: Int,
            @Field("room_id") idRoom: Int,
            @Field("room_export_id") idRoomExport: Int,
            @Field("receiver") receiver: String,
            @Field("mover") mover: String
    ): Observable<BaseResponse<Any>>

    /**
     * Name, phone, email and password are all non-null and always sent, even when an empty string
     * is passed.
     */
    @FormUrlEncoded
    @POST("api/v1/account/create-staff")
    fun createStaff(
            @Field("name") name: String,
            @Field("phone") phone: String,
            @Field("email") email: String,
            @Field("password") password: String
    ): Observable<BaseResponse<Any>>

    /**
     * permissions[] repeats once per list entry. ["a","b"] is sent as
     * permissions[]=a&permissions[]=b, with the brackets percent-encoded, and an empty list sends
     * no permissions field at all.
     */
    @FormUrlEncoded
    @POST("api/v1/account/create-staff-type")
    fun createStaffType(
            @Field("name") name: String,
            @Field("permissions[]") key: ArrayList<String>
    ): Observable<BaseResponse<Any>>

    /**
     * Only id may be null. The other four fields are always sent, so the caller passes every
     * value, not just the changed ones.
     */
    @FormUrlEncoded
    @POST("api/v1/account/update-staff")
    fun updateStaff(
            @Field("id") id: Int?,
            @Field("name") name: String,
            @Field("phone") phone: String,
            @Field("email") email: String,
            @Field("password") password: String
    ): Observable<BaseResponse<Any>>

    /**
     * Same field layout as createStaffType plus an id. A null id is dropped, while an empty
     * permissions list simply adds no permissions[] fields.
     */
    @FormUrlEncoded
    @POST("api/v1/account/update-staff-type")
    fun updateStaffType(
            @Field("id") id: Int?,
            @Field("name") name: String,
            @Field("permissions[]") permissions: ArrayList<String>
    ): Observable<BaseResponse<Any>>

    /**
     * Sends two repeated fields, each Int through its text form. hostels [3, 7] with permissions
     * ["x"] becomes hostels[]=3&hostels[]=7&permissions[]=x.
     */
    @FormUrlEncoded
    @POST("api/v1/account/update-staff-permissions")
    fun updateStaffPermission(
            @Field("id") id: Int?,
            @Field("hostels[]") hostels: ArrayList<Int>,
            @Field("permissions[]") permissions: ArrayList<String>
    ): Observable<BaseResponse<Any>>

    /**
     * The reply is parsed as a list of Staff. A JSON shape that does not match makes the
     * Observable emit an error.
     */
    @GET("api/v1/account/staffs")
    fun getListStaff(): Observable<BaseResponse<List<Staff>>>

    /**
     * Returns the staff types, the records that createStaffType, updateStaffType and
     * deleteStaffType manage.
     */
    @GET("api/v1/account/staff-type")
    fun getListStaffType(): Observable<BaseResponse<List<StaffType>>>

    /**
     * The permission list parsed here is a separate call from getSystemPermission, which returns
     * PermissionGroup entries.
     */
    @GET("api/v1/account/permissions")
    fun getPermissions(): Observable<BaseResponse<List<Permission>>>

    /**
     * Both name and reference are required strings.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/create-item-type")
    fun createAssetType(
            @Field("name") name: String,
            @Field("reference") reference: String
    ): Observable<BaseResponse<Any>>

    /**
     * price is a nullable Long: null drops the field, and 150000 goes out as price=150000.
     * warehouse_id and item_type_id are dropped the same way when null, while name, reference and
     * status are always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/create-item")
    fun createAsset(
            @Field("name") name: String,
            @Field("reference") reference: String,
            @Field("warehouse_id") idWareHouse: Int?,
            @Field("item_type_id") idAssetType: Int?,
            @Field("price") price: Long?,
            @Field("status") status: String
    ): Observable<BaseResponse<Any>>

    /**
     * Only a name is sent. The server's reply comes back untyped as Any.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/create")
    fun createWarehouse(@Field("name") name: String): Observable<BaseResponse<Any>>

    /**
     * A null id leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/delete-warehouse")
    fun deleteWareHouse(
            @Field("id") id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * Name comes before id in the parameter list, and a null id is dropped while name is always
     * sent.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/update")
    fun updateWareHouse(
            @Field("name") name: String,
            @Field("id") id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * Same fields as createAssetType plus an id, which is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/update-item-type")
    fun updateAssetType(
            @Field("name") name: String,
            @Field("reference") reference: String,
            @Field("id") id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * A null id leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/v1/warehouse/delete-item-type")
    fun deleteAssetType(
            @Field("id") id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * Takes a non-null Int, so an id is always sent, unlike the nullable ids of the warehouse
     * deletes.
     */
    @FormUrlEncoded
    @POST("api/v1/account/delete-staff")
    fun deleteStaff(@Field("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * Like deleteStaff, a non-null id is always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/account/delete-staff-type")
    fun deleteStaffType(@Field("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * province_id is a String, so the caller passes the id as text, giving ?province_id=<text>.
     */
    @GET("api/v1/util/district")
    fun district(@Query("province_id") id: String): Observable<BaseResponse<List<District>>>

    /**
     * Both values are required Ints. allow_tenant_reply goes out as decimal text, for example 0 or
     * 1.
     */
    @FormUrlEncoded
    @POST("/api/v2/conversation/update-allow-tenant-reply")
    fun tenantReply(
            @Field("conversation_id") conversation_id: Int,
            @Field("allow_tenant_reply") allow_tenant_reply: Int
    ): Observable<BaseResponse<Any>>

    /**
     * Any field passed as null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("api/v1/residence/create-change")
    fun createChangeResidence(
            @Field("user_id") userId: Int?,
            @Field("user_create_name") userCreateName: String?,
            @Field("user_create_gender") userCreateGender: String?,
            @Field("user_create_id_number") userCreateIdNumber: String?,
            @Field("user_create_passport_number") userCreatePassportNumber: String?,
            @Field("user_create_residence_location") userCreateResidenceLocation: String?,
            @Field("user_create_current_address") userCreateCurrentAddress: String?,
            @Field("user_create_phone") userCreatePhone: String?,
            @Field("name") name: String?, @Field("gender") gender: String?,
            @Field("birthday") birthday: String?,
            @Field("folk") folk: String?,
            @Field("nationality") nationality: String?,
            @Field("id_number") idNumber: String?,
            @Field("passport_number") passPortNumber: String?,
            @Field("birth_location") birthLocation: String?,
            @Field("hometown") homeTown: String?,
            @Field("job") job: String?,
            @Field("residence_location") residenceLocation: String?,
            @Field("current_address") currentAddress: String?,
            @Field("phone") phone: String?,
            @Field("owner_name") ownerName: String?,
            @Field("owner_relation") ownerRelation: String?,
            @Field("change_content") changeContent: String?,
            @Field("users") users: String?,
            @Field("user_name") userName: String?,
            @Field("user_birthday") userBirthday: String?,
            @Field("user_blood_type") userBloodType: String?,
            @Field("user_gender") userGender: String?,
            @Field("marriage_status") marriageStatus: Int?,
            @Field("location_birthday") locationBirthday: String?,
            @Field("religion") religion: String?,
            @Field("residence") residence: String?,
            @Field("current_location") currentLocation: String?,
            @Field("name_father") nameFather: String?,
            @Field("nationality_father") nationalityFather: String?,
            @Field("id_number_father") idNumberFather: String?,
            @Field("name_mother") nameMother: String?,
            @Field("nationality_mother") nationalityMother: String?,
            @Field("id_number_mother") idNumberMother: String?,
            @Field("name_wife") nameWife: String?,
            @Field("nationality_wife") nationalityWife: String?,
            @Field("id_number_wife") idNumberWife: String?,
            @Field("collect_owner_name") collectOwnerName: String?,
            @Field("id_number_owner") idNumberOwner: String?,
            @Field("collect_owner_relation") collectOwnerRelation: String?,
            @Field("number_residence") numberResidence: String?,
            @Field("date") date: String?,
            @Field("type") type: Int?,
            @Field("name_represent") nameRepresent: String?,
            @Field("nationality_represent") nationalityRepresent: String?,
            @Field("id_number_represent") idNumberRepresent: String?
    ): Observable<BaseResponse<Any>>

    /**
     * A POST whose only form field is user_id, which is dropped when null. The payload is a String
     * inside the wrapper.
     */
    @FormUrlEncoded
    @POST("api/v1/residence/print")
    fun getResidenceInfo(@Field("user_id") userId: Int?): Observable<BaseResponse<String>>

    /**
     * Same shape as getResidenceInfo, against the print-change path.
     */
    @FormUrlEncoded
    @POST("api/v1/residence/print-change")
    fun getResidencePrintChange(@Field("user_id") userId: Int?): Observable<BaseResponse<String>>

    /**
     * A null userId drops the query, so the GET then goes out with no user_id at all.
     */
    @GET("api/v1/residence/item")
    fun getResidenceData(@Query("user_id") userId: Int?): Observable<BaseResponse<Residence>>

    /**
     * Both queries are nullable, and each null one is left off the URL on its own.
     */
    @GET("api/v1/residence/item-change")
    fun getResidenceChange(@Query("user_id") userId: Int?,
                           @Query("type") type: Int?)
            : Observable<BaseResponse<ResidenceChangeResponse>>

    /**
     * Every field is nullable and dropped when null, so a partial record sends only its filled
     * fields. The birth date travels as three separate text fields, day_birth, month_birth and
     * year_birth, whose format is left to the caller.
     */
    @FormUrlEncoded
    @POST("api/v1/residence/create")
    fun createResidence(
            @Field("user_id") userId: Int?,
            @Field("name") name: String?,
            @Field("other_name") otherName: String?,
            @Field("day_birth") dateBirth: String?,
            @Field("month_birth") monthBirth: String?,
            @Field("year_birth") yearBirth: String?,
            @Field("gender") gender: String?,
            @Field("birth_location") birthLocation: String?,
            @Field("hometown") homeTown: String?,
            @Field("folk") folk: String?,
            @Field("religion") religion: String?,
            @Field("nationality") nationality: String?,
            @Field("id_number") idNumber: String?,
            @Field("passport_number") passportNumber: String?,
            @Field("residence_location") residenceLocation: String?,
            @Field("current_address") currentAddress: String?,
            @Field("learning") learning: String?,
            @Field("skill") skill: String?,
            @Field("folk_lang") folkLang: String?,
            @Field("foreign_lang") foreignLang: String?,
            @Field("job") job: String?,
            @Field("summarize_yourself") summarizeYourself: String?,
            @Field("criminal") criminal: String?,
            @Field("summarize_family") summarizeFamily: String?
    ): Observable<BaseResponse<Any>>

    /**
     * Same pattern as district, one level down: the district id is passed as text in district_id.
     */
    @GET("api/v1/util/ward")
    fun ward(@Query("district_id") id: String): Observable<BaseResponse<List<Ward>>>

    // region Home
    @GET("/api/v1/hostel/current-hostel")
    fun getCurrentHostel(): Observable<BaseResponse<CurrentHostel>>

    /**
     * Same request as the no-argument overload, plus an authorization header taken from token for
     * this one call. The value is sent exactly as given, so any scheme prefix must already be part
     * of the string.
     */
    @GET("/api/v1/hostel/current-hostel")
    fun getCurrentHostel(@Header("authorization") token: String): Observable<BaseResponse<CurrentHostel>>

    /**
     * No parameters. The reply is a list of Hostel.
     */
    @GET("/api/v1/hostel/list")
    fun hostelList(): Observable<BaseResponse<List<Hostel>>>

    /**
     * A relative path without the api prefix, appended to the base URL's path. Both this and
     * getRoomTypeList are parsed as List<Hostel>.
     */
    @GET("common/hostel-types")
    fun getHostelTypeList(): Observable<BaseResponse<List<Hostel>>>

    /**
     * Same base-relative common/ path style as getHostelTypeList. The reply is parsed as
     * List<Hostel>.
     */
    @GET("common/room-types")
    fun getRoomTypeList(): Observable<BaseResponse<List<Hostel>>>

    /**
     * Province list parsed as ProvinceCashback. province() further down reads a different path and
     * returns Province.
     */
    @GET("common/provinces")
    fun provinceCashBack(): Observable<BaseResponse<List<ProvinceCashback>>>

    /**
     * Takes the province id as text, mirroring district but against the common/ path.
     */
    @GET("common/districts")
    fun districtCashBack(@Query("province_id") id: String): Observable<BaseResponse<List<DistrictCashBack>>>

    /**
     * Takes the district id as text, mirroring ward but against the common/ path.
     */
    @GET("common/wards")
    fun wardCashBack(@Query("district_id") id: String): Observable<BaseResponse<List<WardCashBack>>>

    /**
     * A null type drops the query, which fetches the popup list without a type filter.
     */
    @GET("api/v1/popup/list")
    fun getListPopup(@Query("type") type: Int?): Observable<BaseResponse<List<Popup>>>

    /**
     * The payload is kept as a raw JsonObject, so the keys it holds are read by the caller, not
     * mapped to a model.
     */
    @GET("/api/v1/util/trans")
    fun getKeyLanguage(): Observable<BaseResponse<JsonObject>>

    // endregion

    // region Report
    @GET("api/v1/electric-water/payment-in-month")
    fun getPaymentInMonth(@Query("month") month: String): Observable<BaseResponse<List<EWCollection>>>

    /**
     * id_hostel is nullable, and null leaves hostel_id out while start_date and end_date are
     * always sent.
     */
    @GET("api/v1/dashboard/stat-2")
    fun getStatistic(
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("hostel_id") id_hostel: Int?): Observable<BaseResponse<Statistical>>

    /**
     * The month argument is sent as start_date and end as end_date. A null id drops hostel_id and
     * a null limit drops limit, while type and offset are always in the URL.
     */
    @GET("api/v1/dashboard/filter-payment")
    fun getListUnpaidPayment(
            @Query("hostel_id") id: Int?,
            @Query("start_date") month: String,
            @Query("end_date") end: String,
            @Query("type") type: String,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int
    ): Observable<BaseResponse<List<Invoice>>>

    /**
     * No parameters. The payload is a single String inside the wrapper.
     */
    @GET("api/v1/report/deposit")
    fun getCustomerDebt(): Observable<BaseResponse<String>>

    /**
     * Same shape as getCustomerDebt, on the rent-status path.
     */
    @GET("api/v1/report/rent-status")
    fun getRentStatus(): Observable<BaseResponse<String>>

    /**
     * Collect and spend rows of the months from monthFrom to monthTo, optionally narrowed to a
     * hostel, a room and collect/spend types.
     */
    @GET("api/v1/report/business-statistic")
    fun getBusinessStatistic(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("start_date") monthFrom: String?,
            @Query("end_date") monthTo: String?,
            @Query("type_collect_ids[]") collectType: ArrayList<Int>?,
            @Query("type_spend_ids[]") spendsType: ArrayList<Int>?,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<BaseResponse<BusinessStatistic>>

    // endregion

    // region Payment
    @GET("api/v1/money/contract-deposit")
    fun getDeposit(
            @Query("hostel_id") hostelId: Int,
            @Query("status") status: Int,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("room_id") roomId: Int
    ):
            Observable<BaseResponse<List<Deposit>>>

    /**
     * Hostel and room ids are nullable and dropped when null. The two dates, type, limit and
     * offset are always sent.
     */
    @GET("api/v1/money/current-deposit")
    fun getCurrentDeposit(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("type") type: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<BaseResponse<List<Deposit>>>

    /**
     * contract_id and end_contract_date are both required. The date string is sent as given, with
     * no format check here.
     */
    @GET("api/v1/money/remain-contract")
    fun getRemainContract(
            @Query("contract_id") contract_id: Int,
            @Query("end_contract_date") date: String
    ): Observable<BaseResponse<RemainContract>>

    /**
     * Fetches one collect or spend record by id, parsed as Payment.
     */
    @GET("api/v1/money/get-detail-collect-spend")
    fun getDetailPayment(@Query("id") id: Int): Observable<BaseResponse<Payment>>

    /**
     * The leading slash resolves from the host root, and a null id drops the query.
     */
    @GET("/api/v1/electric-water/detail")
    fun getDetailElectrict(@Query("id") id: Int?): Observable<BaseResponse<WaterElectric>>

    /**
     * Any of the three nullable values can be omitted. is_zalo, like the other Int flags here,
     * goes out as decimal text.
     */
    @GET("api/v1/money/print-money-info-month")
    fun getBillMonthPDF(
            @Query("money_info_id") id: Int?,
            @Query("contract_id") contractId: Int?,
            @Query("is_zalo") isZalo: Int?): Observable<BaseResponse<String>>

    /**
     * Same query style as getBillMonthPDF, but identified only by money_info_id.
     */
    @GET("api/v1/money/print-money-info")
    fun getBillPDF(@Query("money_info_id") id: Int?,
                   @Query("is_zalo") isZalo: Int?): Observable<BaseResponse<String>>

    /**
     * Keyed by month text and contract id instead of a money_info_id. Each of the three is dropped
     * when null.
     */
    @GET("api/v1/money/print-money-info-room-service")
    fun getBillRoomAndServicePDF(
            @Query("month") month: String?,
            @Query("contract_id") contractId: Int?,
            @Query("is_zalo") isZalo: Int?): Observable<BaseResponse<String>>

    /**
     * Needs only the contract. is_zalo is dropped when null.
     */
    @GET("api/v1/money/print-money-info-contract-unpaid")
    fun getBillUnpaidPDF(
            @Query("contract_id") contractId: Int?,
            @Query("is_zalo") isZalo: Int?): Observable<BaseResponse<String>>

    /**
     * hostel_id is a required Int. The payload is a String inside the wrapper.
     */
    @GET("api/v1/money/print-all-unpaid-contract-by-hostel")
    fun getAllBillUnpaid(@Query("hostel_id") id: Int): Observable<BaseResponse<String>>

    /**
     * sendAllUnpair targets this same path with a nullable id and an Any payload instead of a
     * String.
     */
    @GET("api/v1/money/send-all-unpaid-by-hostel")
    fun sendAllBillUnpaid(@Query("hostel_id") id: Int): Observable<BaseResponse<String>>

    /**
     * Both ids are required. The reply is the list of PaymentHistory rows.
     */
    @GET("api/v1/money/paid-history")
    fun getListPaymentHistory(@Query("room_id") roomId: Int,
                              @Query("money_info_id") paymentId: Int
    ):
            Observable<BaseResponse<List<PaymentHistory>>>

    /**
     * A null type is dropped, while start and end are always sent. Each of the three ids is
     * dropped when null.
     */
    @GET("api/v1/money/list")
    fun getListPayment(@Query("hostel_id") id: Int?,
                       @Query("room_id") roomId: Int?,
                       @Query("contract_id") contractId: Int?,
                       @Query("start_date") start: String,
                       @Query("end_date") end: String,
                       @Query("type") type: String?
    ):
            Observable<BaseResponse<List<InvoiceMonth>>>

    /**
     * Same parameters as getListPayment but against list-before, and type is required here.
     */
    @GET("api/v1/money/list-before")
    fun getListPayment2(@Query("hostel_id") id: Int?,
                        @Query("room_id") roomId: Int?,
                        @Query("contract_id") contractId: Int?,
                        @Query("start_date") start: String,
                        @Query("end_date") end: String,
                        @Query("type") type: String
    ):
            Observable<BaseResponse<List<InvoiceMonth>>>

    /**
     * Shares voucher-config with setInvoiceNote. This GET reads the note, and the POST below
     * writes it.
     */
    @GET("api/v1/money/voucher-config")
    fun getInvoiceNote(@Query("hostel_id") id: Int): Observable<BaseResponse<String>>

    /**
     * Writes the text that getInvoiceNote reads. Both fields are required.
     */
    @FormUrlEncoded
    @POST("api/v1/money/voucher-config")
    fun setInvoiceNote(@Field("hostel_id") id: Int, @Field("content") content: String): Observable<BaseResponse<Any>>

    /**
     * Ids are nullable Ints here. getStatisticCollect uses the same path with required String ids
     * and no user_id.
     */
    @GET("api/v1/money/get-collect")
    fun getListCollect(@Query("hostel_id") hostel_id: Int?,
                       @Query("room_id") room_id: Int?,
                       @Query("user_id") user_id: Int?,
                       @Query("start_date") start: String,
                       @Query("end_date") end: String): Observable<BaseResponse<List<CollectMonth>>>

    /**
     * Every value is a required String, so hostel_id and room_id are always in the URL, even as
     * empty text.
     */
    @GET("api/v1/money/get-collect")
    fun getStatisticCollect(@Query("hostel_id") hostel_id: String,
                            @Query("room_id") room_id: String,
                            @Query("start_date") start: String,
                            @Query("end_date") end: String): Observable<BaseResponse<List<CollectMonth>>>

    /**
     * The renter_id argument goes out as user_id. Null ids are dropped.
     */
    @GET("api/v1/money/get-spend")
    fun getListSpend(@Query("hostel_id") hostel_id: Int?,
                     @Query("room_id") room_id: Int?,
                     @Query("user_id") renter_id: Int?,
                     @Query("start_date") start: String,
                     @Query("end_date") end: String): Observable<BaseResponse<List<SpendMonth>>>

    /**
     * No parameters. The reply is the list of collect types that the type CRUD methods below
     * manage.
     */
    @GET("api/v1/money/get-type-collect")
    fun getListCollectType(): Observable<BaseResponse<List<CollectType>>>

    /**
     * The spend-type counterpart of getListCollectType.
     */
    @GET("api/v1/money/list-type-spend")
    fun getListSpendType(): Observable<BaseResponse<List<SpendType>>>

    /**
     * The reason argument is sent under the field name name.
     */
    @FormUrlEncoded
    @POST("api/v1/money/create-type-collect")
    fun addCollectType(@Field("name") reason: String): Observable<BaseResponse<Any>>

    /**
     * A null id is dropped, while name is always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/money/edit-type-collect")
    fun updateCollectType(@Field("id") id: Int?,
                          @Field("name") reason: String): Observable<BaseResponse<Any>>

    /**
     * A null id leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/v1/money/delete-type-collect")
    fun deleteCollectType(@Field("id") id: Int?): Observable<BaseResponse<Any>>

    /**
     * The reason argument is sent as name, like addCollectType.
     */
    @FormUrlEncoded
    @POST("api/v1/money/create-type-spend")
    fun addSpendType(@Field("name") reason: String): Observable<BaseResponse<Any>>

    /**
     * Mirrors updateCollectType for spend types.
     */
    @FormUrlEncoded
    @POST("api/v1/money/edit-type-spend")
    fun updateSpendType(@Field("id") id: Int?,
                        @Field("name") reason: String): Observable<BaseResponse<Any>>

    /**
     * The taskId argument goes out as id.
     */
    @FormUrlEncoded
    @POST("api/v1/money/delete-type-spend")
    fun deleteSpendType(@Field("id") taskId: Int?): Observable<BaseResponse<Any>>

    /**
     * Every RequestBody becomes a form-data part named by its annotation. roomId and hostelId may
     * be null and are then left out. Each images entry carries its own part name and content, and
     * an empty list adds no image parts.
     */
    @Multipart
    @POST("api/v1/money/collect")
    fun createCollect(
            @Part("amount") amount: RequestBody,
            @Part("room_id") roomId: RequestBody?,
            @Part("hostel_id") hostelId: RequestBody?,
            @Part("name") name: RequestBody,
            @Part("date_action") dateAction: RequestBody,
            @Part("payer") payer: RequestBody,
            @Part("payment_method") paymentMethod: RequestBody,
            @Part("note") note: RequestBody,
            @Part("type_collect_id") type: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * deleted_files[] is a list of Ints, so each id becomes its own part under that name, its body
     * produced by the configured request-body converter rather than given as a RequestBody. The
     * receiver argument is sent as payer.
     */
    @Multipart
    @POST("api/v1/money/update-collect")
    fun updateCollect(
            @Part("id") id: RequestBody,
            @Part("amount") amount: RequestBody,
            @Part("name") name: RequestBody,
            @Part("date_action") dateAction: RequestBody,
            @Part("payer") receiver: RequestBody,
            @Part("payment_method") paymentMethod: RequestBody,
            @Part("note") note: RequestBody,
            @Part("type_collect_id") type: RequestBody,
            @Part("deleted_files[]") deletedImages: ArrayList<Int>,
            @Part images: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * The five repeat parts after images are all required RequestBodies, so a non-repeating spend
     * still sends values for them. Parts follow parameter order, so the image parts come before
     * the repeat parts in the body.
     */
    @Multipart
    @POST("api/v1/money/spend")
    fun createSpend(
            @Part("amount") amount: RequestBody,
            @Part("room_id") roomId: RequestBody?,
            @Part("hostel_id") hostelId: RequestBody?,
            @Part("type_purpose") type: RequestBody,
            @Part("name") name: RequestBody,
            @Part("date_action") dateAction: RequestBody,
            @Part("receiver") receiver: RequestBody,
            @Part("payment_method") paymentMethod: RequestBody,
            @Part("note") note: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("repeat_every") repeat_every: RequestBody,
            @Part("repeat_every_custom") repeat_every_custom: RequestBody,
            @Part("repeat_type_custom") repeat_type_custom: RequestBody,
            @Part("cycles") cycles: RequestBody,
            @Part("unlimited_cycles") unlimited_cycles: RequestBody
    ): Observable<BaseResponse<JsonObject>>

    /**
     * Same repeat parts as createSpend plus id and deleted_files[]. The deleted ids are sent one
     * part each, as in updateCollect.
     */
    @Multipart
    @POST("api/v1/money/edit-spend")
    fun updateSpend(
            @Part("id") id: RequestBody,
            @Part("amount") amount: RequestBody,
            @Part("name") name: RequestBody,
            @Part("date_action") dateAction: RequestBody,
            @Part("receiver") receiver: RequestBody,
            @Part("payment_method") paymentMethod: RequestBody,
            @Part("note") note: RequestBody,
            @Part("type_purpose") type: RequestBody,
            @Part("deleted_files[]") deletedImages: ArrayList<Int>,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("repeat_every") repeat_every: RequestBody,
            @Part("repeat_every_custom") repeat_every_custom: RequestBody,
            @Part("repeat_type_custom") repeat_type_custom: RequestBody,
            @Part("cycles") cycles: RequestBody,
            @Part("unlimited_cycles") unlimited_cycles: RequestBody
    ): Observable<BaseResponse<JsonObject>>

    /**
     * One deletion path serves both collects and spends, keyed only by id.
     */
    @FormUrlEncoded
    @POST("api/v1/money/delete")
    fun deleteCollectSpend(@Field("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * room_id and both dates are required. The reply is parsed as CollectMonth rows.
     */
    @GET("/api/v1/money/paid-room")
    fun getMoneyPaid(@Query("room_id") roomId: Int,
                     @Query("start_date") startDate: String,
                     @Query("end_date") endDate: String): Observable<BaseResponse<List<CollectMonth>>>


    /**
     * A null month is dropped. contractId is a non-null Int here.
     */
    @GET("api/v1/money/detail-money-info-room-service")
    fun getDetailBillRoomAndService(
            @Query("month") month: String?,
            @Query("contract_id") contractId: Int
    ):
            Observable<BaseResponse<Bill>>

    /**
     * Reads a Bill by money_info_id. It shares the Bill type with the other detail-money-info
     * calls below.
     */
    @GET("api/v1/money/detail-money-info")
    fun getDetailBill(@Query("money_info_id") id: Int): Observable<BaseResponse<Bill>>

    /**
     * The billId argument goes out as money_info_id, together with a required contract_id.
     */
    @GET("api/v1/money/detail-money-info-month")
    fun getDetailBillMonth(@Query("money_info_id") billId: Int,
                           @Query("contract_id") contractId: Int): Observable<BaseResponse<Bill>>

    /**
     * The id argument is sent as contract_id.
     */
    @GET("api/v1/money/detail-money-info-room-unpaid")
    fun getDetailBillUnpaid(@Query("contract_id") id: Int): Observable<BaseResponse<Bill>>

    /**
     * Both values are required. getDetailVocherUpdate reads the same path with nullable values and
     * an extra contract_id.
     */
    @GET("api/v1/money/detail-voucher")
    fun getDetailVoucher(@Query("room_id") room_id: Int,
                         @Query("month") month: String): Observable<BaseResponse<VoucherDetail>>

    /**
     * Returns a raw JsonObject inside the wrapper rather than Any.
     */
    @FormUrlEncoded
    @POST("api/v1/money/delete-voucher")
    fun deleteBill(@Field("id") id: Int): Observable<BaseResponse<JsonObject>>


    /**
     * All three values are required Strings, sent as given.
     */
    @GET("api/v1/money/current-money-info")
    fun getListTenantInvoice(@Query("start_date") start: String,
                             @Query("end_date") end: String,
                             @Query("type") type: String): Observable<BaseResponse<List<InvoiceMonth>>>

    /**
     * Each of the three nullable values is dropped on its own, so a call can send only
     * contract_id.
     */
    @GET("api/v1/money/detail-voucher")
    fun getDetailVocherUpdate(@Query("room_id") room_id: Int?,
                              @Query("month") month: String?,
                              @Query("contract_id") contractId: Int?): Observable<BaseResponse<VoucherDetail>>

    /**
     * delta is a String sent as is. The computed amount comes back as an Int, which caps it at Int
     * range.
     */
    @GET("api/v1/money/calculate-ew")
    fun getMoney(
            @Query("room_id") room_id: Int?,
            @Query("fee_id") fee_id: Int?,
            @Query("delta") delta: String,
            @Query("type") type: Int?): Observable<BaseResponse<Int>>

    /**
     * A POST whose five values all ride in the URL query, with no form or body parameter, so
     * Retrofit sends an empty body. content goes out as coupon_code, and roomsID as one rooms
     * string whose format the caller builds.
     */
    @POST("api/v1/payment/process-order")
    fun postProcessOrder(
            @Query("coupon_code") content: String,
            @Query("package_id") packageID: String,
            @Query("rooms") roomsID: String,
            @Query("month") month: String,
            @Query("payment_type") paymentType: String)
            : Observable<BaseResponse<String>>

    /**
     * Both values are required Strings. The reply is parsed as EwMonth rows.
     */
    @GET("api/v1/electric-water/item-hostel")
    fun getStatisticEW(@Query("month") month: String,
                       @Query("hostel_id") hostelId: String
    ):
            Observable<BaseResponse<List<EwMonth>>>


    /**
     * Each id becomes one id[] field, so [4, 9] gives id[]=4&id[]=9. payer and date_action are
     * dropped when null, while payment_method is always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/money/paid-full")
    fun payAll(
            @Field("id[]") lstIdHoaDon: ArrayList<Int>,// list of record ids
            @Field("payer") payer: String?,
            @Field("payment_method") method: Int,
            @Field("date_action") date: String?
    ): Observable<BaseResponse<Any>>

    /**
     * price is a Long sent as decimal text, so 1500000 becomes amount=1500000. payer, date_action
     * and note are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/v1/money/create-payment")
    fun payMoney(@Field("money_info_id") id: Int,
                 @Field("amount") price: Long,
                 @Field("payer") payer: String?,
                 @Field("payment_method") method: Int,
                 @Field("date_action") date: String?,
                 @Field("note") note: String?): Observable<BaseResponse<Any>>

    /**
     * One amount covers several money_info_ids[]. Ids [10, 11] go out as two repeated fields next
     * to a single amount field. payer is required here, although payMoney allows null.
     */
    @FormUrlEncoded
    @POST("/api/v1/money/create-payment-multiple")
    fun payMultiple(@Field("amount") amount: Long,
                    @Field("payer") payer: String,
                    @Field("payment_method") method: Int,
                    @Field("note") note: String?,
                    @Field("date_action") date: String?,
                    @Field("money_info_ids[]") id_hoadon: ArrayList<Int>): Observable<BaseResponse<Any>>

    /**
     * Both values are required. The reply is a bare JsonObject with no BaseResponse wrapper.
     */
    @FormUrlEncoded
    @POST("api/v1/money/edit-payment")
    fun editTransaction(
            @Field("transaction_id") id: Int,
            @Field("amount") amount: Long
    ): Observable<JsonObject>

    /**
     * userId is sent as money_info_id. It takes the same five fields as updateRoomBill, but the
     * dates are required here and the payload is a Long; price and discount are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/v1/room/calculate-update-money-info")
    fun calculateRoomMoney(@Field("money_info_id") userId: Int?,
                           @Field("start_date") startDate: String,
                           @Field("end_date") endDate: String,
                           @Field("value_money_info") price: Long?,
                           @Field("discount") discount: Long?): Observable<BaseResponse<Long>>

    /**
     * Every value is nullable, so an omitted date or amount is left out of the form rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST("api/v1/room/update-money-info")
    fun updateRoomBill(@Field("money_info_id") userId: Int?,
                       @Field("start_date") startDate: String?,
                       @Field("end_date") endDate: String?,
                       @Field("value_money_info") price: Long?,
                       @Field("discount") discount: Long?): Observable<BaseResponse<Any>>

    // endregion

    // region Hostel Management
    @GET("/api/v1/hostel/list")
    fun getListHostel(
            @Query("province_id") provinceId: String,
            @Query("district_id[]") districtId: ArrayList<String>?
    ): Observable<BaseResponse<List<Hostel>>>

    /**
     * Every filter is nullable and left out when null, so an all-null call asks for the listings
     * with no filters. Paging uses page and size rather than limit and offset. The path has no
     * leading slash or api prefix, so it is appended to whatever path the base URL holds.
     */
    @GET("listings")
    fun getListHomeSale(
            @Query("min_price") minPrice: Long?,
            @Query("max_price") maxPrice: Long?,
            @Query("max_size") maxSize: Int?,
            @Query("min_size") minSize: Int?,
            @Query("hostel_type") hostelType: Int?,
            @Query("room_type") roomType: Int?,
            @Query("province_id") provinceId: String?,
            @Query("district_id") districtId: String?,
            @Query("ward_id") wardId: String?,
            @Query("term") term: String?,
            @Query("page") page: Int?,
            @Query("size") size: Int?,
            @Query("is_empty") is_empty: Int?
    ): Observable<BaseResponse<HomeResponse>>

    /**
     * A GET on search/hostel in which every value is required and always in the URL. district_id[]
     * repeats per entry, and an empty list adds none. The typeHouse argument goes out as note.
     */
    @GET("api/v2/search/hostel")
    fun createRequest(
            @Query("province_id") provinceId: String,
            @Query("district_id[]") districtId: ArrayList<String>,
            @Query("min_price") minPrice: Long,
            @Query("max_price") maxPrice: Long,
            @Query("type") type: Int,
            @Query("note") typeHouse: String,
            @Query("type_rent") typeRent: Int)
            : Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("api/v2/search/update")
    fun updateRequest(@Field("id") id: Int,
                      @Field("province_id") provinceId: String,
                      @Field("district_id[]") districtId: ArrayList<String>,
                      @Field("min_price") minPrice: Long,
                      @Field("max_price") maxPrice: Long,
                      @Field("type") type: Int,
                      @Field("note") typeHouse: String,
                      @Query("type_rent") typeRent: Int)
            : Observable<BaseResponse<Any>>

    /**
     * All three values are required Ints. The reply is the list of FindSession entries.
     */
    @GET("api/v2/account/find-session")
    fun getListFindSession(@Query("limit") limit: Int,
                           @Query("offset") offset: Int,
                           @Query("status") status: Int)
            : Observable<BaseResponse<List<FindSession>>>

    /**
     * center_lat and center_lng are Doubles sent through their text form, so 10.5 becomes 10.5.
     * radius, limit and offset are always sent, while type and both price bounds are dropped when
     * null.
     */
    @GET("api/v2/hostel-post-crawl/list")
    fun getListPost(@Query("type") typeRent: Int?,
                    @Query("price_min") priceMin: Long?,
                    @Query("price_max") priceMax: Long?,
                    @Query("center_lat") lat: Double,
                    @Query("center_lng") lng: Double,
                    @Query("radius") radius: Int,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int)
            : Observable<BaseResponse<List<Post>>>

    /**
     * district_id[] and ward_id[] are nullable lists: null or empty adds no parameter, and
     * ["1","2"] adds two. The taskId argument goes out as sort. This overload filters by keyword
     * and region instead of by a map centre.
     */
    @GET("api/v2/hostel-post-crawl/list")
    fun getListPost(@Query("q") key: String,
                    @Query("type") typeRent: Int?,
                    @Query("province_id") provinceId: String,
                    @Query("district_id[]") districtId: ArrayList<String>?,
                    @Query("ward_id[]") wardId: ArrayList<String>?,
                    @Query("price_min") priceMin: Long?,
                    @Query("price_max") priceMax: Long?,
                    @Query("sort") taskId: String,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int)
            : Observable<BaseResponse<List<Post>>>


    /**
     * Same parameters as the keyword overload of getListPost, against the vip path.
     */
    @GET("api/v2/hostel-post-crawl/vip")
    fun getListPostVip(@Query("q") key: String,
                       @Query("type") typeRent: Int?,
                       @Query("province_id") provinceId: String,
                       @Query("district_id[]") districtId: ArrayList<String>?,
                       @Query("ward_id[]") wardId: ArrayList<String>?,
                       @Query("price_min") priceMin: Long?,
                       @Query("price_max") priceMax: Long?,
                       @Query("sort") taskId: String,
                       @Query("limit") limit: Int,
                       @Query("offset") offset: Int)
            : Observable<BaseResponse<List<Post>>>

    /**
     * Like getListPostVip, except provinceId is nullable here and dropped when null. The reply is
     * HostelRecommend rows.
     */
    @GET("api/v2/account/recommend-hostels")
    fun getListRecommendHostel(@Query("q") key: String,
                               @Query("type") typeRent: Int?,
                               @Query("province_id") provinceId: String?,
                               @Query("district_id[]") districtId: ArrayList<String>?,
                               @Query("ward_id[]") wardId: ArrayList<String>?,
                               @Query("price_min") priceMin: Long?,
                               @Query("price_max") priceMax: Long?,
                               @Query("sort") taskId: String,
                               @Query("limit") limit: Int,
                               @Query("offset") offset: Int)
            : Observable<BaseResponse<List<HostelRecommend>>>

    /**
     * A null id drops hostel_id. district_id[] is a required list that still adds nothing when
     * empty.
     */
    @GET("api/v2/search/customer")
    fun getListPotentialCustomer(@Query("hostel_id") id: Int?,
                                 @Query("province_id") provinceId: String,
                                 @Query("district_id[]") districtId: ArrayList<String>,
                                 @Query("limit") limit: Int,
                                 @Query("offset") offset: Int)
            : Observable<BaseResponse<List<FindSession>>>

    /**
     * A POST despite the name. hostel_id is dropped when null, and date is always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/hostel/gen-invoice-all")
    fun getInvoiceAll(@Field("hostel_id") id: Int?,
                      @Field("date") date: String): Observable<BaseResponse<Any>>

    /**
     * A null id leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/v1/money/send-zalo-unpaid")
    fun sendInvoiceUnpaidToZalo(@Field("hostel_id") id: Int?): Observable<BaseResponse<Any>>

    /**
     * A GET on the same path as sendAllBillUnpaid, with a nullable id and an untyped payload.
     */
    @GET("api/v1/money/send-all-unpaid-by-hostel")
    fun sendAllUnpair(@Query("hostel_id") id: Int?): Observable<BaseResponse<Any>>

    /**
     * Takes the hostel id as a String. getListRoom hits the same path with a nullable Int id.
     */
    @GET("api/v1/hostel/rooms")
    fun getListEmptyRoom(@Query("hostel_id") id: String,
                         @Query("is_empty") isEmpty: Int
    ): Observable<BaseResponse<List<Room>>>

    /**
     * A null hostelId drops hostel_id, while is_empty is always sent.
     */
    @GET("api/v1/hostel/rooms")
    fun getListRoom(@Query("hostel_id") hostelId: Int?,
                    @Query("is_empty") isEmpty: Int
    ): Observable<BaseResponse<List<Room>>>

    /**
     * A null id drops the filter. The reply is parsed as Service entries.
     */
    @GET("api/v1/hostel/fees")
    fun getListFee(@Query("hostel_id") hostel_id: Int?):
            Observable<BaseResponse<List<Service>>>

    /**
     * All three values are nullable, so a call with nulls sends no paging at all.
     */
    @GET("api/v1/hostel/ratings")
    fun getListHostelReview(
            @Query("hostel_id") id: Int?,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?
    ): Observable<BaseResponse<List<Review>>>

    /**
     * The payload is a String inside the wrapper.
     */
    @FormUrlEncoded
    @POST("api/v1/hostel/delete")
    fun deleteHostel(@Field("id") id: Int): Observable<BaseResponse<String>>

    /**
     * Takes a required Int id. The reply is one HostelDetail.
     */
    @GET("api/v1/hostel/detail")
    fun getDetailHostel(@Query("hostel_id") hostel_id: Int): Observable<BaseResponse<HostelDetail>>

    /**
     * No parameters. The reply is the WareHouse list.
     */
    @GET("api/v1/warehouse/list")
    fun getListWareHouse(): Observable<BaseResponse<List<WareHouse>>>

    /**
     * Takes the warehouse id as text.
     */
    @GET("api/v1/warehouse/remain-detail")
    fun getListWareHouseDetail(@Query("warehouse_id") id: String): Observable<BaseResponse<List<WareHouseDetail>>>

    /**
     * limit and offset are always sent. Each of the three filters is dropped when null, so
     * getListAsset(20, 0, null, null, null) pages through every item.
     */
    @GET("api/v1/warehouse/item")
    fun getListAsset(
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("item_type_id") IdAssetType: Int?,
            @Query("warehouse_id") IdWareHouse: Int?,
            @Query("is_available") isAvailable: Int?
    ): Observable<BaseResponse<List<Asset>>>

    /**
     * Returns the items attached to one room, parsed as Asset.
     */
    @GET("api/v1/warehouse/room-item")
    fun getRoomAsset(@Query("room_id") id: Int): Observable<BaseResponse<List<Asset>>>

    /**
     * No parameters. The reply is the Partner list.
     */
    @GET("api/v1/partner/owner-partner")
    fun getListPartner(): Observable<BaseResponse<List<Partner>>>

    /**
     * The code is sent as given. The payload is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("api/v1/partner/redeem")
    fun useVoucher(@Field("code") code: String): Observable<BaseResponse<JsonObject>>

    /**
     * No parameters. The reply is the AssetType list.
     */
    @GET("api/v1/warehouse/item-type")
    fun getListAssetType(): Observable<BaseResponse<List<AssetType>>>

    /**
     * The Province list from util/province, distinct from provinceCashBack.
     */
    @GET("api/v1/util/province")
    fun province(): Observable<BaseResponse<List<Province>>>

    /**
     * Builds one multipart body. Nullable RequestBodies such as source, prices and lat/lng are
     * left out when null. The amenities[], policies[] and types[] Ints each become their own part
     * through the request-body converter, and each user_amenities[] and user_policies[] body is
     * one part. images, videos and previews carry their own part names.
     */
    @Multipart
    @POST("api/v1/hostel/create")
    fun createHostel(
            @Part("source") source: RequestBody?,
            @Part("name") name: RequestBody,
            @Part("type") type: RequestBody,
            @Part("type_rent") typeRent: RequestBody,
            @Part("min_price") minPrice: RequestBody?,
            @Part("max_price") maxPrice: RequestBody?,
            @Part("province_id") provinceId: RequestBody,
            @Part("district_id") districtId: RequestBody,
            @Part("ward_id") wardId: RequestBody,
            @Part("address") address: RequestBody,
            @Part("lat") lat: RequestBody?,
            @Part("lng") lng: RequestBody?,
            @Part("amenities[]") amenities: ArrayList<Int>,
            @Part("policies[]") policies: ArrayList<Int>,
            @Part("user_amenities[]") userAmenities: ArrayList<RequestBody>,
            @Part("user_policies[]") userPolicies: ArrayList<RequestBody>,
            @Part("desc") desc: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("types[]") types: ArrayList<Int>,
            @Part videos: ArrayList<MultipartBody.Part>,
            @Part previews: ArrayList<MultipartBody.Part>,
            @Part("date_ew") dateEW: RequestBody,
            @Part("date_money") dateMoney: RequestBody
    ): Observable<BaseResponse<Any>>

    /**
     * Unlike createHostel, every text part is required, and source, previews, date_ew and
     * date_money are absent. It adds owner_name and owner_phone, and the payload is an Int.
     */
    @Multipart
    @POST("api/v1/hostel/create-by-renter")
    fun createHostelByRenter(
            @Part("name") name: RequestBody,
            @Part("type") type: RequestBody,
            @Part("type_rent") typeRent: RequestBody,
            @Part("min_price") minPrice: RequestBody,
            @Part("max_price") maxPrice: RequestBody,
            @Part("province_id") provinceId: RequestBody,
            @Part("district_id") districtId: RequestBody,
            @Part("ward_id") wardId: RequestBody,
            @Part("address") address: RequestBody,
            @Part("lat") lat: RequestBody,
            @Part("lng") lng: RequestBody,
            @Part("amenities[]") amenities: ArrayList<Int>,
            @Part("policies[]") policies: ArrayList<Int>,
            @Part("user_amenities[]") userAmenities: ArrayList<RequestBody>,
            @Part("user_policies[]") userPolicies: ArrayList<RequestBody>,
            @Part("desc") desc: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("types[]") types: ArrayList<Int>,
            @Part videos: ArrayList<MultipartBody.Part>,
            @Part("owner_name") ownerName: RequestBody,
            @Part("owner_phone") ownerPhone: RequestBody
    ): Observable<BaseResponse<Int>>

    /**
     * The first update overload. videos, previews and deletedVideos may each be null, and then
     * none of their parts are added. deleted_images[] is always present but adds nothing when
     * empty.
     */
    @Multipart
    @POST("api/v1/hostel/update")
    fun updateHostel(
            @Part("hostel_id") hostelId: RequestBody,
            @Part("name") name: RequestBody,
            @Part("type") type: RequestBody,
            @Part("min_price") minPrice: RequestBody?,
            @Part("max_price") maxPrice: RequestBody?,
            @Part("province_id") provinceId: RequestBody,
            @Part("district_id") districtId: RequestBody,
            @Part("ward_id") wardId: RequestBody,
            @Part("address") address: RequestBody,
            @Part("lat") lat: RequestBody?,
            @Part("lng") lng: RequestBody?,
            @Part("amenities[]") amenities: ArrayList<Int>,
            @Part("policies[]") policies: ArrayList<Int>,
            @Part("user_amenities[]") userAmenities: ArrayList<RequestBody>,
            @Part("user_policies[]") userPolicies: ArrayList<RequestBody>,
            @Part("desc") desc: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("types[]") roomtypes: ArrayList<Int>,
            @Part("deleted_images[]") deletedImages: ArrayList<Int>,
            @Part videos: ArrayList<MultipartBody.Part>?,
            @Part previews: ArrayList<MultipartBody.Part>?,
            @Part("deleted_videos[]") deletedVideos: ArrayList<Int>?
    ): Observable<BaseResponse<Any>>


    /**
     * A second overload on the same path that adds type_rent, owner fields and the two date parts,
     * makes lat and lng required, and sends no price, video or delete parts. The payload is a
     * JsonObject.
     */
    @Multipart
    @POST("api/v1/hostel/update")
    fun updateHostel(
            @Part("hostel_id") hostelId: RequestBody,
            @Part("name") name: RequestBody,
            @Part("type") type: RequestBody,
            @Part("address") address: RequestBody,
            @Part("type_rent") typeRent: RequestBody,
            @Part("province_id") provinceId: RequestBody,
            @Part("district_id") districtId: RequestBody,
            @Part("ward_id") wardId: RequestBody,
            @Part("owner_name") ownerName: RequestBody,
            @Part("owner_phone") ownerPhone: RequestBody,
            @Part("owner_id_number") ownerIdNumber: RequestBody,
            @Part("owner_email") ownerEmail: RequestBody,
            @Part("date_ew") dateEW: RequestBody,
            @Part("date_money") dateMoney: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>,
            @Part("types[]") roomtypes: ArrayList<Int>,
            @Part("amenities[]") amenities: ArrayList<Int>,
            @Part("policies[]") policies: ArrayList<Int>,
            @Part("user_amenities[]") userAmenities: ArrayList<RequestBody>,
            @Part("user_policies[]") userPolicies: ArrayList<RequestBody>,
            @Part("lat") lat: RequestBody,
            @Part("lng") lng: RequestBody,
            @Part("desc") desc: RequestBody
    ): Observable<BaseResponse<JsonObject>>

    /**
     * conversation_id comes as a RequestBody, while user_ids[] is a list of Ints, each turned into
     * its own part by the request-body converter.
     */
    @Multipart
    @POST("api/v1/chat/add-user-conversation")
    fun addMember(
            @Part("conversation_id") conversation_id: RequestBody,
            @Part("user_ids[]") member: ArrayList<Int>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * Same parts as addMember, sent to the remove path.
     */
    @Multipart
    @POST("api/v1/chat/remove-user-conversation")
    fun deleteMember(
            @Part("conversation_id") conversation_id: RequestBody,
            @Part("user_ids[]") member: ArrayList<Int>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * Only the conversation id part is sent.
     */
    @Multipart
    @POST("api/v1/chat/leave-conversation")
    fun leave(
            @Part("conversation_id") conversation_id: RequestBody
    ): Observable<BaseResponse<JsonObject>>

    /**
     * A form POST with two required Ints, unlike the multipart member calls.
     */
    @FormUrlEncoded
    @POST("api/v1/chat/set-admin")
    fun setAdmin(
            @Field("conversation_id") conversationId: Int,
            @Field("user_id") userId: Int
    ): Observable<BaseResponse<JsonObject>>

    /**
     * Mirrors setAdmin on the remove-admin path.
     */
    @FormUrlEncoded
    @POST("api/v1/chat/remove-admin")
    fun removeAdmin(
            @Field("conversation_id") conversationId: Int,
            @Field("user_id") userId: Int
    ): Observable<BaseResponse<JsonObject>>

    /**
     * The image part is non-null here, so every update must include an image.
     */
    @Multipart
    @POST("api/v1/chat/update-conversation")
    fun updateConversation(
            @Part("conversation_id") conversation_id: RequestBody,
            @Part("name") name: RequestBody,
            @Part image: MultipartBody.Part
    ): Observable<BaseResponse<JsonObject>>


    /**
     * A null contractId leaves the form empty. The payload is a String.
     */
    @FormUrlEncoded
    @POST("api/v1/room/gen-next-invoice")
    fun genNextInvoice(@Field("contract_id") contractId: Int?
    ): Observable<BaseResponse<String>>

    /**
     * Each null id is dropped on its own.
     */
    @FormUrlEncoded
    @POST("api/v1/room/change-contract")
    fun changeContract(@Field("room_id") roomId: Int?,
                       @Field("renter_id") renterId: Int?): Observable<BaseResponse<Any>>

    /**
     * The unread count comes back as an Int.
     */
    @GET("api/v1/notification/count-unread")
    fun getNotifUnread(): Observable<BaseResponse<Int>>

    /**
     * Posts a status to update-schedule-meeting rather than calling a delete path. The updated
     * SeeHome comes back.
     */
    @FormUrlEncoded
    @POST("api/v1/hostel/update-schedule-meeting")
    fun deleteSchedule(@Field("id") id: Int?,
                       @Field("status") status: Int?): Observable<BaseResponse<SeeHome>>

    /**
     * A null id drops the query.
     */
    @GET("api/v1/hostel/detail-schedule-meeting")
    fun getScheduleDetail(@Query("id") id: Int?): Observable<BaseResponse<SeeHome>>

    /**
     * room_id is a String here, and every field is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/v1/hostel/create-schedule-meeting")
    fun createMeeting(
            @Field("hostel_id") hostel_id: Int?,
            @Field("room_id") room_id: String?,
            @Field("schedule") schedule: String?,
            @Field("name") name: String?,
            @Field("phone") phone: String?,
            @Field("note") note: String?
    ): Observable<BaseResponse<SeeHome>>

    /**
     * A base-relative path without the api prefix. name, phone, date and note are always sent,
     * while hostel_id and is_remote are dropped when null.
     */
    @FormUrlEncoded
    @POST("hostel/create-schedule")
    fun createMeetingCashBack(
            @Field("name") name: String,
            @Field("hostel_id") hostel_id: Int?,
            @Field("phone") phone: String,
            @Field("date") date: String,
            @Field("note") note: String,
            @Field("is_remote") is_remote: Int?
    ): Observable<BaseResponse<Any>>


    /**
     * Returns PermissionGroup entries, not the flat Permission list of getPermissions.
     */
    @GET("api/v1/account/system-permissions")
    fun getSystemPermission(): Observable<BaseResponse<List<PermissionGroup>>>

    /**
     * limit and offset are required and every filter is nullable. The reply is one HostelContract
     * object rather than a list.
     */
    @GET("api/v1/hostel/contracts")
    fun getListHostelContract(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("status") status: Int?,
            @Query("start_date") startDate: String?,
            @Query("end_date") endDate: String?,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<BaseResponse<HostelContract>>

    /**
     * The first of three overloads on history-contract. Both values are nullable, so a call can
     * fetch with no filter.
     */
    @GET("api/v1/room/history-contract")
    fun getListContract(
            @Query("room_id") roomId: Int?,
            @Query("status") status: Int?
    ): Observable<BaseResponse<List<Contract>>>

    /**
     * Filters by a date range and sends no status.
     */
    @GET("api/v1/room/history-contract")
    fun getListContract(
            @Query("room_id") roomId: Int,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ): Observable<BaseResponse<List<Contract>>>


    /**
     * Sends status and a date range together, all required.
     */
    @GET("api/v1/room/history-contract")
    fun getListContract(
            @Query("room_id") roomId: Int,
            @Query("status") status: Int,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ): Observable<BaseResponse<List<Contract>>>

    /**
     * contract_id is a required Int. The reply is one ContractDetail.
     */
    @GET("api/v1/room/detail-contract")
    fun getContractDetail(
            @Query("contract_id") contractId: Int
    ): Observable<BaseResponse<ContractDetail>>

    /**
     * The id is required. The payload is a JsonObject.
     */
    @FormUrlEncoded
    @POST("api/v1/contract/delete")
    fun deleteContract(
            @Field("id") id: Int
    ): Observable<BaseResponse<JsonObject>>

    /**
     * A null id drops the query.
     */
    @GET("api/v1/room/get-contract-attach")
    fun getListContractAttachment(
            @Query("contract_id") id: Int?
    ): Observable<BaseResponse<List<Attachment>>>

    /**
     * The contract id is a RequestBody part, and each file part carries its own name. An empty
     * list sends only contract_id.
     */
    @Multipart
    @POST("api/v1/room/contract-attach")
    fun addContractAttach(
            @Part("contract_id") contract_id: RequestBody,
            @Part files: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * Each null id is dropped on its own.
     */
    @FormUrlEncoded
    @POST("api/v1/contract/delete-attachment")
    fun deleteAttachment(
            @Field("contract_id") contract_id: Int?,
            @Field("attachment_id") attachment_id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * The email field name has no brackets, so ["a","b"] becomes email=a&email=b, unlike the []
     * names elsewhere.
     */
    @FormUrlEncoded
    @POST("api/v1/room/send-custom-mail-contract")
    fun sendEmailContract(
            @Field("contract_id") contractId: Int?,
            @Field("email") email: ArrayList<String>
    ): Observable<BaseResponse<JsonObject>>

    /**
     * A null id drops hostel_id. The payload is a String.
     */
    @GET("/api/v1/contract/preview-contract")
    fun previewContract(
            @Query("hostel_id") id: Int?
    ): Observable<BaseResponse<String>>

    /**
     * Takes the same choices as endContract, the two return flags and the end date, as required
     * query values.
     */
    @GET("/api/v1/money/print-end-contract")
    fun getEndContractPrint(
            @Query("contract_id") contractId: Int,
            @Query("is_return_money_info") is_return_money_info: Int,
            @Query("is_return_deposit") is_return_deposit: Int,
            @Query("date_end_contract") date_end_contract: String
    ): Observable<BaseResponse<String>>

    /**
     * numberDay is a String sent as given, and a null hostelId is dropped.
     */
    @GET("api/v1/room/contract-end-by-day")
    fun getListContractExpired(
            @Query("hostel_id") hostelId: Int?,
            @Query("number_day") numberDay: String
    ): Observable<BaseResponse<List<Contract>>>

    /**
     * Sends new_response and expects a TenantResponse object. The overload below omits it and
     * expects List<Tenant>, and a reply that does not match the declared type makes the Observable
     * emit an error.
     */
    @GET("api/v1/account/renters")
    fun getListTenant(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("name") keyWork: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("residence_status") residenceStatus: String,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("new_response") newResponse: Int
    ):
            Observable<BaseResponse<TenantResponse>>

    /**
     * All values are required here, including the ids, so hostel and room filters are always in
     * the URL.
     */
    @GET("api/v1/account/renters")
    fun getListTenant(
            @Query("hostel_id") hostelId: Int,
            @Query("room_id") roomId: Int,
            @Query("name") keyWork: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("residence_status") residenceStatus: String,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ): Observable<BaseResponse<List<Tenant>>>

    /**
     * Same parameters as the second getListTenant overload, on the renters-left path, but expects
     * TenantResponse.
     */
    @GET("api/v1/account/renters-left")
    fun getListTenantLeft(
            @Query("hostel_id") hostelId: Int,
            @Query("room_id") roomId: Int,
            @Query("name") keyWork: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("residence_status") residenceStatus: String,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ):
            Observable<BaseResponse<TenantResponse>>

    /**
     * The payload is a JSON object whose string keys each map to a list of Room. A null hostelId
     * drops the query.
     */
    @GET("api/v1/hostel/room-by-block")
    fun getRoomByBlock(
            @Query("hostel_id") hostelId: Int?
    ): Observable<BaseResponse<HashMap<String, List<Room>>>>

    /**
     * month is required, and room and contract ids are dropped when null.
     */
    @GET("/api/v1/electric-water/item-month")
    fun getElectricWaterPerMonth(
            @Query("month") month: String,
            @Query("room_id") roomId: Int?,
            @Query("contract_id") contractId: Int?
    ): Observable<BaseResponse<WaterElectric>>

    /**
     * Only month is required. A null hostel or room id widens the query.
     */
    @GET("api/v1/electric-water/items")
    fun getListWaterElec(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("month") month: String
    ): Observable<BaseResponse<List<WaterElectric>>>

    /**
     * contract_id is a required Int, while ids and dates are dropped when null.
     */
    @GET("api/v1/electric-water/items-for-renter")
    fun getListWaterElecRenter(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("start_date") start: String?,
            @Query("end_date") end: String?,
            @Query("contract_id") contractId: Int
    ): Observable<BaseResponse<List<WaterElectric>>>

    /**
     * A null id drops the query. The reply is one EWRoom.
     */
    @GET("api/v1/room/ew")
    fun getEwRoom(
            @Query("room_id") room_id: Int?
    ): Observable<BaseResponse<EWRoom>>

    /**
     * Returns Amenity entries. getListPolicies returns the same type from another path.
     */
    @GET("api/v1/hostel/amenities")
    fun getListAmenities(): Observable<BaseResponse<List<Amenity>>>

    /**
     * Policies share the Amenity model with getListAmenities.
     */
    @GET("api/v1/hostel/policies")
    fun getListPolicies(): Observable<BaseResponse<List<Amenity>>>

    /**
     * Returns HostelType entries.
     */
    @GET("api/v1/hostel/type")
    fun getListHostelType(): Observable<BaseResponse<List<HostelType>>>


    /**
     * The taskId argument goes out as id.
     */
    @FormUrlEncoded
    @POST("api/v1/electric-water/delete")
    fun deleteEW(
            @Field("id") taskId: Int
    ): Observable<BaseResponse<Any>>

    /**
     * Takes a required contract id. The reply is one WarningElectricWater.
     */
    @GET("api/v1/electric-water/check")
    fun getWarningElectricWater(
            @Query("contract_id") contractId: Int
    )
            : Observable<BaseResponse<WarningElectricWater>>

    /**
     * All three Ints are required.
     */
    @GET("api/v1/hostel/get-fee-quota")
    fun getQuoteElecAndWater(
            @Query("hostel_id") hostel_id: Int,
            @Query("fee_id") feeId: Int,
            @Query("type") type: Int
    ): Observable<BaseResponse<Quota>>

    /**
     * Seven quota/price pairs, all required parts, so a caller with fewer tiers still sends a body
     * for each of the fourteen.
     */
    @Multipart
    @POST("api/v1/hostel/store-fee-quota")
    fun updateQuotaElectAndWater(
            @Part("hostel_id") hostel_id: RequestBody,
            @Part("type") type: RequestBody,
            @Part("quota_1") quota_1: RequestBody,
            @Part("price_quota_1") price_quota_1: RequestBody,
            @Part("quota_2") quota_2: RequestBody,
            @Part("price_quota_2") price_quota_2: RequestBody,
            @Part("quota_3") quota_3: RequestBody,
            @Part("price_quota_3") price_quota_3: RequestBody,
            @Part("quota_4") quota_4: RequestBody,
            @Part("price_quota_4") price_quota_4: RequestBody,
            @Part("quota_5") quota_5: RequestBody,
            @Part("price_quota_5") price_quota_5: RequestBody,
            @Part("quota_6") quota_6: RequestBody,
            @Part("price_quota_6") price_quota_6: RequestBody,
            @Part("quota_7") quota_7: RequestBody,
            @Part("price_quota_7") price_quota_7: RequestBody
    ): Observable<BaseResponse<Any>>


    /**
     * The four image parts are nullable and left out when null, while the reading and id parts are
     * always sent. The month argument goes out as date_action.
     */
    @Multipart
    @POST("api/v1/electric-water/create")
    fun createBillElectricWater(
            @Part("hostel_id") hostel_id: RequestBody,
            @Part("room_id") room_id: RequestBody,
            @Part("date_action") month: RequestBody,
            @Part("date_execution") date_execution: RequestBody,
            @Part("start_electric") start_electric: RequestBody,
            @Part("end_electric") end_electric: RequestBody,
            @Part("start_water") start_water: RequestBody,
            @Part("end_water") end_water: RequestBody,
            @Part image_water_start: MultipartBody.Part?,
            @Part image_water_end: MultipartBody.Part?,
            @Part image_electric_start: MultipartBody.Part?,
            @Part image_electric_end: MultipartBody.Part?,
            @Part("contract_id") contract_id: RequestBody
    ): Observable<BaseResponse<Any>>

    /**
     * Like createBillElectricWater plus id and two nullable delete-flag parts. Each null flag or
     * image is simply not sent.
     */
    @Multipart
    @POST("api/v1/electric-water/update")
    fun updateBillElectricWater(
            @Part("id") id: RequestBody,
            @Part("hostel_id") hostel_id: RequestBody,
            @Part("room_id") room_id: RequestBody,
            @Part("date_action") month: RequestBody,
            @Part("date_execution") date_execution: RequestBody,
            @Part("start_electric") start_electric: RequestBody,
            @Part("end_electric") end_electric: RequestBody,
            @Part("start_water") start_water: RequestBody,
            @Part("end_water") end_water: RequestBody,
            @Part image_water_start: MultipartBody.Part?,
            @Part image_water_end: MultipartBody.Part?,
            @Part image_electric_start: MultipartBody.Part?,
            @Part image_electric_end: MultipartBody.Part?,
            @Part("delete_end_water_image") delete_end_water_image: RequestBody?,
            @Part("delete_end_electric_image") delete_end_electric_image: RequestBody?,
            @Part("contract_id") contract_id: RequestBody
    ): Observable<BaseResponse<Any>>

    @Multipart
    @POST("api/v1/money/store-voucher")
    fun createBillService(
            @Part("contract_id") contract_id: RequestBody,
            @QueryMap qty: Map<String, String>,
            @PartMap fee_contracts: Map<String, @JvmSuppressWildcards RequestBody>,
            @QueryMap fee_dynamics: Map<String, String>,
            @QueryMap ew_start: Map<String, String>,
            @QueryMap ew_end: Map<String, String>,
            @Part("discount") discount: RequestBody,
            @Part("month") date: RequestBody,
            @Part("auto_send_invoice") auto_send_invoice: RequestBody,
            @Part("note") note: RequestBody
    ): Observable<BaseResponse<Any>>


    /**
     * Every single-value part is nullable and left out when null, so the update sends only the
     * supplied values. fee_contracts[] adds one part per Int.
     */
    @Multipart
    @POST("api/v1/room/update-contract")
    fun updateContract(
            @Part("id") id: RequestBody?,
            @Part("room_price") room_price: RequestBody?,
            @Part("deposit") deposit: RequestBody?,
            @Part("period") period: RequestBody?,
            @Part("day_collect") day_collect: RequestBody?,
            @Part("end_date") end_date: RequestBody?,
            @Part("leave_day") leave_day: RequestBody?,
            @Part("fee_contracts[]") fee_contracts: ArrayList<Int>,
            @PartMap qty: Map<String, @JvmSuppressWildcards RequestBody?>,
            @Part("contract_note") contract_note: RequestBody?,
            @Part("room_id") room_id: RequestBody?,
            @Part("bed_id") bed_id: RequestBody?,
            @Part("hostel_id") hostel_id: RequestBody?
    ): Observable<BaseResponse<Any>>

    /**
     * Same path as updateContract but with every part required, plus reference and note.
     */
    @Multipart
    @POST("api/v1/room/update-contract")
    fun postUpdateContract(
            @Part("id") id: RequestBody,
            @Part("room_price") room_price: RequestBody,
            @Part("deposit") deposit: RequestBody,
            @Part("period") period: RequestBody,
            @Part("reference") reference: RequestBody,
            @Part("note") note: RequestBody,
            @Part("day_collect") day_collect: RequestBody,
            @Part("end_date") end_date: RequestBody,
            @Part("fee_contracts[]") fee_contracts: ArrayList<Int>,
            @PartMap qty: Map<String, RequestBody>
    ): Observable<BaseResponse<Any>>

    /**
     * All five parts are required, including amount_return_deposit, even when no deposit is
     * returned.
     */
    @Multipart
    @POST("api/v1/room/end-contract")
    fun endContract(
            @Part("contract_id") contract_id: RequestBody,
            @Part("date_end_contract") date_end_contract: RequestBody,
            @Part("is_return_deposit") is_return_deposit: RequestBody,
            @Part("is_return_money_info") is_return_money_info: RequestBody,
            @Part("amount_return_deposit") amount_return_deposit: RequestBody
    ): Observable<BaseResponse<Any>>


    /**
     * Both values are required. end_date is sent as a string in whatever format the caller gives.
     */
    @FormUrlEncoded
    @POST("api/v1/room/extend-contract")
    fun postRenewContract(
            @Field("contract_id") contract_id: Int,
            @Field("end_date") end_date: String
    ):
            Observable<BaseResponse<Any>>

    /**
     * room_id may be null and is then left out. renter_ids[] adds one part per id, and an empty
     * images list adds no image parts.
     */
    @Multipart
    @POST("api/v1/account/send-notification")
    fun postSendNotification(
            @Part("hostel_id") hostel_id: RequestBody,
            @Part("room_id") room_id: RequestBody?,
            @Part("renter_ids[]") renter_ids: ArrayList<Int>,
            @Part("title") title: RequestBody,
            @Part("content") content: RequestBody,
            @Part images: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<Any>>

    /**
     * The query is named phone, and the string is sent as given.
     */
    @GET("/api/v1/room/get-renter-by-code")
    fun getRenterByCode(
            @Query("phone") phone: String
    ): Observable<BaseResponse<PhoneCodeResponse>>
    /**
     * A null contract_id is dropped, while type is a required String.
     */
    @GET("/api/v1/contract/view-contract")
    fun viewContract(
            @Query("contract_id") contract_id: Int?,
            @Query("type") type: String
    ): Observable<BaseResponse<String>>

    /**
     * The three image parts are nullable and left out when null. Every text part is required, so
     * unknown values go as empty bodies built by the caller.
     */
    @Multipart
    @POST("api/v1/room/create-renter")
    fun createRenter(
            @Part("room_id") room_id: RequestBody,
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("birthday") birthday: RequestBody,
            @Part("id_number") id_number: RequestBody,
            @Part imageFrontIdCard: MultipartBody.Part?,
            @Part imageBackIdCard: MultipartBody.Part?,
            @Part("email") email: RequestBody,
            @Part("note") note: RequestBody,
            @Part("residence_status") residence_status: RequestBody,
            @Part("date_end_residence") date_end_residence: RequestBody,
            @Part image: MultipartBody.Part?,
            @Part("province_id") province_id: RequestBody,
            @Part("district_id") district_id: RequestBody,
            @Part("ward_id") ward_id: RequestBody,
            @Part("address") address: RequestBody,
            @Part("id_number_date") id_number_date: RequestBody,
            @Part("id_number_location") id_number_location: RequestBody,
            @Part("work_place_id") work_place_id: RequestBody
    ):
            Observable<BaseResponse<Any>>

    /**
     * Same parts as createRenter plus renter_id, sent to edit-renter.
     */
    @Multipart
    @POST("api/v1/room/edit-renter")
    fun updateRenter(
            @Part("renter_id") renter_id: RequestBody,
            @Part("room_id") room_id: RequestBody,
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("birthday") birthday: RequestBody,
            @Part("id_number") id_number: RequestBody,
            @Part imageFrontIdCard: MultipartBody.Part?,
            @Part imageBackIdCard: MultipartBody.Part?,
            @Part("email") email: RequestBody,
            @Part("note") note: RequestBody,
            @Part("residence_status") residence_status: RequestBody,
            @Part("date_end_residence") date_end_residence: RequestBody,
            @Part image: MultipartBody.Part?,
            @Part("province_id") province_id: RequestBody,
            @Part("district_id") district_id: RequestBody,
            @Part("ward_id") ward_id: RequestBody,
            @Part("address") address: RequestBody,
            @Part("id_number_date") id_number_date: RequestBody,
            @Part("id_number_location") id_number_location: RequestBody,
            @Part("work_place_id") work_place_id: RequestBody
    ):
            Observable<BaseResponse<Any>>

    /**
     * Each null id is dropped, so a call with both null posts an empty form.
     */
    @FormUrlEncoded
    @POST("api/v1/room/leave")
    fun deleteRenter(
            @Field("room_id") room_id: Int?,
            @Field("renter_id") renter_id: Int?
    ):
            Observable<BaseResponse<Any>>

    /**
     * The roomId argument is sent as contract_id.
     */
    @GET("api/v1/room/renters-by-contract")
    fun getListRenterContract(
            @Query("contract_id") roomId: Int
    ): Observable<BaseResponse<List<Renter>>>

    /**
     * Same path, query and reply type as getListRenterContract.
     */
    @GET("api/v1/room/renters-by-contract")
    fun getListRenterByContract(
            @Query("contract_id") roomId: Int
    ): Observable<BaseResponse<List<Renter>>>

    /**
     * Keyed by room_id rather than contract.
     */
    @GET("api/v1/room/renters")
    fun getListRenter(
            @Query("room_id") roomId: Int
    ): Observable<BaseResponse<List<Renter>>>

    /**
     * Fetches a User by user_id alone.
     */
    @GET("api/v1/account/detail")
    fun getUserDetail(
            @Query("user_id") userId: Int
    ): Observable<BaseResponse<User>>

    /**
     * Same path with an extra room_id query.
     */
    @GET("api/v1/account/detail")
    fun getUserDetail(
            @Query("user_id") userId: Int,
            @Query("room_id") roomId: Int
    ): Observable<BaseResponse<User>>

    /**
     * One multipart body for both the contract and its first renter. bed_id, image, both id card
     * images and signature are left out when null. fee_contracts[] and qty[] are separate repeated
     * parts, so any pairing between them rests on element order, which the list handling keeps.
     */
    @Multipart
    @POST("api/v1/room/create-contract-2")
    fun createContract(
            @Part("room_id") room_id: RequestBody,
            @Part("bed_id") bed_id: RequestBody?,
            @Part("reference") reference: RequestBody,
            @Part("date_contract") date_contract: RequestBody,
            @Part("end_date") end_date: RequestBody,
            @Part("room_price") room_price: RequestBody,
            @Part("day_collect") day_collect: RequestBody,
            @Part("deposit") deposit: RequestBody,
            @Part("period") period: RequestBody,
            @Part("is_collected") is_collected: RequestBody,
            @Part("collect_to") collect_to: RequestBody,
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("birthday") birthday: RequestBody,
            @Part image: MultipartBody.Part?,
            @Part("email") email: RequestBody,
            @Part("address") address: RequestBody,
            @Part("note") note: RequestBody,
            @Part("id_number") id_number: RequestBody,
            @Part imageFrontIdCard: MultipartBody.Part?,
            @Part imageBackIdCard: MultipartBody.Part?,
            @Part("residence_status") residence_status: RequestBody,
            @Part("date_end_residence") date_end_residence: RequestBody,
            @Part("fee_contracts[]") fee_contracts: ArrayList<Int>,
            @Part("qty[]") qty: ArrayList<Int>,
            @Part("province_id") province_id: RequestBody,
            @Part("district_id") district_id: RequestBody,
            @Part("ward_id") ward_id: RequestBody,
            @Part("reserve_id") reserve_id: RequestBody,
            @Part signature: MultipartBody.Part?,
            @Part("contract_note") contract_note: RequestBody,
            @Part("hostel_schedule_id") hostel_schedule_id: RequestBody,
            @Part("id_number_date") id_number_date: RequestBody,
            @Part("id_number_location") id_number_location: RequestBody,
            @Part("work_place_id") work_place_id: RequestBody
    ):
            Observable<BaseResponse<JsonObject>>

    /**
     * deleted_files[] adds one converted part per id, and files adds its parts. An update with
     * neither sends only the text parts.
     */
    @Multipart
    @POST("api/v1/room/update-reserve")
    fun updateReserve(
            @Part("id") id: RequestBody,
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("id_number") id_number: RequestBody,
            @Part("email") email: RequestBody,
            @Part("deposit") deposit: RequestBody,
            @Part("date_join") date_join: RequestBody,
            @Part("note") note: RequestBody,
            @Part("price_deal") price_deal: RequestBody,
            @Part("deleted_files[]") deleted_files: ArrayList<Int>,
            @Part files: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<Any>>

    /**
     * Every filter is nullable and dropped when null.
     */
    @GET("api/v1/room/get-reserve")
    fun getListReserve(
            @Query("hostel_id") hostelId: Int?,
            @Query("room_id") roomId: Int?,
            @Query("bed_id") bedId: Int?
    ): Observable<BaseResponse<List<ReserveData>>>

    /**
     * back_deposit is a required Long sent as decimal text, for example 0 when nothing is
     * returned.
     */
    @FormUrlEncoded
    @POST("api/v1/room/delete-reserve")
    fun delReserve(
            @Field("id") id: Int,
            @Field("back_deposit") deposit: Long
    ): Observable<BaseResponse<Any>>

    // endregion


    @Multipart
    @POST("api/v1/room/reserve")
    fun reserveRoom(
            @Part("room_id") id: RequestBody,
            @Part("bed_id") bed_id: RequestBody?,
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("id_number") id_number: RequestBody,
            @Part("email") email: RequestBody,
            @Part("deposit") deposit: RequestBody,
            @Part("date_join") date_join: RequestBody,
            @Part("note") note: RequestBody,
            @Part("hostel_schedule_id") hostel_schedule_id: RequestBody,
            @Part("price_deal") price_deal: RequestBody,
            @Part files: ArrayList<MultipartBody.Part>
    ): Observable<BaseResponse<Any>>

    /**
     * Posts to search/cancel. A null id leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/v2/search/cancel")
    fun deleteFindSession(
            @Field("id") search_id: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * Takes a required Int hostel id.
     */
    @GET("api/v1/hostel/room-not-payment")
    fun getRoomNotPayment(
            @Query("hostel_id") hostel_id: Int
    ):
            Observable<BaseResponse<List<Room>>>


    /**
     * Both values are required. month is sent as given.
     */
    @GET("api/v1/hostel/room-not-voucher")
    fun getRoomNotVoucher(
            @Query("hostel_id") hostel_id: Int,
            @Query("month") month: String
    ):
            Observable<BaseResponse<List<Room>>>

    /**
     * Same parameters as getRoomNotVoucher, on the room-not-ew path.
     */
    @GET("api/v1/hostel/room-not-ew")
    fun getRoomNotEw(
            @Query("hostel_id") hostel_id: Int,
            @Query("month") month: String
    ):
            Observable<BaseResponse<List<Room>>>

    /**
     * Takes a required room id. The reply is one RoomDetail.
     */
    @GET("api/v1/room/info")
    fun getRoomInfo(
            @Query("room_id") roomId: Int
    ):
            Observable<BaseResponse<RoomDetail>>


/**
 * No parameters. The count comes back as an Int.
 */
@GET("api/v2/conversation/count-unread-message")
fun countUnreadMessage()
        :
        Observable<BaseResponse<Int>>

// ================================================More chat
@GET("/api/v2/conversation/get-by-users")
fun getConversation(
        @Query("user_ids[]") member: ArrayList<Int>,
        @Query("is_sub_number_interact") is_sub_number_interact: Int
)
        :
        Observable<BaseResponse<Conversation?>>

// ================================================More chat
@GET("api/v2/conversation/detail")
fun getConversationDetail(
        @Query("id") conversationId: Int
)
        :
        Observable<BaseResponse<Conversation?>>

// ================================================More chat
@FormUrlEncoded
@POST("/api/v2/conversation/create-by-users")
fun createConversation(
        @Field("user_ids[]") member: ArrayList<Int>
)
        :
        Observable<BaseResponse<Conversation?>>

/**
 * No parameters. The count comes back as an Int.
 */
@GET("api/v1/room/count-report-break")
fun countReport(): Observable<BaseResponse<Int>>

/**
 * images is a List of parts, each carrying its own name. title comes last in the parameter list
 * and so is the last part in the body.
 */
@Multipart
@POST("api/v1/room/create-report-break")
fun createTrouble(
        @Part("room_id") roomId: RequestBody,
        @Part("hostel_id") hostelId: RequestBody,
        @Part("content") content: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("title") title: RequestBody
): Observable<BaseResponse<Any>>

/**
 * images-deleted[] uses a hyphenated name, and each Int becomes its own converted part.
 */
@Multipart
@POST("api/v1/room/update-report-break")
fun updateTrouble(
        @Part("id") id: RequestBody,
        @Part("title") title: RequestBody,
        @Part("content") content: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("images-deleted[]") imagesDeleted: ArrayList<Int>
): Observable<BaseResponse<Any>>

/**
 * Same path as updateTrouble with a different part set: status, response content and finish date.
 */
@Multipart
@POST("api/v1/room/update-report-break")
fun postUpdateTroubleComplete(
        @Part("id") id: RequestBody,
        @Part("status") status: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("response_content") responseContent: RequestBody,
        @Part("date_finish") date_finish: RequestBody
): Observable<BaseResponse<Any>>

/**
 * A third use of update-report-break, this time form-encoded with just id and status.
 */
@FormUrlEncoded
@POST("api/v1/room/update-report-break")
fun postUpdateTroubleReceive(
        @Field("id") id: Int,
        @Field("status") status: Int
): Observable<BaseResponse<Any>>

/**
 * A null id leaves the form empty.
 */
@FormUrlEncoded
@POST("api/v1/room/delete-report-break")
fun deleteTrouble(
        @Field("id") id: Int?
): Observable<BaseResponse<Any>>

/**
 * roomId is a required String, so room_id is always in the URL, while a null hostelId is dropped.
 */
@GET("api/v1/room/get-report-break")
fun getListTrouble(
        @Query("hostel_id") hostelId: Int?,
        @Query("room_id") roomId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("status") status: String
): Observable<BaseResponse<List<Problem>>>

/**
 * A null id drops the query.
 */
@GET("api/v1/room/detail-report-break")
fun getTroubleDetail(
        @Query("id") id: Int?
): Observable<BaseResponse<Problem>>

/**
 * A null hostelId leaves the form empty.
 */
@FormUrlEncoded
@POST("api/v2/account/create-bookmark")
fun addFavorite(
        @Field("hostel_id") hostelId: Int?
): Observable<BaseResponse<Any>>

/**
 * Mirrors addFavorite on the remove path.
 */
@FormUrlEncoded
@POST("api/v2/account/remove-bookmark")
fun removeFavorite(
        @Field("hostel_id") hostelId: Int?
): Observable<BaseResponse<Any>>

/**
 * The pageSize argument goes out as limit.
 */
@GET("api/v2/account/bookmark")
fun getListHostelFavorite(
        @Query("limit") pageSize: Int,
        @Query("offset") offset: Int):
        Observable<BaseResponse<List<HostelBookmark>>>

/**
 * No parameters. The reply is parsed as Post entries.
 */
@GET("api/v2/account/crawl-wishlist")
fun getListFavoritePost(): Observable<BaseResponse<List<Post>>>

/**
 * The hostlId argument is sent as hostel_id.
 */
@FormUrlEncoded
@POST("api/v2/hostel-post-crawl/active")
fun hidePost(
        @Field("hostel_id") hostlId: Int?

): Observable<BaseResponse<Any>>

/**
 * The same-named argument is sent here as id, not hostel_id.
 */
@FormUrlEncoded
@POST("api/v2/hostel-post-crawl/delete")
fun deletePost(
        @Field("id") hostlId: Int?
): Observable<BaseResponse<Any>>

// ================================================More chat
@FormUrlEncoded
@POST("api/v2/conversation/report-sale")
fun report(
        @Field("conversation_id") conversation_id: Int?,
        @Field("hostel_id") hostel_id: Int?,
        @Field("post_crawl_id") postId: Int?,
        @Field("types[]") type: ArrayList<Int>,
        @Field("content") content: String

): Observable<BaseResponse<Any>>

// ================================================More chat
@FormUrlEncoded
@POST("api/v2/conversation/confirm")
fun confirm(
        @Field("conversation_id") conversation_id: Int,
        @Field("request_confirm_id") request_confirm_id: Int?,
        @Field("find_session_id") find_session_id: Int?,
        @Field("accepts[]") accepts: ArrayList<Int>

): Observable<BaseResponse<Any>>

// ================================================More chat
@FormUrlEncoded
@POST("api/v2/conversation/send-confirm")
fun sendConfirm(
        @Field("conversation_id") conversation_id: Int,
        @Field("accepts[]") accepts: ArrayList<Int>

): Observable<BaseResponse<Message>>

/**
 * A null id leaves the form empty.
 */
@FormUrlEncoded
@POST("api/v2/conversation/archive")
fun archiveConversation(
        @Field("id") id: Int?
): Observable<BaseResponse<Any>>

/**
 * The pageSize argument goes out as limit. Both find_session_id and name are dropped when null.
 */
@GET("/api/v2/conversation/list")
fun getListConversation(
        @Query("find_session_id") find_session_id: Int?,
        @Query("limit") pageSize: Int,
        @Query("offset") offset: Int,
        @Query("name") name: String?):
        Observable<BaseResponse<List<Conversation>>>

/**
 * Same path as getConversationDetail, but keyed by room_id and typed non-null.
 */
@GET("api/v2/conversation/detail")
fun getConversationRoom(
        @Query("room_id") roomId: Int
)
        :
        Observable<BaseResponse<Conversation>>

/**
 * Pages backward by last_id, a String, rather than by offset. The elements are typed as nullable
 * Message.
 */
@GET("api/v2/conversation/messages")
    fun getListMessage(
        @Query("conversation_id") conversationId: Int,
        @Query("limit") pageSize: Int,
        @Query("last_id") lastId: String):
        Observable<BaseResponse<List<Message?>>>

/**
 * Every text part is required, including lat and lng on a plain message. attachments, thumbnails
 * and hostels[] each add one part per entry, so empty lists add none.
 */
@Multipart
@POST("api/v2/conversation/send-message")
fun sendMessage(
        @Part("conversation_id") conversationId: RequestBody,
        @Part("ui_id") uiid: RequestBody,
        @Part("type") type: RequestBody,
        @Part("content") content: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part attachments: ArrayList<MultipartBody.Part>,
        @Part thumbnails: ArrayList<MultipartBody.Part>,
        @Part("meta_attachments") meta_attachments: RequestBody,
        @Part("hostels[]") hostels: ArrayList<Int>

): Observable<BaseResponse<Message?>>

/**
 * Paged by limit and offset, both required.
 */
@GET("/api/v1/log/list")
fun getListLog(@Query("limit") limit: Int,
               @Query("offset") offset: Int)
        :
        Observable<BaseResponse<List<Log>>>

/**
 * The keyWork argument goes out as name. Offset comes before limit in this signature.
 */
@GET("/api/v1/message/contacts")
fun getListContactMessage(@Query("offset") offset: Int,
                          @Query("limit") limit: Int,
                          @Query("name") keyWork: String)
        :
        Observable<BaseResponse<ContactMessageResponse>>

/**
 * A relative path without a leading slash, so it is appended to the base URL's path. All seven
 * values are required, and the reply is untyped with no BaseResponse wrapper.
 */
@GET("macros/echo")
fun getSupport(
        @Query("lib") lib: String,
        @Query("user_content_key") user_content_key: String,
        @Query("name") name: String,
        @Query("phone") phone: String,
        @Query("address") address: String,
        @Query("story") content: String,
        @Query("authenticator") authenticator: String): Observable<Any>

/**
 * Every text part is required. amenities[] and policies[] add one converted part per Int, and the
 * user_policies argument fills the policies[] name.
 */
@Multipart
@POST("api/v1/post-news/create")
fun postNews(
        @Part("user_id") userId: RequestBody,
        @Part("owner_name") owner_name: RequestBody,
        @Part("owner_phone") owner_phone: RequestBody,
        @Part("email") email: RequestBody,
        @Part("province") province: RequestBody,
        @Part("district") district: RequestBody,
        @Part("ward") ward: RequestBody,
        @Part("address") address: RequestBody,
        @Part("type_id") type_id: RequestBody,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part images: ArrayList<MultipartBody.Part>,
        @Part("price") price: RequestBody,
        @Part("deposit") deposit: RequestBody,
        @Part("amount_people") amount_people: RequestBody,
        @Part("size") size: RequestBody,
        @Part("date_available") date_available: RequestBody,
        @Part("type_electric_price") type_electric_price: RequestBody,
        @Part("electricity_price_text") electricity_price_text: RequestBody,
        @Part("type_water_price") type_water_price: RequestBody,
        @Part("water_price_text") water_price_text: RequestBody,
        @Part("amenities[]") amenities: ArrayList<Int>,
        @Part("policies[]") user_policies: ArrayList<Int>
): Observable<BaseResponse<JsonObject>>

/**
 * No parameters. The payload is a String.
 */
@GET("api/v2/account/refer-link")
fun getReferLink()
        :
        Observable<BaseResponse<String>>

/**
 * No parameters. The reply is the UserReferred list.
 */
@GET("api/v2/account/refer")
fun getListUserReferred()
        :
        Observable<BaseResponse<List<UserReferred>>>

/**
 * The code is sent as given in refer_code.
 */
@FormUrlEncoded
@POST("api/v2/account/add-refer-code")
fun sendReferCode(
        @Field("refer_code") refer_code: String
)
        :
        Observable<BaseResponse<Any>>

/**
 * No parameters. The reply is parsed as Post entries.
 */
@GET("api/v2/account/hostel-post")
fun getMyPost()
        :
        Observable<BaseResponse<List<Post>>>

/**
 * The first createRoom overload, with amenities, types and images. user_amenities[] adds one part
 * per RequestBody.
 */
@Multipart
@POST("api/v1/room/create")
fun createRoom(
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("amenities[]") amenities: ArrayList<Int>,
        @Part("user_amenities[]") user_amenities: ArrayList<RequestBody>,
        @Part image: ArrayList<MultipartBody.Part>,
        @Part("types[]") types: ArrayList<Int>,
        @Part("block_name") block_name: RequestBody,
        @Part("name") name: RequestBody,
        @Part("price") price: RequestBody,
        @Part("deposit") deposit: RequestBody,
        @Part("type") type: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_renters") max_renters: RequestBody
): Observable<BaseResponse<JsonObject>>

/**
 * The second overload on the same path, with only seven required text parts and no images or
 * lists.
 */
@Multipart
@POST("api/v1/room/create")
fun createRoom(
        @Part("hostel_id") hostelId: RequestBody,
        @Part("name") name: RequestBody,
        @Part("block_name") blockName: RequestBody,
        @Part("price") price: RequestBody,
        @Part("deposit") deposit: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_renters") maxRenters: RequestBody
): Observable<BaseResponse<Any>>

@Multipart
@POST("api/v1/room/update")
fun updateRoom(
        @Part("room_id") roomID: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_renters") max_renters: RequestBody,
        @Part("price") price: RequestBody,
        @Part("name") name: RequestBody,
        @Part("type") type: RequestBody,
        @Part("block_name") block_name: RequestBody,
        @Part images: ArrayList<MultipartBody.Part>,
        @PartMap types: Map<String, RequestBody>,
        @Part("deleted_images") deleted_images: RequestBody,
        @Part("user_amenities[]") user_amenities: ArrayList<Int>,
        @Part("amenities[]") amenities: ArrayList<Int>
): Observable<BaseResponse<JsonObject>>

/**
 * Sends deleted_images[] as repeated Int parts, unlike the single-part overload above.
 */
@Multipart
@POST("api/v1/room/update")
fun updateRoom(
        @Part("room_id") room_id: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("name") name: RequestBody,
        @Part("block_name") block_name: RequestBody,
        @Part("price") price: RequestBody,
        @Part("deposit") deposit: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_renters") max_renters: RequestBody,
        @Part image: ArrayList<MultipartBody.Part>,
        @Part("types[]") types: ArrayList<Int>,
        @Part("deleted_images[]") deletedImage: ArrayList<Int>
): Observable<BaseResponse<Any>>

/**
 * deleted_images[] here is a list of RequestBody, one part each, and date_available is required.
 */
@Multipart
@POST("api/v1/room/update")
fun updateRoom2(
        @Part("room_id") room_id: RequestBody,
        @Part("amenities[]") amenities: ArrayList<Int>,
        @Part("user_amenities[]") user_amenities: ArrayList<RequestBody>,
        @Part image: ArrayList<MultipartBody.Part>,
        @Part("deleted_images[]") deletedImage: ArrayList<RequestBody>,
        @Part("types[]") types: ArrayList<Int>,
        @Part("block_name") block_name: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("name") name: RequestBody,
        @Part("price") price: RequestBody,
        @Part("deposit") deposit: RequestBody,
        @Part("type") type: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_renters") max_renters: RequestBody,
        @Part("date_available") date_available: RequestBody
): Observable<BaseResponse<Any>>

/**
 * Takes a required Int id.
 */
@FormUrlEncoded
@POST("api/v1/room/delete")
fun deleteRoom(
        @Field("id") id: Int
): Observable<BaseResponse<Any>>

/**
 * All five parts are required.
 */
@Multipart
@POST("api/v1/room/create-room-type")
fun createRoomTypeHostel(
        @Part("name") name: RequestBody,
        @Part("price") price: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_peoples") max_peoples: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody
): Observable<BaseResponse<JsonObject>>

/**
 * The room_id argument goes out as the id part.
 */
@Multipart
@POST("api/v1/room/delete-room-type")
fun deleteRoomTypeHostel(
        @Part("id") room_id: RequestBody
): Observable<BaseResponse<JsonObject>>


/**
 * Same parts as createRoomTypeHostel plus id.
 */
@Multipart
@POST("api/v1/room/update-room-type")
fun updateRoomTypeHostel(
        @Part("id") id: RequestBody,
        @Part("name") name: RequestBody,
        @Part("price") price: RequestBody,
        @Part("size") size: RequestBody,
        @Part("max_peoples") max_peoples: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody
): Observable<BaseResponse<JsonObject>>

/**
 * The multipart overload creates a fee for one hostel.
 */
@Multipart
@POST("api/v1/hostel/create-fee")
fun createHostelFee(
        @Part("type") type: RequestBody,
        @Part("fee") fee: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("name") name: RequestBody
): Observable<BaseResponse<JsonObject>>

/**
 * The form overload sends hostel_ids[] once per id, so [1, 2] gives two fields. A null name is
 * dropped.
 */
@FormUrlEncoded
@POST("api/v1/hostel/create-fee-multiple-hostel")
fun createHostelFee(
        @Field("type") type: Int,
        @Field("fee") fee: Long,
        @Field("hostel_ids[]") hostelIds: ArrayList<Int>,
        @Field("name") name: String?
): Observable<BaseResponse<JsonObject>>


/**
 * Same parts as createHostelFee plus fee_id.
 */
@Multipart
@POST("api/v1/hostel/update-fee")
fun updateHostelFee(
        @Part("type") type: RequestBody,
        @Part("fee") fee: RequestBody,
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("name") name: RequestBody,
        @Part("fee_id") fee_id: RequestBody
): Observable<BaseResponse<JsonObject>>

/**
 * Only fee_id is sent.
 */
@Multipart
@POST("api/v1/hostel/delete-fee")
fun deleteHostelFee(
        @Part("fee_id") fee_id: RequestBody
): Observable<BaseResponse<JsonObject>>


/**
 * Takes a required Int hostel id.
 */
@GET("api/v1/hostel/room-types")
fun getListRoomType(
        @Query("hostel_id") hostel_id: Int
)
        : Observable<BaseResponse<List<RoomType>>>

/**
 * Offset comes before limit, and both are required.
 */
@GET("api/v1/account/get-notification")
fun getNotificationSent(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
): Observable<BaseResponse<List<NotificationSent>>>

/**
 * Pages backward by an Int last_id, unlike the String last_id of getListMessage.
 */
@GET("/api/v1/notification/items")
fun getNotifi(
        @Query("last_id") lastId: Int,
        @Query("limit") limit: Int
): Observable<BaseResponse<List<NotificationReceive>>>


/**
 * Takes the province id as text.
 */
@GET("/api/v2/search/district")
fun getTopDistricts(
        @Query("province_id") provinceId: String
)
        :
        Observable<BaseResponse<List<TopDistrict>>>

/**
 * Paged by limit and offset, both required.
 */
@GET("/api/v1/blog/list")
fun getListBlog(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
)
        :
        Observable<BaseResponse<List<Blog>>>

/**
 * rate is a Float sent through its text form, so 4.5f becomes rate=4.5 and 4f becomes rate=4.0. A
 * null id, hostelId, type or rate is dropped, while content is always sent.
 */
@FormUrlEncoded
@POST("api/v1/account/rating")
fun postRating(
        @Field("user_be_rated") id: Int?,
        @Field("hostel_id") hostelId: Int?,
        @Field("type") type: Int?,
        @Field("rate") rate: Float?,
        @Field("content") content:String
):
        Observable<BaseResponse<Any>>

/**
 * Each null value is left off the URL. roomsID goes out as room, not rooms.
 */
@GET("/api/v1/payment/payment-info")
fun getCouponCode(
        @Query("package_id") id: Int?,
        @Query("month") month: Int?,
        @Query("coupon_code") couponCode: String?,
        @Query("room") roomsID: Int?
)
:
Observable<BaseResponse<CouponCode>>

/**
 * Every field is nullable and dropped when null. roomsID is sent as rooms here.
 */
@FormUrlEncoded
@POST("/api/v2/payment/momo/createCre-order-request")
fun postMomoPay(
        @Field("partner_ref_id") partner_ref_id: String?,
        @Field("partner_trans_id") partner_trans_id: String?,
        @Field("token") token: String?,
        @Field("coupon_code") couponCode: String?,
        @Field("package_id") id: Int?,
        @Field("month") month: Int?,
        @Field("rooms") roomsID: Int?,
        @Field("customer_number") customer_number: String?
)
:
Observable<BaseResponse<MomoResponse>>

/**
 * Null entries in money_info_ids[] are skipped one by one, so [3, null, 5] sends only 3 and 5.
 * Other null fields are dropped.
 */
@FormUrlEncoded
@POST("/api/v2/payment/momo/create-money-infos-request")
fun momoPaymentIvoices(
        @Field("partner_ref_id") partner_ref_id: String?,
        @Field("partner_trans_id") partner_trans_id: String?,
        @Field("token") token: String?,
        @Field("money_info_ids[]") id_hoadon: ArrayList<Int?>,
        @Field("amount") amount: Int?,
        @Field("customer_number") customer_number: String?
)
:
Observable<BaseResponse<MomoResponse>>

/**
 * Every field is nullable and dropped when null.
 */
@FormUrlEncoded
@POST("/api/v2/hostel-post-crawl/create-vip")
fun postCreateVip(
        @Field("amount") amount: Long?,
        @Field("hostel_id") hostel_id: Int?,
        @Field("customer_number") customer_number: String?,
        @Field("number_days") number_days: Int?,
        @Field("started_at") started_at: String?,
        @Field("ended_at") ended_at: String?,
        @Field("partner_ref_id") partner_ref_id: String?,
        @Field("partner_trans_id") partner_trans_id: String?,
        @Field("token") token: String?
)
:
Observable<BaseResponse<MomoResponse>>

// ================================================Crawl Post
@GET("api/v2/hostel-post-crawl/detail")
fun getPostDetail(
        @Query("id") id: Int
)
:
Observable<BaseResponse<Post?>>

/**
 * The id fills the {id} segment of listing/{id}. It must be non-null, because Retrofit rejects a
 * null path value. A null is_empty is just dropped.
 */
@GET("listing/{id}")
fun getDetailHomeCashBack(
        @Path("id") id: Int?,
        @Query("is_empty") is_empty: Int?
)
:
Observable<BaseResponse<DetailHomeCashBack>>

// ================================================ Transaction
@GET("api/v2/transaction/history")
fun getListTransaction(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
)
:
Observable<BaseResponse<List<Transaction>>>

/**
 * Each null value is dropped, and the id_trasaction argument goes out as id.
 */
@FormUrlEncoded
@POST("api/v2/transaction/update-status")
fun updateTransactionStatus(

        @Field("id") id_trasaction: Int?,
        @Field("status") status: Int?

)
:
Observable<BaseResponse<Any>>

/**
 * No parameters. The reply is the TopProvince list.
 */
@GET("/api/v2/search/province")
fun getTopProvinces()
:
        Observable<BaseResponse<List<TopProvince>>>

/**
 * No parameters. The reply is the Discount list.
 */
@GET("/api/v1/hostel/get-discount")
fun getListDiscount()
:
Observable<BaseResponse<List<Discount>>>


/**
 * The month argument goes out as date, and each id in discountIds becomes a hostel_ids[] field.
 */
@FormUrlEncoded
@POST("api/v1/hostel/create-discount")
fun createDiscount(
        @Field("discount") discount: Long,
        @Field("date") month: String,
        @Field("hostel_ids[]") discountIds: ArrayList<Int>
):
Observable<BaseResponse<JsonObject>>

/**
 * Same fields as createDiscount plus a required id.
 */
@FormUrlEncoded
@POST("api/v1/hostel/update-discount")
fun updateDiscount(
        @Field("id") id: Int,
        @Field("discount") discount: Long,
        @Field("date") month: String,
        @Field("hostel_ids[]") discountIds: ArrayList<Int>
):
Observable<BaseResponse<JsonObject>>

/**
 * A null id leaves the form empty.
 */
@FormUrlEncoded
@POST("api/v1/hostel/delete-discount")
fun deleteDiscount(
        @Field("id") id: Int?
):
Observable<BaseResponse<Any>>


/**
 * rate is a Float sent as text and dropped when null, while content is always sent.
 */
@FormUrlEncoded
@POST("api/v1/room/rate-report-break")
fun ratingReport(
        @Field("report_break_id") report_break_id: Int?,
        @Field("content") content: String,
        @Field("rate") rate: Float?

): Observable<BaseResponse<String>>

/**
 * status[] is a nullable list: null or empty sends no status filter, and [0, 1] sends two.
 */
@GET("api/v1/room/get-list-room-bed")
fun getListRoomBed(
        @Query("room_id") room_id: Int?,
        @Query("status[]") status: ArrayList<Int>?
): Observable<BaseResponse<List<Bed>>>

/**
 * bed_available is a String sent as given.
 */
@FormUrlEncoded
@POST("api/v1/room/edit-room-bed")
fun updateBed(
        @Field("bed_id") id: Int,
        @Field("bed_name") name: String,
        @Field("bed_available") bed_available: String
): Observable<BaseResponse<Any>>

/**
 * Takes a required Int id.
 */
@FormUrlEncoded
@POST("api/v1/room/delete-room-bed")
fun deleteBed(
        @Field("id") id: Int
): Observable<BaseResponse<Any>>


/**
 * Takes a required Int id.
 */
@FormUrlEncoded
@POST("api/v1/room/delete-bike")
fun deleteVehicle(
        @Field("id") id: Int

): Observable<BaseResponse<Any>>

/**
 * Each null id is dropped, widening the list.
 */
@GET("api/v1/room/bikes")
fun getListVehicles(
        @Query("hostel_id") hostelId: Int?,
        @Query("room_id") roomId: Int?,
        @Query("renter_id") renter_id: Int?
): Observable<BaseResponse<List<Vehicle>>>

/**
 * No parameters. The reply is the BikeType list.
 */
@GET("api/v1/room/bike-type")
fun getListBikeType(): Observable<BaseResponse<List<BikeType>>>

/**
 * bike_types[], bike_names[] and bike_bks[] are single RequestBody parts, so each name appears
 * once unless the caller packs several values into one body. The image part is left out when null.
 */
@Multipart
@POST("api/v1/room/create-bike")
fun postAddVehicle(
        @Part("hostel_id") hostelId: RequestBody,
        @Part("room_id") roomId: RequestBody,
        @Part("renter_id") renterId: RequestBody,
        @Part("bike_types[]") bikeTypes: RequestBody,
        @Part("bike_names[]") bikeNames: RequestBody,
        @Part("bike_bks[]") bikeBks: RequestBody,
        @Part image: MultipartBody.Part?
): Observable<BaseResponse<JsonObject?>?>?

@Multipart
@POST("api/v1/room/update-bike")
fun updateVehicle(
        @Part("id") id: RequestBody,
        @Part("room_id") roomId: RequestBody,
        @Part("renter_id") renterId: RequestBody,
        @Part("bike_type") bikeTypes: RequestBody,
        @Part("bike_name") bikeNames: RequestBody,
        @Part("bike_bks") bikeBks: RequestBody,
        @Part("delete_vehicle_image") isDeleteImage: RequestBody?,
        @Part image: MultipartBody.Part?
): Observable<BaseResponse<Any?>?>?

@FormUrlEncoded
@POST("api/v1/room/delete-room-note")
fun deleteRoomNote(
        @Field("id") id: Int
):
Observable<BaseResponse<JsonObject>>

/**
 * Both values are required.
 */
@FormUrlEncoded
@POST("api/v1/room/update-room-note")
fun updateRoomNote(
        @Field("id") id: Int,
        @Field("note") note: String
):
Observable<BaseResponse<JsonObject>>


/**
 * Takes a required room id.
 */
@GET("api/v1/room/get-room-note")
fun getListRoomNote(
        @Query("room_id") room_id: Int
)
        :
        Observable<BaseResponse<List<RoomNote>>>

/**
 * Both values are required.
 */
@FormUrlEncoded
@POST("api/v1/room/create-room-note")
fun createRoomNote(
        @Field("room_id") roomId: Int,
        @Field("note") note: String
)
:
Observable<BaseResponse<JsonObject>>

/**
 * A null id leaves the form empty.
 */
@FormUrlEncoded
@POST("api/v2/account/crawl-wishlist")
fun addCrawlWishList(
        @Field("id") id: Int?
):
Observable<BaseResponse<Any>>


/**
 * Sends a JsonObject body with two headers taken from the arguments. Retrofit uses a Content-Type
 * header given this way as the body's media type, replacing the converter's. The reply is parsed
 * directly as CmndResponse, with no wrapper.
 */
@POST("ocr/idcard")
fun getInforCard(@Header("Content-Type") content_Type: String, @Header("api_key") api_key: String, @Body body: JsonObject): Observable<CmndResponse>


/**
 * The id is a String here, and the reply is a bare JsonObject.
 */
@FormUrlEncoded
@POST("api/v1/warehouse/delete-item")
fun postDeleteAsset(
        @Field("id") id: String
): Observable<JsonObject>

/**
 * All four values are required Strings, so numeric ids are passed as text.
 */
@FormUrlEncoded
@POST("api/v1/warehouse/update-item")
fun postUpdateAsset(
        @Field("id") id: String, @Field("reference") reference: String, @Field("warehouse_id") wareHouseId: String, @Field("item_type_id") itemTypeId: String
): Observable<JsonObject>

/**
 * Every text part is required, and images adds one part per entry.
 */
@Multipart
@POST("api/v1/break/create")
fun addHistoryRepair(
        @Part("content") content: RequestBody,
        @Part("status") status: RequestBody,
        @Part("room_id") roomId: RequestBody,
        @Part("item_id") itemId: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("user_repair") userRepair: RequestBody,
        @Part("day_repair") dateRepair: RequestBody,
        @Part("cost") cost: RequestBody
): Observable<JsonObject>

/**
 * deleted_images[] is a list of RequestBody, one part each, and no repair user, date or cost is
 * sent on edit.
 */
@Multipart
@POST("api/v1/break/update")
fun editHistoryRepair(
        @Part("id") idHistory: RequestBody,
        @Part("content") content: RequestBody,
        @Part("status") status: RequestBody,
        @Part("room_id") roomId: RequestBody,
        @Part("item_id") itemId: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("deleted_images[]") deleteImages: List<RequestBody>
): Observable<JsonObject>

/**
 * The id is a String. The reply is a bare JsonObject.
 */
@FormUrlEncoded
@POST("api/v1/break/delete")
fun postDeleteHistoryRepair(
        @Field("id") id: String
): Observable<JsonObject>

/**
 * Account lookup by phone and social ids; a null value is left out of the query.
 */
@GET("api/v2/account/current-account-list")
fun getListAccount(@Query("phone") phone: String?,
                   @Query("country_phone_code") country_phone_code: String?,
                   @Query("facebook_id") facebook_id: String?,
                   @Query("zalo_id") zalo_id: String?)
:
Observable<BaseResponse<List<Account>>>

/**
 * The leading slash resolves from the host root. getListPrice reads the same path relative to the
 * base path and parses it as Price.
 */
@GET("/api/v1/payment/packages")
fun packageList(

)
:
Observable<BaseResponse<List<PackagePayment>>>

/**
 * Same path without the leading slash, parsed as a Price list instead of PackagePayment.
 */
@GET("api/v1/payment/packages")
fun getListPrice(

)
:
Observable<BaseResponse<List<Price>>>

/**
 * All three text parts are required, and images adds one part per entry.
 */
@Multipart
@POST("api/v1/hostel/create-rating")
fun createHostelReview(
        @Part("hostel_id") hostel_id: RequestBody,
        @Part("rating") rating: RequestBody,
        @Part("comment") comment: RequestBody,
        @Part images: ArrayList<MultipartBody.Part>
)
:
Observable<BaseResponse<Any>>

/**
 * Each id becomes a hostel_id[] field, and the four text fields are always sent.
 */
@FormUrlEncoded
@POST("api/v1/hostel-promotion/create")
fun createPromotion(
        @Field("hostel_id[]") hostel_ids: ArrayList<Int>,
        @Field("title") title: String,
        @Field("desc") desc: String,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String
)
:
Observable<BaseResponse<Any>>

/**
 * Only the image part may be null and is then left out. Every other part, including room_id, is
 * required.
 */
@Multipart
@POST("api/v1/account/update")
fun updateAccount(
        @Part("user_id") user_id: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("name") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("birthday") birthday: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("district_id") district_id: RequestBody,
        @Part("ward_id") ward_id: RequestBody,
        @Part("address") address: RequestBody,
        @Part("room_id") room_id: RequestBody,
        @Part image: MultipartBody.Part?
):

Observable<BaseResponse<Any>>

/**
 * hostel_ids[] adds one converted part per id, and the signature part is required.
 */
@Multipart
@POST("api/v1/account/update-signature")
fun updateSignature(
        @Part("hostel_ids[]") hostelsId: ArrayList<Int>,
        @Part signature: MultipartBody.Part
):
Observable<BaseResponse<JsonObject>>

/**
 * A null image, email, social id or branch part is left out of the request. regions[] is repeated
 * per region.
 */
@Multipart
@POST("api/v2/account/register")
fun register(
        @Part image: MultipartBody.Part?,
        @Part("name") name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("type") type: RequestBody,
        @Part("email") email: RequestBody?,
        @Part("regions[]") regions: ArrayList<String>,
        @Part("password") password: RequestBody,
        @Part("facebook_id") facebookId: RequestBody?,
        @Part("zalo_id") zaloId: RequestBody?,
        @Part("token") token: RequestBody,
        @Part("token_type") tokenType: RequestBody,
        @Part("from") from: RequestBody,
        @Part("branch_app") branch_app: RequestBody?
):
Observable<BaseResponse<Data>>

/**
 * type and from are Ints converted into part bodies by the request-body converter, and the image
 * part is required. The reply is a bare JsonObject.
 */
@Multipart
@POST("api/v1/account/register-2")
fun registerAccount2(

        @Part image: MultipartBody.Part,
        @Part("name") name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("password") password: RequestBody,
        @Part("email") email: RequestBody,
        @Part("regions[]") regions: ArrayList<String>,
        @Part("type") type: Int,
        @Part("from") from: Int

):
Observable<JsonObject>

/**
 * A base-relative path with a JsonObject body and an authorization header from the argument. The
 * reply is parsed directly as UserQrResponse.
 */
@POST("register")
fun registerQrcode(
        @Header("authorization") authorization: String,
        @Body body: JsonObject
):
Observable<UserQrResponse>

/**
 * Only phone is sent, and the reply is a bare JsonObject.
 */
@FormUrlEncoded
@POST("/api/v1/account/verify-phone")
fun verifyPhone(
        @Field("phone") phone: String

):
Observable<JsonObject>

/**
 * Paged by limit and offset, both required.
 */
@GET("api/v1/hostel/schedule-meeting")
fun getListSeeHome(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
)
:
Observable<BaseResponse<List<SeeHome>>>

/**
 * Every value is nullable and dropped when null, so a call with nulls fetches without paging or a
 * search term.
 */
@GET("/api/v1/workplace/list")
fun getListWorkPlace(
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("term") term: String?
)
:
Observable<BaseResponse<List<WorkPlaceResponse>>>

@GET("v2/venues/explore?v=20130815%20")
fun getNearByPlaces(
        @Query("ll") ll: String,
        @Query("categoryId") categoryId: String,
        @Query("radius") radius: Int?,
        @Query("client_id") client_id: String,
        @Query("client_secret") client_secret: String
)
:
Observable<MapResponse>
}
