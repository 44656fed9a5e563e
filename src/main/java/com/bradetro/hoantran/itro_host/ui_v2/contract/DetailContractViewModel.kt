/*
 * Backs a rental-contract detail screen. Each public method makes one service call through
 * NetworkModule: contract detail, the end-of-contract print HTML, deletion, the tenant list, the
 * next invoice, attachment upload, listing and deletion, renewal, and update. The outcome goes
 * into a MutableLiveData field that the view observes. Every call follows the same pipeline:
 * observeOnMain, then the inherited loadingStatus goes true on subscribe and false on the first
 * item or an error, then success posts data or a true flag while failure passes status and message
 * to resolveError. If a service method returns null, the method returns without touching any
 * state, and the methods can be called in any order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds only LiveData outputs and keeps no per-request state, so each call starts its own
 * independent subscription.
 */
class DetailContractViewModel: BaseViewModel() {


    /**
     * HTML returned by getEndContractPrint; unlike the other fields it is assigned with value
     * rather than postValue.
     */
    var htmlInvoice = MutableLiveData<String>()

    /**
     * Latest detail from getContractDetail; it can be posted as null because success receives a
     * nullable value.
     */
    var contractDetail = MutableLiveData<ContractDetail>()

    /**
     * Set to true after deleteContract succeeds; nothing in this class sets it back to false, so
     * each success posts true again.
     */
    var deleteSuccess = MutableLiveData<Boolean>()

    var tenants = MutableLiveData<List<Renter>>()

    /**
     * True only when genNextInvoice returns a non-empty string.
     */
    var genNextInvoiceSuccess = MutableLiveData<Boolean>()

    /**
     * True after addAttach's upload succeeds.
     */
    var attachSuccess = MutableLiveData<Boolean>()

    var attachments = MutableLiveData<List<Attachment>>()

    /**
     * True after deleteAttachment succeeds, whatever the response body holds.
     */
    var deleteAttachSuccess = MutableLiveData<Boolean>()

    var extendSuccess = MutableLiveData<Boolean>()

    /**
     * Fetches one contract's detail and publishes it to contractDetail.
     */
    fun getContractDetail(contractId: Int){
        NetworkModule.getService().getContractDetail(contractId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    // Shown as soon as the subscription starts, before any response arrives.
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    // Cleared on the emitted item before the observer receives it.
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    // Also cleared on error so a failed request does not leave the indicator on; a
                    // stream that completes without an item leaves it set.
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<ContractDetail>(){
                    override fun success(data: ContractDetail?) {

                        // postValue queues the update for the main thread, so it works whichever
                        // thread this callback runs on.
                        contractDetail.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        // resolveError is inherited from BaseViewModel and gets the server status
                        // and message unchanged.
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * The two Int flags and the date string pass through to the service unchanged; the result is
     * HTML text for printing.
     */
    fun getEndContractPrint(contractId: Int, is_return_money_info: Int, is_return_deposit: Int, date_end_contract: String){
        NetworkModule.getService().getEndContractPrint(contractId, is_return_money_info, is_return_deposit, date_end_contract)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<String>(){
                    override fun success(data: String?) {
                        // LiveData allows direct value assignment only on the main thread, so this
                        // depends on observeOnMain delivering the callback there.
                        htmlInvoice.value = data
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Asks the server to delete the contract and signals completion through deleteSuccess.
     */
    fun deleteContract(contractId: Int){
        NetworkModule.getService().deleteContract(contractId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<JsonObject>(){
                    override fun success(data: JsonObject?) {
                        // The response body is ignored; any success counts as a deletion.
                        deleteSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Loads the renters attached to the contract into tenants.
     */
    fun getListTenant(contractId: Int){
        NetworkModule.getService().getListRenterByContract(contractId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<List<Renter>>(){
                    override fun success(data: List<Renter>) {
                        tenants.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Asks the server to create the contract's next invoice.
     */
    fun genNextInvoice(contractId: Int){
        NetworkModule.getService().genNextInvoice(contractId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<String>(){
                    override fun success(data: String) {
                        // An empty string posts no flag and raises no error, so the view hears
                        // nothing; for example "" gives no signal while any non-empty text posts
                        // true.
                        if (data.isNotEmpty()){
                            genNextInvoiceSuccess.postValue(true)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Uploads local files, given as paths, as multipart parts together with the contract id.
     */
    fun addAttach(contractId: Int, files: ArrayList<String>?){
        val multiUrlPart = ArrayList<MultipartBody.Part>()
        // A null or empty list still sends the request, with the contract id and no file parts.
        if (!files.isNullOrEmpty()){
            for (i in 0 until files.size){
                // Blank entries are skipped, so ["a.jpg", "", "b.pdf"] produces two parts.
                if (files[i] == null || files[i].isEmpty()) continue
                val file = File(files[i])
                val uri = Uri.fromFile(File(files[0]))
                // MIME type lookup; the result is not used
                App.applicationContext()?.contentResolver?.getType(uri)
                // Every file is sent with the wildcard media type, whatever its content.
                val requestFile = file.asRequestBody("*/*".toMediaTypeOrNull())
                // All parts share the form field name "files[]" and carry each file's own name, so
                // the server receives them as one array.
                val part = MultipartBody.Part.createFormData("files[]", file.name, requestFile)
                multiUrlPart.add(part)
            }
        }
        // Sent as a plain text body with no content type.
        val idPart = contractId.toString().toRequestBody()
        NetworkModule.getService().addContractAttach(idPart, multiUrlPart)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<JsonObject>(){
                    override fun success(data: JsonObject?) {
                        attachSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Loads the contract's attachments into attachments.
     */
    fun getListAttachment(contractId: Int){
        NetworkModule.getService().getListContractAttachment(contractId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<List<Attachment>>(){
                    override fun success(data: List<Attachment>) {
                        attachments.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * attachId is passed to the service as-is, including null.
     */
    fun deleteAttachment(contractId: Int, attachId: Int?){
        NetworkModule.getService().deleteAttachment(contractId, attachId)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<Any>(){
                    override fun success(data: Any?) {
                        deleteAttachSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Renews the contract through postRenewContract, using the given date string as sent.
     */
    fun extendContract(contractId: Int, date: String){
        NetworkModule.getService().postRenewContract(contractId, date)?.let {
            return it.observeOnMain()
                .doOnSubscribe{
                    loadingStatus.postValue(true)
                }
                .doOnNext {
                    loadingStatus.postValue(false)
                }
                .doOnError{
                    loadingStatus.postValue(false)
                }
                .subscribe(object : BaseObserver<Any>(){
                    override fun success(data: Any?) {
                        extendSuccess.postValue(true)
                    }

                    // Here the message parameter is nullable, and it is passed to resolveError as
                    // received.
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Set to true when callApiPostUpdate succeeds.
     */
    var updateSuucess = MutableLiveData<Boolean>()
    /**
     * Sends an edited contract as multipart fields. Every nullable argument becomes a null body
     * and is passed on as null, and only leaveDate is always sent as a body. map maps a service id
     * to its quantity text.
     */
    fun callApiPostUpdate(id:String?, endDate: String?, leaveDate: String, roomPrice: String?,
                          deposit: String?, period: String?, dayCollect: String?, map: MutableMap<Int, String?>,
                          contractNote: String?,
                          roomId: Int? , bedId: Int?, hostelId: Int?){

        val idBody  = id?.toRequestBody()
        val roomPriceBody = roomPrice?.toRequestBody()
        val depositBody = deposit?.toRequestBody()
        val periodBody = period?.toRequestBody()
        val dayCollectBody = dayCollect?.toRequestBody()
        val endDateBody = endDate?.toRequestBody()
        val leaveDateBody = leaveDate.toRequestBody()
        val contractNoteBody = contractNote?.toRequestBody()
        val roomIdBody = roomId?.toString()?.toRequestBody()
        val bedIdBody = bedId?.toString()?.toRequestBody()
        val hostelIdBody = hostelId?.toString()?.toRequestBody()
        // One entry per map key, named "qty[key]"; for example {3:"2", 7:null} gives {"qty[3]":
        // body "2", "qty[7]": null}, so a null quantity still keeps its key.
        val servicesBody: HashMap<String, RequestBody?> = HashMap()
        for (item in map){
            // This local id shadows the id parameter only inside the loop; idBody was already
            // built from the parameter above.
            val id = item.key
            val qty = item.value?.toRequestBody()
            servicesBody["qty[$id]"] = qty
        }
        // Collects the same keys in the map's iteration order, so the example above gives [3, 7],
        // matching the qty entries key for key.
        val ids = ArrayList<Int>()
        for (item in map){
            ids.add(item.key)
        }
        NetworkModule.getService()
            .updateContract(
                idBody,
                roomPriceBody,
                depositBody,
                periodBody,
                dayCollectBody,
                endDateBody,
                leaveDateBody,
                ids,
                servicesBody,
                contractNoteBody,
                roomIdBody,
                bedIdBody,
                hostelIdBody
            )
            ?.let {
                return it.observeOnMain()
                    .doOnSubscribe{
                        loadingStatus.postValue(true)
                    }
                    .doOnNext {
                        loadingStatus.postValue(false)
                    }
                    .doOnError{
                        loadingStatus.postValue(false)
                    }
                    .subscribe(object : BaseObserver<Any>(){
                        override fun success(data: Any?) {
                            // Any success, whatever the body, posts true.
                            updateSuucess.postValue(true)
                        }
                        override fun failure(status: Int, message: String?) {
                            resolveError(status, message)
                        }

                        override fun onComplete() {
                        }

                    })
            }
    }

}
