/*
 * Fetches the hostel list on the main thread, sets loadingStatus to true while the request runs
 * and back to false when it ends, and then posts the data to hostels or hands failures to
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SelectHostelViewModel : BaseViewModel() {

    var hostels = MutableLiveData<List<Hostel>>()

    fun getListHostel() {
        // Every call is null-safe, so if getService() or hostelList() returns null, nothing is
        // subscribed and loadingStatus never changes.
        NetworkModule.getService()?.hostelList()?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            // This clears loading on the first emission, which carries the whole list.
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<List<Hostel>>() {
            override fun success(data: List<Hostel>) {
                hostels.postValue(data)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {

            }
        })
    }
}
