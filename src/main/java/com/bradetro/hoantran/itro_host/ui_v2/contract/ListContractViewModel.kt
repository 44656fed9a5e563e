/*
 * Requests one page of hostel contracts from the network service and publishes it through one of
 * two LiveData fields, chosen by whether the call was a refresh. A refresh resets offset to zero
 * before the request. Each non-empty page moves offset forward by its size, so the next
 * non-refresh call asks for the following page. loadingStatus from BaseViewModel follows the
 * request, and failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.HostelContract
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListContractViewModel : BaseViewModel() {

    /**
     * Position of the next row to request. Example: a refresh that returns 20 values leaves offset
     * at 20, so the next non-refresh call starts at row 20.
     */
    var offset = 0
    var limit = 20
    lateinit var hostelContract: MutableLiveData<HostelContract>
    /**
     * Refresh results and follow-up pages go to separate LiveData fields, so observers can tell
     * which kind of load produced the data.
     */
    lateinit var hostelContractRefresh: MutableLiveData<HostelContract>

    init {
        hostelContract = MutableLiveData()
        hostelContractRefresh = MutableLiveData()
    }

    fun getListHostelContract(
        isRefresh: Boolean,
        hostelId: Int?,
        roomId: Int?,
        status: Int?,
        startDate: String?,
        endDate: String?
    ) {
        // This reset must happen before the request is built, because offset is read when the
        // service call is made.
        if (isRefresh) offset = 0
        NetworkModule.getService()
            .getListHostelContract(hostelId, roomId, status, startDate, endDate, limit, offset)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<HostelContract>() {
                override fun success(data: HostelContract?) {
                    // A null body posts nothing, although loadingStatus has already been cleared
                    // by doOnNext.
                    if (data != null) {
                        if (!data.values.isNullOrEmpty()) {
                            // An empty or null page leaves offset unchanged, so repeating the call
                            // asks for the same position again.
                            offset += data.values?.size ?: 0
                        }

                        if (isRefresh) {
                            hostelContractRefresh.postValue(data)
                        } else {
                            hostelContract.postValue(data)
                        }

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
