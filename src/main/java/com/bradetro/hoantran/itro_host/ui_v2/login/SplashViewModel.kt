/*
 * Loads the current hostel for the splash screen and exposes it through currentHostel. A failed
 * request posts null, which the screen reads as not staying in any hostel. loadingStatus becomes
 * true on subscribe and false on the first item or on an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SplashViewModel:BaseViewModel() {
    var currentHostel : MutableLiveData<CurrentHostel> = MutableLiveData()
    fun loadCurrentHostel(){
        // If getService() returns null, the call chain does not run and currentHostel never gets a
        // value.
        NetworkModule.getService()?.getCurrentHostel()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<CurrentHostel>() {
                override fun failure(status: Int, message: String) {
                    currentHostel.postValue(null)

                }

                override fun success(data: CurrentHostel?) {
                    currentHostel.postValue(data)
                }

                override fun onComplete() {
                }


            })

    }
}
