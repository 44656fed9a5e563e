/*
 * Turns the edited fields of a contract into request-body parts and sends them in one
 * updateContract call, posting true to updateSuucess when the server accepts it. Each service
 * quantity in map is sent twice: its key goes into the fee_contracts list and its value goes into
 * a part named qty[key]. loadingStatus is set to true on subscribe and false on the first result
 * or an error. Errors go to resolveError, so updateSuucess only ever receives true.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UpdateContractInfoViewModel : BaseViewModel() {
    /**
     * Only ever set to true; a failed update leaves it unchanged, so observers react to success
     * alone.
     */
    var updateSuucess: MutableLiveData<Boolean> = MutableLiveData()
    fun callApiPostUpdate(
        id : String?,
        endDate: String?,
        leaveDate: String,
        roomPrice :String?,
        deposit :String? ,
        period :String? ,
        dayCollect : String?,
        map : Map<Int,String>,
        contractNote: String?,
        roomId: Int?,
        bedId: Int?,
        hostelId: Int?
        ){
        // Each nullable string field follows the same rule as the ids below and stays null when it
        // is missing.
        val RQid = id?.toRequestBody()
        val RQroomPrice = roomPrice?.toRequestBody()
        val RQdeposit =   deposit?.toRequestBody()
        val RQperiod = period?.toRequestBody()
        val RQdayCollect = dayCollect?.toRequestBody()
        // The parameter named endDate is sent as end_date, and leaveDate as leave_day.
        val RQstartDate = endDate?.toRequestBody()
        // leaveDate is not nullable, so leave_day is always sent, even when the value is an empty
        // string.
        val RQendDate = leaveDate.toRequestBody()
        val RQNote = contractNote?.toRequestBody()
        // A missing room, bed or hostel id gives a null part, so it is omitted rather than sent as
        // text.
        val RQroom_id = roomId?.toString()?.toRequestBody()
        val RQbed_id = bedId?.toString()?.toRequestBody()
        val RQhostel_id = hostelId?.toString()?.toRequestBody()
        // HashMap has no fixed order, so the qty parts may be sent in a different order from the
        // keys in fee_contracts; only the key inside each name links them. For example, a map of
        // {3:"2", 7:"1"} gives qty[3]="2", qty[7]="1" and a list of [3, 7].
        val serviceFinal = HashMap<String, RequestBody?>()
        for ((k,v) in map){
            serviceFinal.put("qty[$k]", v?.toRequestBody())
        }
        // The list takes the keys in the map's own iteration order.
        val list = arrayListOf<Int>()
        map.keys.forEach {
            list.add(it)
        }

        // If getService or updateContract returns null, the whole chain is skipped and no loading
        // state or result is posted.
        NetworkModule.getService().updateContract(
            id=RQid,
            deposit =RQdeposit,
            room_price = RQroomPrice ,
            period = RQperiod ,
            day_collect = RQdayCollect,
            end_date =  RQstartDate,
            leave_day = RQendDate,
            fee_contracts = list,
            qty = serviceFinal,
            contract_note = RQNote ,
            room_id = RQroom_id,
            bed_id = RQbed_id,
            hostel_id = RQhostel_id
        )?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any) {
                    updateSuucess.postValue(true)

                }

                override fun failure(status: Int, message: String) {
                    this.apply { resolveError(status, message) }
                }

                override fun onComplete() {
                }

            })
    }
}
