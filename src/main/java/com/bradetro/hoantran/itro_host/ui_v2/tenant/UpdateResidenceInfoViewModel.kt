/*
 * Loads and saves a tenant's residence declaration through the network service and exposes the
 * results as LiveData for a screen to observe. Both calls use the same chain. It starts with the
 * service call and observeOnMain. Side effects then set the inherited loadingStatus to true on
 * subscribe and to false on the first item or on an error. A BaseObserver then pushes the result
 * or hands status and message to the inherited resolveError. If the service returns null, the
 * safe-call chain stops, so nothing is subscribed and loading is never shown.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Residence
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class UpdateResidenceInfoViewModel : BaseViewModel() {

    /**
     * Set to true once the create call succeeds. Nothing here sets it to false, so observers only
     * ever see true.
     */
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var residence: MutableLiveData<Residence> = MutableLiveData()

    /**
     * Passes every argument unchanged and in this order to createResidence. success ignores the
     * response body; only reaching success matters.
     */
    fun sendData(
        userId: Int,
        name: String?,
        otherName: String?,
        dayBirth: String?,
        monthBirth: String?,
        yearBirth: String?,
        gender: String?,
        birthLocation: String?,
        homeTown: String?,
        folk: String?,
        religion: String?,
        nationality: String?,
        idNumber: String?,
        passportNumber: String?,
        residenceLocation: String?,
        currentAddress: String?,
        learning: String?,
        skill: String?,
        folkLang: String?,
        foreignLang: String?,
        job: String?,
        summarizeYourself: String?,
        criminal: String?,
        summarizeFamily: String?
    ) {
        NetworkModule.getService()
            .createResidence(
                userId, name, otherName, dayBirth, monthBirth, yearBirth,
                gender, birthLocation, homeTown, folk, religion, nationality, idNumber,
                passportNumber, residenceLocation, currentAddress, learning, skill, folkLang,
                foreignLang, job, summarizeYourself, criminal, summarizeFamily
            )
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared here, before the item reaches the observer below.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun getResidenceData(userId: Int) {
        NetworkModule.getService()
            .getResidenceData(userId)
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
            ?.subscribe(object : BaseObserver<Residence?>() {
                override fun success(data: Residence?) {
                    // A null body is dropped. residence keeps its previous value and no error is
                    // reported.
                    data?.let {
                        residence.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
