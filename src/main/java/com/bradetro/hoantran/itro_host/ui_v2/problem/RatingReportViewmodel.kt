/*
 * Sends a problem rating and comment to the network service and reports the outcome through
 * LiveData that RatingReportFragment observes. loadingStatus is set to true on subscribe and to
 * false on the first item or on an error. A failure status goes to resolveError, and a success
 * body goes to ratingSuccess.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class RatingReportViewmodel : BaseViewModel() {
    fun sendRatingReport(problemId: Int, rating: Float, comment: String) {
        // If ratingReport returns null, the safe calls skip the whole chain and no loading state
        // is posted.
        NetworkModule.service.ratingReport(problemId, comment, rating)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<String>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: String?) {
                    // The value is set directly rather than posted, which relies on observeOnMain
                    // delivering success on the main thread.
                    ratingSuccess.value = data
                }

                override fun onComplete() {
                }
            })
    }

    var ratingSuccess: MutableLiveData<String> = MutableLiveData<String>()
}
