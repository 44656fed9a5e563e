/*
 * Gathers the data a create-contract screen needs (fee services, renter by phone, room, beds,
 * ID-card reading and province/district/ward lists) and then submits the contract as one multipart
 * request. Each method starts a network call through the same Rx chain, which switches the shared
 * loadingStatus on at subscribe and off at the first emission or an error. The chain then
 * publishes the result into one MutableLiveData field for the UI to observe. createContract turns
 * its many arguments into text request bodies and image file parts before the upload, and reports
 * the result through createSuccess or createFail. Address lookups are chained by id: districts
 * need a province id and wards need a district id.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.model.CmndResponse
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.EWRoom
import com.bradetro.hoantran.itro_host.model.PhoneCodeResponse
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

import io.reactivex.functions.Consumer

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * All request methods share the single loadingStatus flag. When two calls overlap, the first one
 * to emit or fail switches the flag off while the other is still pending.
 */
class CreateContractViewModel : BaseViewModel() {

    /**
     * Filled only by getListFee. A null response list is skipped, so the field keeps its last
     * value.
     */
    var services = MutableLiveData<List<Service>>()
    var phoneResponse = MutableLiveData<PhoneCodeResponse>()
    var eWRoomResponse = MutableLiveData<EWRoom>()
    var beds = MutableLiveData<List<Bed>>()
    var cmndResponse = MutableLiveData<CmndResponse>()
    /**
     * Set to true on any successful contract submission. The response body is not inspected.
     */
    var createSuccess = MutableLiveData<Boolean>()
    /**
     * Receives the failure message from createContract, which may be null.
     */
    var createFail = MutableLiveData<String>()

    /**
     * These three lists are posted already sorted by name, and they are null when the server
     * returns no list.
     */
    var provinces = MutableLiveData<List<Province>>()
    var districts = MutableLiveData<List<District>>()
    var wards = MutableLiveData<List<Ward>>()

    /**
     * Fetches the fee services of one hostel. Failures go to resolveError, which is defined in the
     * base class.
     */
    fun getListFee(hostelId: Int) {
        NetworkModule.getService().getListFee(hostelId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Service>>() {
                override fun success(data: List<Service>?) {
                    data?.let { services.postValue(data) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Looks up a renter from the phone text. setValue applies the value at once and LiveData
     * allows it only on the main thread. A failure leaves phoneResponse unchanged and does not
     * call resolveError.
     */
    fun getRenterByCode(phone: String) {
        NetworkModule.getService().getRenterByCode(phone)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<PhoneCodeResponse>() {
                override fun success(data: PhoneCodeResponse) {
                    phoneResponse.setValue(data)
                }

                override fun failure(status: Int, message: String?) {

                }

                override fun onComplete() {
                }

            })
    }

    /**
     * roomId is passed through as given, null included. As with the renter lookup, a failure is
     * not reported to the UI.
     */
    fun geteWroom(roomId: Int?) {
        NetworkModule.getService().getEwRoom(roomId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<EWRoom>() {
                override fun success(data: EWRoom) {
                    eWRoomResponse.setValue(data)
                }

                override fun failure(status: Int, message: String?) {

                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Requests the room's beds, filtered by a status list that always holds 0 and 1 in that order.
     */
    fun getListRoomBed(roomId: Int) {
        val listStatus: ArrayList<Int> = arrayListOf()
        listStatus.add(0)
        listStatus.add(1)

        NetworkModule.getService().getListRoomBed(roomId, listStatus)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Bed>>() {
                override fun success(data: List<Bed>?) {
                    data?.let { beds.postValue(data) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Sends a base64-style image string in a JSON body to the separate card service obtained from
     * getCMNDService. The parsed result goes into cmndResponse.
     */
    fun getCardInfor(image: String) {
        try {
            val request = JsonObject()
            request.addProperty("image", image)
            request.addProperty("request_id", "Samsung")

            // Errors emitted by the stream reach the second Consumer. The surrounding try only
            // catches exceptions thrown while the request is being built or subscribed.
            NetworkModule.getCMNDService()
                .getInforCard("application/json", "YOUR_API_KEY", request)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(Consumer { cmndResponse.setValue(it) }, Consumer {
                    System.out.print(it)
                })
        } catch (ex: Exception) {
            System.out.print(ex)
        }
    }

    /**
     * Builds every form field and file part, then sends them all in one createContract call. Each
     * outcome is reported through createSuccess, createFail and resolveError.
     */
    fun createContract(
        roomId: Int,
        bedId: Int,
        reference: String?,
        dateContract: String?,
        endDate: String?,
        roomPrice: String?,
        dayCollect: String?,
        deposit: String?,
        period: String?,
        isCollected: String?,
        toMonth: String?,
        phone: String?,
        name: String?,
        birthday: String?,
        image: String?,
        email: String?,
        address: String?,
        note: String?,
        idNumber: String?,
        imageFront: String?,
        imageBack: String?,
        residenceStatus: String?,
        dateEndResidence: String?,
        feeContracts: ArrayList<Int>,
        qty: ArrayList<Int>,
        provinceId: String?,
        districtId: String?,
        wardId: String?,
        reserveId: Int,
        signature: Bitmap?,
        contractNote: String?,
        hostel_schedule_id: Int,
        idNumberdate: String,
        idNumberLocation: String,
        workPlaceId: Int?

    ) {

        // Kotlin's toString on a nullable value gives the text "null". For example, birthday =
        // null makes this body the four characters n-u-l-l, not an empty value. The same holds for
        // every nullable String below.
        val mBirthDate = birthday.toString().toRequestBody()
        val mBookedId = reference.toString().toRequestBody()
        val mRoomId = roomId.toString().toRequestBody()
        // A bedId of 0 leaves this body null, so no bed value is passed. Any other id, for example
        // 7, becomes the text "7".
        var mBedId: RequestBody? = null
        if (bedId != 0) {
            mBedId = "$bedId".toRequestBody()
        }

        val mStartdate = dateContract.toString().toRequestBody()
        val mPaidEveryMonth = dayCollect.toString().toRequestBody()
        val mEndDate = endDate.toString().toRequestBody()
        val mCost = roomPrice.toString().toRequestBody()
        val mDeposit = deposit.toString().toRequestBody()
        val mPeriod = period.toString().toRequestBody()

        val mHasInitialServiceFee =
            isCollected.toString().toRequestBody()
        val mInitialMonthNumber =
            toMonth.toString().toRequestBody()

        val mRenterPhone = phone.toString().toRequestBody()
        val mRenterName = name.toString().toRequestBody()
        val mIdNumber = idNumber.toString().toRequestBody()
        val mEmail = email.toString().toRequestBody()
        val mNote = note.toString().toRequestBody()
        val mAddress = address.toString().toRequestBody()
        val mResidencetype = residenceStatus.toString().toRequestBody()
        val mReDate = dateEndResidence.toString().toRequestBody()
        val mProvice = provinceId.toString().toRequestBody()
        val mDistric = districtId.toString().toRequestBody()
        val mWard = wardId.toString().toRequestBody()
        // The non-null Int ids are turned into text by string templates, so 0 is sent as "0".
        val mReservation = "$reserveId".toRequestBody()
        val mContractNote = contractNote.toString().toRequestBody()
        val mHostelScheduleID = "$hostel_schedule_id".toRequestBody()
        // These two parameters are non-null, so they are converted directly without toString.
        val mDatecmnd = idNumberdate.toRequestBody()
        val mAddressCmnd = idNumberLocation.toRequestBody()
        // workPlaceId is nullable; a missing workplace is sent as empty text.
        val mWorkplaceID = workPlaceId?.toString().orEmpty().toRequestBody()

        // The avatar is attached only for a non-empty path. Toolbox.resizeImageFile may return
        // null, and in that case the part stays null and is left out of the request.
        var avatarFile: MultipartBody.Part? = null
        if (image != null && image.isNotEmpty()) {
            val file = Toolbox.resizeImageFile(File(image))
            val requestFile: RequestBody? = file?.asRequestBody("image/*".toMediaTypeOrNull())
            if (requestFile != null) {
                avatarFile = MultipartBody.Part.createFormData("image", file?.name, requestFile)
            }
        }

        // Same steps as the avatar, but under the form field name id_number_front.
        var frontFile: MultipartBody.Part? = null
        if (imageFront != null && imageFront.isNotEmpty()) {
            val file = Toolbox.resizeImageFile(File(imageFront))
            val requestFile: RequestBody? = file?.asRequestBody("image/*".toMediaTypeOrNull())
            if (requestFile != null) {
                frontFile =
                    MultipartBody.Part.createFormData("id_number_front", file?.name, requestFile)
            }
        }

        // Same steps again for the back side, under the form field name id_number_back.
        var backFile: MultipartBody.Part? = null
        if (imageBack != null && imageBack.isNotEmpty()) {
            val file = Toolbox.resizeImageFile(File(imageBack))
            val requestFile: RequestBody? = file?.asRequestBody("image/*".toMediaTypeOrNull())
            if (requestFile != null) {
                backFile =
                    MultipartBody.Part.createFormData("id_number_back", file?.name, requestFile)
            }
        }

        // The signature Bitmap is written to a fixed file named myImage in the app cache
        // directory. Each call reuses and overwrites that same file.
        var mRenterSign: MultipartBody.Part? = null
        if (signature != null) {
            val file = File(App.applicationContext()?.cacheDir, "myImage")
            try {
                file.createNewFile()
                //Convert bitmap to byte array
                val bos = ByteArrayOutputStream()
                // Uses JPEG at quality 100. The whole encoded image is held in memory before it is
                // written out.
                signature.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val bitmapdata = bos.toByteArray()

                //write the bytes in file
                try {
                    val fos = FileOutputStream(file)
                    fos.write(bitmapdata)
                    fos.flush()
                    fos.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            mRenterSign = MultipartBody.Part.createFormData("renter_signature", file.name, requestFile)
        }

        // Arguments are matched to the service method by position. Reordering them sends values
        // under the wrong fields. feeContracts and qty are passed as raw lists rather than request
        // bodies.
        NetworkModule.getService()
            .createContract(
                mRoomId,
                mBedId,
                mBookedId,
                mStartdate,
                mEndDate,
                mCost,
                mPaidEveryMonth,
                mDeposit,
                mPeriod,
                mHasInitialServiceFee,
                mInitialMonthNumber,
                mRenterPhone,
                mRenterName,
                mBirthDate,
                avatarFile,
                mEmail,
                mAddress,
                mNote,
                mIdNumber,
                frontFile,
                backFile,
                mResidencetype,
                mReDate,
                feeContracts,
                qty,
                mProvice,
                mDistric,
                mWard,
                mReservation,
                mRenterSign,
                mContractNote,
                mHostelScheduleID,
                mDatecmnd,
                mAddressCmnd,
                mWorkplaceID
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                // Posts true whatever the JSON payload holds, so success means only that the
                // request completed successfully.
                override fun success(data: JsonObject?) {
                    createSuccess.postValue(true)
                }

                // resolveError runs first, then the message is set on createFail with setValue,
                // which must run on the main thread.
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                    createFail.setValue(message)
                }

                override fun onComplete() {
                }

            })

    }

    /**
     * Loads all provinces. Call this before getlistDistrict, because that method needs the id of a
     * chosen province.
     */
    fun getlistProvince(){
        NetworkModule.getService()?.province()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Province>>(){
                override fun success(data: List<Province>?) {
                    // sortedBy returns a new list and keeps the response order for equal names. A
                    // null response posts null.
                    provinces.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)

                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Loads the districts of the given province id, passed as text, and sorts them by name before
     * posting.
     */
    fun getlistDistrict(provinceId : String){
        NetworkModule.getService()?.district(provinceId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<District>>(){
                override fun success(data: List<District>?) {
                    districts.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Loads the wards of the given district id, which must come from the districts list, and posts
     * them sorted by name.
     */
    fun getlistWard(districtId : String){
        NetworkModule.getService()?.ward(districtId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Ward>>(){
                override fun success(data: List<Ward>?) {
                    wards.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }
}
