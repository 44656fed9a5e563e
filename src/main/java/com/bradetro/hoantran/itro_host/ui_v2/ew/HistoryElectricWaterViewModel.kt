/*
 * Loads a renter's electricity and water readings for a hostel, room, date range and contract,
 * then groups them by hostel for display. Loading status turns true on subscribe and false on the
 * first emitted result or on an error. Failures reported through BaseObserver go to resolveError.
 * On success the readings are grouped by hostelName, wrapped into EWHostel objects and posted to
 * ewHostels, with the raw reading count in size.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.EWHostel
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class HistoryElectricWaterViewModel : BaseViewModel() {

    var ewHostels: MutableLiveData<ArrayList<EWHostel>> = MutableLiveData()

    var size: MutableLiveData<Int> = MutableLiveData()

    fun getListWaterElectricRenter(
        hostelId: Int?,
        roomId: Int?,
        start: String?,
        end: String?,
        contractId: Int
    ) {
        NetworkModule.getService().let {
            it.getListWaterElecRenter(hostelId, roomId, start, end, contractId)
                .observeOnMain()?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<List<WaterElectric>>() {
                    override fun success(data: List<WaterElectric>?) {
                        val listEWHostel = arrayListOf<EWHostel>()
                        data?.let {
                            // groupBy keeps groups in first-seen order: readings for hostels A, B,
                            // A become two entries, A with two readings and then B with one; a
                            // null hostelName becomes an empty name.
                            it.groupBy {
                                it.hostelName
                            }.forEach { (key, value) ->
                                listEWHostel.add(
                                    EWHostel(
                                        hostelName = key ?: "",
                                        listEW = value as ArrayList<WaterElectric>
                                    )
                                )
                            }
                        }
                        // size is set at once while ewHostels is posted, so observers may see the
                        // new count before the new groups; size becomes null when data is null,
                        // while ewHostels then gets an empty list.
                        size.value = data?.size
                        ewHostels.postValue(listEWHostel)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }
                })
        }
    }
}
