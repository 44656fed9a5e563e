/*
 * Fetches the staff-type list over the network, posting the result to staffTypes, the busy flag to
 * loadingStatus and failures to resolveError. The first fetch starts when the view model is
 * constructed, so the fragment gets data without asking for it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListStaffTypeViewModel : BaseViewModel(){

    init {
        getListStaffType()
    }

    var staffTypes: MutableLiveData<List<StaffType>>

    init {
        staffTypes = MutableLiveData()
    }

    fun getListStaffType(){
        // If getService().getListStaffType() returns null, every safe call yields null and nothing
        // is requested. loadingStatus goes true on subscribe and false on the first emission or on
        // an error.
        NetworkModule.getService().getListStaffType()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<StaffType>>(){

                override fun success(data: List<StaffType>?) {
                    // A null body posts nothing, so staffTypes keeps its previous list.
                    data?.let{
                        staffTypes.postValue(it)
                    }
                }

                override fun failure(
                    status: Int,
                    message: String?
                ) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
