/*
 * Deletes a monthly electricity and water reading, or loads one for display. Each does so through
 * a single service call that sets the inherited loadingStatus and hands failures to resolveError.
 * deleteEW reports success through deleteSuccess, and getDetailElectrict puts the fetched record
 * in eWDetail.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailEWViewModel : BaseViewModel() {
    var eWDetail = MutableLiveData<WaterElectric>()
    var deleteSuccess = MutableLiveData<Boolean>()

    fun deleteEW(id: Int) {
        NetworkModule.getService().deleteEW(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Any successful response counts as a completed delete; the body is not read.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}

            })
    }

    fun getDetailElectrict(id: Int?) {
        NetworkModule.getService().getDetailElectrict(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<WaterElectric>() {
                override fun success(data: WaterElectric?) {
                    // This callback assigns value directly rather than using postValue as the
                    // other ViewModels do, so it has to run on the main thread. A null response is
                    // stored as well, which clears eWDetail.
                    eWDetail.value = data
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}

            })
    }
}
