/*
 * Runs the two network calls behind the promotion screen: fetching the hostel list and creating a
 * promotion. Each call sets loadingStatus to true on subscribe and back to false on the first item
 * or on an error. Failures are passed to resolveError. Results reach the fragment through the
 * hostels and isCreateSuccess LiveData.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class CreatePromotionViewModel : BaseViewModel() {

    var isCreateSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var hostels: MutableLiveData<List<Hostel>> = MutableLiveData()

    fun createPromotion(hostelIds : ArrayList<Int>, title : String, desc : String, startDate : String,endDate :String){
        // With a null service, the safe-call chain skips subscribing, so no request is made and
        // loadingStatus is left untouched.
        NetworkModule.service?.createPromotion(hostelIds,title, desc, startDate, endDate)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext{ loadingStatus.postValue(false) }
            ?.doOnError{ loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>(){
                override fun success(data: Any?) {
                    // Only true is ever posted, and the response body is ignored.
                    isCreateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

    fun getListHostel() {
        NetworkModule.service.hostelList()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    // A null body posts nothing, so the fragment keeps the list it already has.
                    data?.let {
                        hostels.postValue(data)
                    }
                }

                override fun onComplete() {

                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

            })
    }
}
