/*
 * Sends only the service part of a contract update, which is quantities, note, deposit and
 * placement ids, through the same updateContract call used for contract info. Price, period,
 * collection day, end date and leave date are passed as null. Each map entry becomes a
 * fee_contracts key plus a qty[key] part. Loading state is set to true on subscribe and false on
 * the first result or an error, and success posts true to updateSuccess.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UpdateContractServiceViewModel : BaseViewModel() {
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun callApiPostUpdate( id : Int,
                           map : Map<Int,String> ,
                           contractNote: String?,
                           deposit : String ,
                           roomId: Int?,
                           bedId: Int?,
                           hostelId: Int?
    ) {

        // id is a non-null Int, so this part is always present.
        val RQid = id.toString().toRequestBody()
        // A null note is sent as an empty part.
        val RQnote = (contractNote ?: "").toRequestBody()
        // deposit is not nullable, so it is always sent, even when empty.
        val RQdeposit = deposit.toRequestBody()
        // A null id gives a null part, which is left out of the request.
        val RQroom_id = roomId?.toString()?.toRequestBody()
        val RQbed_id = bedId?.toString()?.toRequestBody()
        val RQhostel_id = hostelId?.toString()?.toRequestBody()
        // LinkedHashMap keeps the insertion order of map, so the qty parts are sent in the same
        // order as the keys in fee_contracts. For example, {5:"1", 2:"4"} gives qty[5], qty[2] and
        // [5, 2].
        val serviceFinal = LinkedHashMap<String, RequestBody?>()
        for ((k, v) in map) {
            serviceFinal.put("qty[$k]", v.toString().toRequestBody())
        }
        val list = arrayListOf<Int>()
        map.keys.forEach {
            list.add(it)
        }

        NetworkModule.getService().updateContract(
            id = RQid,
            deposit = RQdeposit,
            room_price = null,
            period = null,
            day_collect = null,
            end_date = null,
            leave_day = null,
            fee_contracts = list,
            qty = serviceFinal,
            contract_note = RQnote,
            room_id = RQroom_id,
            bed_id = RQbed_id,
            hostel_id = RQhostel_id
        )?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any) {
                    // Only success writes here; a failure reaches resolveError and leaves
                    // updateSuccess unchanged.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    this.apply { resolveError(status, message) }
                }

                override fun onComplete() {
                }

            })
    }
}
