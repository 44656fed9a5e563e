/*
 * Loads one problem and publishes it through the problem LiveData, raising loadingStatus during
 * the request and passing failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailProblemViewModel : BaseViewModel() {
    var problem = MutableLiveData<Problem>()

    /**
     * Loads one problem by id, despite the name.
     */
    fun getListTrouble(id: Int?) {
        NetworkModule.getService().getTroubleDetail(id)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Problem>() {
                override fun success(data: Problem?) {
                    // A null body posts nothing, so observers keep the problem they already show.
                    data?.let { problem.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
