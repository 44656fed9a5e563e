/*
 * Fetches the staff list from the network service and posts it to staffs, setting loadingStatus
 * around the request and passing failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class FilterPaymentViewModel :BaseViewModel(){
    var staffs = MutableLiveData<List<Staff>>()

    fun getListStaff(){
        NetworkModule.getService().getListStaff()?.observeOnMain()?.doOnSubscribe {
            // loadingStatus turns true on subscribe and false on the first emission or on an
            // error.
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object :BaseObserver<Any>(){
            override fun success(data: Any?) {
                (data as List<Staff>?)?.let {
                    staffs.postValue(it)
                }
            }

            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun onComplete() {}
        })
    }
}
