/*
 * Shows one tenant's details and acts on that tenant's room: it loads the user and the room's
 * renters, removes a renter, hands the room's representative role to another renter, and fetches a
 * chat conversation. Each request uses the same RxJava chain, with loadingStatus switched on at
 * subscribe and off at the first item or an error, and BaseObserver passing failures to
 * resolveError. changeTenantRepresent and leave are linked, because a successful representative
 * change triggers leave for the old renter, so leaveSuccess fires only after both calls succeed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailTenantViewModel: BaseViewModel() {
    var user: MutableLiveData<User> = MutableLiveData()
    var tenants: MutableLiveData<List<Renter>> = MutableLiveData()
    /**
     * Set to true either by a direct leave call or at the end of the changeTenantRepresent chain,
     * and observers cannot tell which one.
     */
    var leaveSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Filled only by getConversation.
     */
    var conversation: MutableLiveData<Conversation> = MutableLiveData()

    fun getUserDetail(id: Int, roomId: Int) {
        NetworkModule.service.getUserDetail(id, roomId)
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
            ?.subscribe(object : BaseObserver<User>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // A null body leaves user unchanged, so the screen keeps the last loaded user.
                override fun success(data: User?) {
                    data?.let {
                        user.postValue(it)
                    }
                }

                override fun onComplete() {

                }
            })
    }

    fun getListRenter(roomId: Int) {
        NetworkModule.service.getListRenter(roomId)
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
            ?.subscribe(object : BaseObserver<List<Renter>>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: List<Renter>?) {
                    data?.let {
                        tenants.postValue(it)
                    }
                }

                override fun onComplete() {

                }
            })
    }

    fun leave(roomId: Int?, renterId: Int?) {
        NetworkModule.service.deleteRenter(roomId, renterId)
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
                    leaveSuccess.postValue(true)
                }

                override fun onComplete() {

                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    /**
     * Only newRenterId is sent to changeContract; oldRenterId is kept for the follow-up leave
     * call. If changeContract fails, the old renter stays in the room and leave is never called.
     */
    fun changeTenantRepresent(roomId: Int?, oldRenterId: Int?, newRenterId: Int?) {
        NetworkModule.service.changeContract(roomId, newRenterId)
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
                    // The second request runs its own loading chain, so loadingStatus goes true,
                    // false, true, false across the two calls. For example, replacing renter 5
                    // with renter 8 in room 3 sends changeContract(3, 8) and then deleteRenter(3,
                    // 5).
                    leave(roomId, oldRenterId)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun getConversation(userIds: ArrayList<Int>) {
        // The second argument is always 0 here; only the list of user ids varies between calls.
        NetworkModule.service.getConversation(userIds, 0)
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
            ?.subscribe(object : BaseObserver<Conversation?>() {
                override fun success(data: Conversation?) {
                    // There is no null check here, so a null body is posted as is and observers
                    // must handle a null conversation.
                    conversation.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
