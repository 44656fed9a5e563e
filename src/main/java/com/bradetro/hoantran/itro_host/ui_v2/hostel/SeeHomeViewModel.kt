/*
 * Sends a viewing appointment request through the network service and reports the outcome through
 * LiveData. loadingStatus is set around the call, failures go to resolveError from BaseViewModel,
 * and the returned SeeHome is put into seeHome, which SeeHomeFragment observes to close its form.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SeeHomeViewModel : BaseViewModel() {
    var seeHome = MutableLiveData<SeeHome>()
    /**
     * If getService() returns null, the safe calls skip the request entirely and no loading state
     * is posted; otherwise loading turns on at subscribe and off at the first item or an error.
     */
    fun createMeeting( hostel_id: Int?, roomId: String?, schedule: String?, name: String?, phone: String?, note: String? ){
        NetworkModule.getService()?.createMeeting(hostel_id ,roomId ,schedule , name, phone, note)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<SeeHome>(){
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
                override fun success(data: SeeHome?) {
                    // Assigned with value, which LiveData accepts only on the main thread;
                    // observeOnMain is applied before subscribing.
                    seeHome.value  = data
                }

                override fun onComplete() {}

            })
    }
}
