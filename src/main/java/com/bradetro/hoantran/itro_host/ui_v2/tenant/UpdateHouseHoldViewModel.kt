/*
 * Saves and loads residence-change records for a tenant through NetworkModule.service and exposes
 * the outcome as LiveData. createChangeResidence forwards its form values to the service and posts
 * true to updateSuccess on success. getResidenceData fetches a ResidenceChangeResponse and posts
 * it to residence. Both calls set the inherited loadingStatus to true on subscribe and to false on
 * the first item or on error, and they pass server failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.ResidenceChangeResponse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class UpdateHouseHoldViewModel : BaseViewModel() {
    /**
     * Only ever posted with true, after a successful save, so any emission means success.
     */
    var updateSuccess = MutableLiveData<Boolean>()
    /**
     * Holds the last loaded record and is left unchanged when the server returns null data.
     */
    var residence = MutableLiveData<ResidenceChangeResponse>()

    fun createChangeResidence(
        userId: Int?,
        userCreateName: String?,
        userCreateGender: String?,
        userCreateIdNumber: String?,
        userCreatePassportNumber: String?,
        userCreateResidenceLocation: String?,
        userCreateCurrentAddress: String?,
        userCreatePhone: String?,
        name: String?,
        gender: String?,
        birthday: String?,
        folk: String?,
        nationality: String?,
        idNumber: String?,
        passPortNumber: String?,
        birthLocation: String?,
        homeTown: String?,
        job: String?,
        residenceLocation: String?,
        currentAddress: String?,
        phone: String?,
        ownerName: String?,
        ownerRelation: String?,
        changeContent: String?,
        users: String?,
        userChange: String?,
        userName: String?,
        userBirthday: String?,
        userBloodType: String?,
        userGender: String?,
        marriageStatus: Int?,
        locationBirthday: String?,
        religion: String?,
        residence: String?,
        currentLocation: String?,
        nameFather: String?,
        nationalityFather: String?,
        idNumberFather: String?,
        nameMother: String?,
        nationalityMother: String?,
        idNumberMother: String?,
        nameWife: String?,
        nationalityWife: String?,
        idNumberWife: String?,
        collectOwnerName: String?,
        idNumberOwner: String?,
        collectOwnerRelation: String?,
        numberResidence: String?,
        date: String?,
        type: Int?,
        nameRepresent: String?,
        nationalityRepresent: String?,
        idNumberRepresent: String?
    ) {
        // If the service returns null, the safe-call chain skips every step, so nothing is posted,
        // not even loadingStatus.
        NetworkModule.service.createChangeResidence(
            userId, userCreateName, userCreateGender, userCreateIdNumber, userCreatePassportNumber, userCreateResidenceLocation,
            userCreateCurrentAddress, userCreatePhone, name, gender, birthday, folk, nationality, idNumber, passPortNumber,
            birthLocation, homeTown, job, residenceLocation, currentAddress, phone, ownerName, ownerRelation, changeContent,
            userChange, userName, userBirthday, userBloodType, userGender, marriageStatus, locationBirthday, religion, residence,
            currentLocation, nameFather, nationalityFather, idNumberFather, nameMother, nationalityMother, idNumberMother,
            nameWife, nationalityWife, idNumberWife, collectOwnerName, idNumberOwner, collectOwnerRelation, numberResidence, date,
            type, nameRepresent, nationalityRepresent, idNumberRepresent
        )?.observeOnMain()?.doOnSubscribe {
            // postValue is used throughout, so observers see each change on a later main-thread
            // pass, not synchronously.
            loadingStatus.postValue(true)
        }?.doOnNext {
            // onComplete is empty, so loading is cleared only here or in doOnError.
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            // The response body is ignored, and any success counts as a completed update.
            override fun success(data: Any?) {
                updateSuccess.postValue(true)
            }

            override fun failure(status: Int, message: String?) {
                // The status and message go to the inherited resolveError without any handling
                // here.
                resolveError(status, message)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * userId is required, while type may be null and is forwarded unchanged.
     */
    fun getResidenceData(userId: Int, type: Int?) {
        NetworkModule.service.getResidenceChange(userId, type)
            ?.observeOnMain()?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<ResidenceChangeResponse>() {
                override fun success(data: ResidenceChangeResponse?) {
                    // A null body is dropped, so observers keep the previous record.
                    if (data != null) {
                        residence.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
