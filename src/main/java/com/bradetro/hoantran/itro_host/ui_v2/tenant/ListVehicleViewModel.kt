/*
 * Loads a filtered list of vehicles and deletes a vehicle through NetworkModule.service, and
 * publishes the results as LiveData for a view to observe. Both requests use the same chain. The
 * loadingStatus flag from BaseViewModel is posted true on subscribe and false on the first emitted
 * item or on an error. BaseObserver callbacks then send success into this class's LiveData and
 * failure into resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListVehicleViewModel : BaseViewModel() {
    /**
     * Receives each non-null list from getListVehicle; a null payload leaves the last posted list
     * in place for observers.
     */
    var vehicles = MutableLiveData<List<Vehicle>>()
    /**
     * Set to true after every successful delete and never reset in this class, so it signals a
     * completed delete rather than a state that gets cleared.
     */
    var deleteSuccess = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun getListVehicle(hostelId: Int?, roomId: Int?, tenantId: Int?) {
        // All three filters are nullable and passed through unchanged; if the service call returns
        // null, the safe-call chain skips everything, so no loading flag and no result is posted.
        NetworkModule.service.getListVehicles(hostelId, roomId, tenantId)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<List<Vehicle>?>() {
                    override fun onComplete() {
                    }

                    override fun success(data: List<Vehicle>?) {
                        data?.let {
                            vehicles.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun deleteVehicle(id: Int) {
        // Same chain as getListVehicle, but the response body is ignored and any success posts
        // deleteSuccess.
        NetworkModule.service.deleteVehicle(id)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<Any?>() {
                    override fun onComplete() {
                    }

                    override fun success(data: Any?) {
                        deleteSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }
                })
    }
}
