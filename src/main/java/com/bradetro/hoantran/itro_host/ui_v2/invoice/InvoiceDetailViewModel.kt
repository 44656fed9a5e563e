/*
 * Holds the state for an invoice detail screen. Each public method starts one request on
 * NetworkModule's service, raises loadingStatus on subscribe and lowers it on the first item or an
 * error. It then writes the result into one of the MutableLiveData fields the screen observes.
 * Several methods share a field: four detail calls write bill, and four PDF calls write linkPdf or
 * shareZaloSuccess, so the value seen is whichever response arrived last. Most failures go to
 * resolveError from BaseViewModel; getCurrentHostel posts null instead, and the MoMo call also
 * fills errorMes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Bill
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.MomoResponse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

/**
 * loadingStatus and resolveError come from BaseViewModel. The fields are public vars, so a caller
 * can swap a LiveData instance, after which observers of the old instance stop seeing updates.
 */
class InvoiceDetailViewModel : BaseViewModel() {

    /**
     * Written by getBillDetail, getBillMonthDetail, getBillRoomAndService and
     * callAPIGetBillUnpaid; a null body or a failure leaves the previous bill in place.
     */
    var bill: MutableLiveData<Bill?> = MutableLiveData()
    /**
     * Receives the string returned by a PDF call only when isZalo is not 1; a null string is not
     * posted.
     */
    var linkPdf: MutableLiveData<String> = MutableLiveData()
    /**
     * Written with setValue rather than postValue, so it updates synchronously and, by LiveData's
     * rules, must be written on the main thread; only non-null payment responses reach it.
     */
    var moMoResponse: MutableLiveData<MomoResponse> = MutableLiveData()
    /**
     * Only the MoMo payment failure path writes this; every other failure goes through
     * resolveError alone.
     */
    val errorMes = MutableLiveData<String?>()
    /**
     * A failed request posts null here, so a failure replaces any earlier hostel rather than
     * leaving it visible.
     */
    var currentHostel: MutableLiveData<CurrentHostel?> = MutableLiveData()
    /**
     * Only ever posted true, on any successful delete response, whatever its body holds.
     */
    var deleteSuccess: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Posted true in place of a link when a PDF call is made with isZalo equal to 1.
     */
    var shareZaloSuccess: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * getConversationRoom posts only non-null results, while getConversation posts null too,
     * clearing an earlier conversation.
     */
    var conversation: MutableLiveData<Conversation?> = MutableLiveData()

    /**
     * The chain uses safe calls from getService() on, so a null service skips the request entirely
     * and loadingStatus is never raised.
     */
    fun getCurrentHostel() {
        NetworkModule.getService()?.getCurrentHostel()
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<CurrentHostel>() {
                    override fun success(data: CurrentHostel?) {
                        currentHostel.postValue(data)
                    }

                    // Posting null here rather than calling resolveError lets the screen see a
                    // missing hostel through the same observer it uses for success.
                    override fun failure(status: Int, message: String) {
                        currentHostel.postValue(null)
                    }

                    // Completion changes no field; results are handled only in success and
                    // failure.
                    override fun onComplete() {}

                })
    }


    /**
     * Passes the MoMo payment parameters unchanged to the service; money_info_ids may hold null
     * entries and amount may be null, and nothing is checked before sending.
     */
    fun momoPaymentIvoices(partner_ref_id: String?, partner_trans_id: String?, token: String?, money_info_ids: ArrayList<Int?>, amount: Int?, customer_number: String?) {
        NetworkModule.getService()?.momoPaymentIvoices(partner_ref_id, partner_trans_id, token, money_info_ids, amount, customer_number)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<MomoResponse?>() {
                    override fun success(data: MomoResponse?) {
                        // A null success body is dropped, so moMoResponse keeps any earlier
                        // response.
                        if (data != null) {
                            moMoResponse.setValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        // Both steps run: resolveError gets the status and message, then errorMes
                        // is set synchronously with the same message.
                        resolveError(status, message)
                        errorMes.setValue(message)
                    }

                    override fun onComplete() {}
                })
    }


    /**
     * Loading is raised on subscribe and cleared only by the first emitted item or an error, so a
     * stream that completes without emitting leaves it raised.
     */
    fun getBillDetail(id: Int) {
        NetworkModule.getService().getDetailBill(id)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Bill>() {
                    override fun success(data: Bill?) {
                        // Null success bodies are ignored, so bill keeps whatever an earlier call
                        // posted.
                        if (data != null) {
                            bill.postValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Looks up one bill within a contract; the result goes into the same bill field as
     * getBillDetail, so the later response wins if both run.
     */
    fun getBillMonthDetail(billId: Int, contractId: Int) {
        NetworkModule.getService().getDetailBillMonth(billId, contractId)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Bill?>() {
                    override fun success(data: Bill?) {
                        if (data != null) {
                            bill.postValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * month is sent as given, even null, and the result also lands in the shared bill field.
     */
    fun getBillRoomAndService(month: String?, contractId: Int) {
        NetworkModule.getService().getDetailBillRoomAndService(month, contractId)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Bill?>() {
                    override fun success(data: Bill?) {
                        if (data != null) {
                            bill.postValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * On success deleteSuccess becomes true; on failure nothing is posted to deleteSuccess, so
     * only resolveError reports it.
     */
    fun deleteBill(id: Int) {
        NetworkModule.getService().deleteBill(id)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<JsonObject>() {
                    override fun success(data: JsonObject?) {
                        deleteSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * isZalo picks the outcome: with 1 the returned string is ignored and shareZaloSuccess becomes
     * true; with null, 0 or any other value a non-null string goes to linkPdf. For example
     * getBillPDF(7, 1) ends in shareZaloSuccess, while getBillPDF(7, null) ends in linkPdf.
     */
    fun getBillPDF(id: Int, isZalo: Int?) {
        NetworkModule.getService().getBillPDF(id, isZalo)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<String?>() {
                    override fun success(data: String?) {
                        if (isZalo != null && isZalo == 1) {
                            shareZaloSuccess.postValue(true)
                        } else {
                            if (data != null) {
                                linkPdf.postValue(data)
                            }
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Same isZalo rule as getBillPDF, for a bill identified by id and contractId; linkPdf and
     * shareZaloSuccess are shared with the other PDF calls.
     */
    fun getBillMonthPDF(id: Int, contractId: Int, isZalo: Int?) {
        NetworkModule.getService().getBillMonthPDF(id, contractId, isZalo)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<String?>() {
                    override fun success(data: String?) {
                        if (isZalo != null && isZalo == 1) {
                            shareZaloSuccess.postValue(true)
                        } else {
                            if (data != null) {
                                linkPdf.postValue(data)
                            }
                        }

                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Same isZalo rule, keyed by month and contractId; month is sent as given, even null.
     */
    fun getBillRoomAndServicePDF(month: String?, contractId: Int, isZalo: Int?) {
        NetworkModule.getService().getBillRoomAndServicePDF(month, contractId, isZalo)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<String?>() {
                    override fun success(data: String?) {
                        if (isZalo != null && isZalo == 1) {
                            shareZaloSuccess.postValue(true)
                        } else {
                            if (data != null) {
                                linkPdf.postValue(data)
                            }
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Same isZalo rule, for the unpaid bills of a contract, identified only by contractId.
     */
    fun getBillUnpaidPDF(contractId: Int, isZalo: Int?) {
        NetworkModule.getService().getBillUnpaidPDF(contractId, isZalo)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<String?>() {
                    override fun success(data: String?) {
                        if (isZalo != null && isZalo == 1) {
                            shareZaloSuccess.postValue(true)
                        } else {
                            if (data != null) {
                                linkPdf.postValue(data)
                            }
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Fetches the unpaid bill detail into the shared bill field; its failure handler takes a
     * nullable message and hands it to resolveError as is.
     */
    fun callAPIGetBillUnpaid(id: Int) {
        NetworkModule.getService().getDetailBillUnpaid(id)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Bill?>() {
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun success(data: Bill?) {
                        if (data != null) {
                            bill.postValue(data)
                        }
                    }

                    override fun onComplete() {}

                })
    }


    /**
     * Uses safe calls like getCurrentHostel, so a null service skips the request; only non-null
     * conversations are posted.
     */
    fun getConversationRoom(roomId: Int) {

        NetworkModule.getService()?.getConversationRoom(roomId)?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Conversation?>() {
                    override fun success(data: Conversation?) {
                        if (data != null) {
                            conversation.postValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }

                })


    }

    /**
     * Sends the user id list with a fixed second argument of 0. Unlike getConversationRoom, a null
     * success body is posted, replacing any earlier conversation with null.
     */
    fun getConversation(userIds: ArrayList<Int>) {
        NetworkModule.getService().getConversation(userIds, 0)
                .observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Conversation?>() {
                    override fun success(data: Conversation?) {
                        conversation.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }

                })

    }

}
