/*
 * Loads contracts and invoice service details for a room, submits new invoices to the network
 * service and exposes each result through LiveData. All three calls follow one pattern:
 * loadingStatus turns true on subscribe and false on the first emission or on an error. Results
 * are observed via observeOnMain, and failures go to resolveError. If getService returns a null
 * stream, the safe-call chain does nothing, so no loading state or result is posted.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.VoucherDetail
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

open class CreateInvoiceViewModel : BaseViewModel() {

    var contracts = MutableLiveData<List<Contract>>()
    var voucherDetail = MutableLiveData<VoucherDetail>()

    /**
     * Set to true on any successful createInvoice response; nothing here ever sets it to false.
     */
    var createSuccess = MutableLiveData<Boolean>()

    fun getListContract(roomId: Int?, status: Int?) {
        NetworkModule.getService().getListContract(roomId, status)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Contract>>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: List<Contract>?) {
                    // A null contract list is skipped, which leaves the previous value in place.
                    data?.let {
                        contracts.postValue(it)
                    }
                }

                override fun onComplete() {}
            })
    }

    fun getListService(month: String?, roomId: Int?, contractId: Int?) {
        NetworkModule.getService().getDetailVocherUpdate(roomId, month, contractId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<VoucherDetail>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: VoucherDetail?) {
                    // Unlike contracts, a null detail is posted as it is, so observers must handle
                    // null.
                    voucherDetail.postValue(data)
                }

                override fun onComplete() {}
            })
    }

    fun createInvoice(
        contract_id: Int?,
        qty: HashMap<String, String>,
        fee_contracts: ArrayList<String>,
        ew_start: HashMap<String, String>,
        ew_end: HashMap<String, String>,
        date: String,
        fee_dynamics: HashMap<String, String>,
        discount: Int,
        autoSend: Int,
        note: String
    ) {

        // A null contract_id is sent as the text null, because toString is called on the nullable
        // Int.
        val nameContract = contract_id.toString().toRequestBody()
        val nameDate = date.toRequestBody()
        val nameDiscount = discount.toString().toRequestBody()
        val nameAutoSend = autoSend.toString().toRequestBody()
        val nameNote = note.toRequestBody()
        val fee_contracts_body: MutableMap<String, RequestBody> = mutableMapOf()
        // Each fee becomes a separate part keyed by its index, so ["a", "b"] gives
        // fee-contracts[0] and fee-contracts[1].
        fee_contracts.forEachIndexed { i, str ->
            str.let {
                fee_contracts_body.put("fee-contracts[$i]", it.toRequestBody())
            }
        }
        // The qty, fee_dynamics, ew_start and ew_end maps are passed through unchanged, unlike the
        // fields wrapped as request bodies above.
        NetworkModule.getService().createBillService(
            nameContract, qty, fee_contracts_body, fee_dynamics, ew_start, ew_end, nameDiscount, nameDate, nameAutoSend, nameNote
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // The response payload is ignored; only the fact of success is published.
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun onComplete() {}
            })
    }


}
