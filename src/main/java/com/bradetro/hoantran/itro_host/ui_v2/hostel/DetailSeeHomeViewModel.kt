/*
 * Sends the request that deletes one viewing appointment. It reports progress, errors and the
 * result through LiveData that DetailSeeHomeFragment observes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailSeeHomeViewModel : BaseViewModel() {

    /**
     * Set only on success, and the fragment treats any value, null included, as a finished delete.
     */
    var seeHome = MutableLiveData<SeeHome>()

    fun deleteSchedule(id: Int?) {
        // If getService() returns null, the safe calls skip the whole chain, so no request is sent
        // and no loading state is posted. Loading is raised on subscribe and cleared on the first
        // item or on error.
        NetworkModule.getService()?.deleteSchedule(id, 3)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }
            ?.subscribe(object : BaseObserver<SeeHome>() {
                override fun success(data: SeeHome?) {
                    seeHome.value = data
                }

                override fun failure(status: Int, message: String) {
                    // Hands the failure status and message to BaseViewModel's resolveError.
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
