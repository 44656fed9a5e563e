/*
 * Fetches a user's residence information as a string from the network service and publishes it
 * through residenceInfo. Around the request it toggles the inherited loadingStatus, and it hands
 * failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ResidenceInfoViewModel : BaseViewModel() {
    var residenceInfo = MutableLiveData<String>()
    fun getResidenceInfo(userId: Int) {
        // Every step uses a safe call, so if the service returns null nothing runs: no request, no
        // loading indicator and no new value.
        NetworkModule.getService().getResidenceInfo(userId)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<String>() {
                override fun onComplete() {

                }

                override fun success(data: String?) {
                    // A null body is ignored, so residenceInfo keeps its previous value and the
                    // page is not redrawn.
                    data?.let {
                        residenceInfo.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }
}
