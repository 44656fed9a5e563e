/*
 * Fetches the beds of one room from the network service and publishes them through beds. It sets
 * the inherited loadingStatus to true when the request is subscribed and back to false on the
 * first result or an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ChangeRoomBedViewModel: BaseViewModel() {

    var beds : MutableLiveData<List<Bed>> = MutableLiveData()

    fun getListRoomBed(roomId: Int) {

        // Only beds with status 0 or 1 are requested; this list is sent together with the room id.
        val listStatus : ArrayList<Int> = arrayListOf()
        listStatus.add(0)
        listStatus.add(1)

        NetworkModule.getService().getListRoomBed(roomId, listStatus)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<Bed>>() {
                override fun success(data: List<Bed>?) {
                    // A null payload leaves beds at its previous value. postValue may merge quick
                    // successive posts into the last one.
                    if (data != null) {
                        beds.postValue(data)
                    }
                }

                // Nothing is posted here, so observers of beds see no change on failure.
                override fun failure(status: Int, message: String) {

                }

                override fun onComplete() {

                }

            })
    }
}
