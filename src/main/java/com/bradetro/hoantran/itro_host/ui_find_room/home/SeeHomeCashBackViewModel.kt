/*
 * Sends a home-viewing booking request to the resident service and reports the outcome through
 * LiveData that the fragment observes.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SeeHomeCashBackViewModel : BaseViewModel() {

    var createSuccess: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * loadingStatus turns true on subscribe and false again on the first emitted item or on an
     * error. Success sets createSuccess to true, and failure passes the status and message to
     * resolveError. If getResidentService returns null, the safe-call chain stops and nothing is
     * posted.
     */
    fun createMeeting(
        name: String,
        hostel_id: Int?,
        phone: String,
        date: String,
        note: String,
        is_remote: Int?
    ) {
        NetworkModule.getResidentService()
            ?.createMeetingCashBack(name, hostel_id, phone, date, note, is_remote)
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
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Assigned with value rather than postValue, which LiveData allows only on the
                    // main thread, so this depends on the observeOnMain step above.
                    createSuccess.value = true
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
