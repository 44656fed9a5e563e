/*
 * Fetches a hostel's contract preview as an HTML string and publishes it through contactHtml.
 * loadingStatus goes true on subscribe and false on the first item or an error, and failures go to
 * the inherited resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ContractPolicyViewModel: BaseViewModel() {
    var contactHtml: MutableLiveData<String> = MutableLiveData()

    fun previewContract(hostelId: Int) {
        NetworkModule.getService().previewContract(hostelId)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<String>() {
                override fun success(data: String?) {
                    // A null body posts nothing, so the screen keeps whatever it last showed.
                    if (data != null) {
                        contactHtml.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    // Passes the status and message unchanged to BaseViewModel.resolveError.
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
