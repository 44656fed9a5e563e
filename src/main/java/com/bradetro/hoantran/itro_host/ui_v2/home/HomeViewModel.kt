/*
 * Loads the home screen's data from the network service and publishes each result into its own
 * MutableLiveData for the UI to observe. Every fetch uses the same chain: observeOnMain,
 * loadingStatus set true on subscribe and false on the first item or an error, then a BaseObserver
 * whose success posts only non-null data and whose failure hands the status and message to
 * resolveError. The fetches are independent and may run in any order, but they share the one
 * loadingStatus flag, so whichever finishes first turns it off. getPermissions and getUserDetail
 * also write their results to PrefUtil storage.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Blog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.model.PermissionData
import com.bradetro.hoantran.itro_host.model.Price
import com.bradetro.hoantran.itro_host.model.Statistical
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.util.PrefUtil

class HomeViewModel : BaseViewModel() {
    /**
     * Unread notification count; left unchanged when the response carries null.
     */
    var numberNotification = MutableLiveData<Int>()
    var prices = MutableLiveData<List<Price>>()
    var blogs = MutableLiveData<List<Blog>>()
    /**
     * Set true after any successful permissions response, including a null list, so observers can
     * proceed once storage is done.
     */
    var getPermissionSuccess = MutableLiveData<Boolean>()
    var user = MutableLiveData<User>()
    var hostels = MutableLiveData<List<Hostel>>()
    /**
     * Also refreshed when the nearly-expired contract screen reports an update, via
     * ContractUpdateListener.
     */
    var statistical = MutableLiveData<Statistical>()

    fun getNotificationUnread() {
        NetworkModule.getService()
                .getNotifUnread()
                ?.observeOnMain()
                ?.doOnSubscribe {
                    // loadingStatus comes from BaseViewModel; postValue lets it be set from any
                    // thread, and observers may see only the latest of quick successive posts.
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    // Reset on the first item, before success runs; a stream that completes
                    // without an item or an error leaves the flag true.
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<Int?>() {
                    override fun success(data: Int?) {
                        data?.let {
                            numberNotification.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        // Errors are handed to BaseViewModel's resolveError; numberNotification
                        // keeps its previous value.
                        resolveError(status, message)
                    }

                    // No completion work: the result was already posted in success and the flag
                    // reset in doOnNext.
                    override fun onComplete() {

                    }
                })
    }

    fun getListPrice() {
        NetworkModule.getService()
                .getListPrice()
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
                ?.subscribe(object : BaseObserver<List<Price>?>() {
                    override fun success(data: List<Price>?) {
                        data?.let {
                            // An empty list is posted like any other; only null is skipped.
                            prices.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun getListBlog() {
        // Always sends the fixed arguments 10 and 0, so repeated calls make the identical request
        // and overwrite blogs.
        NetworkModule.getService().getListBlog(10, 0)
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
                ?.subscribe(object : BaseObserver<List<Blog>?>() {
                    override fun success(data: List<Blog>?) {
                        data?.let {
                            // Replaces the whole list; results are not appended to earlier ones.
                            blogs.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun getPermissions() {
        NetworkModule.getService()
                .getPermissions()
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
                ?.subscribe(object : BaseObserver<List<Permission>?>() {
                    override fun success(data: List<Permission>?) {
                        data?.let {
                            PermissionData(it as ArrayList<Permission>)
                            // Hands the list to PrefUtil.saveAccountPermission with the
                            // application context, which works without any Activity.
                            PrefUtil.saveAccountPermission(it, App.applicationContext())
                        }
                        // Outside the let, so a null list still reports success even though
                        // nothing was saved.
                        getPermissionSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun getUserDetail(id: Int) {
        NetworkModule.getService()
                .getUserDetail(id)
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
                    override fun success(data: User?) {
                        data?.let {
                            // Read-modify-write of the stored record: fetch it, swap in the fresh
                            // user, save it back. If no record is stored, dataUser is null, the
                            // assignment is skipped and saveDataUser is called with null.
                            val dataUser = PrefUtil.getDataUser(App.applicationContext())
                            dataUser?.user = it
                            PrefUtil.saveDataUser(dataUser, App.applicationContext())
                            // Posted even when no stored record existed to update.
                            user.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun getListHostel() {
        NetworkModule.getService()
                ?.hostelList()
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
                ?.subscribe(object : BaseObserver<List<Hostel>>() {
                    override fun success(data: List<Hostel>?) {
                        data?.let {
                            // Posted as received; an empty list replaces the previous hostels too.
                            hostels.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }

                })
    }

    fun getStatistic() {
        // Uses fixed arguments, so every call, including the one ContractUpdateListener makes
        // after a contract update, sends the same request and replaces statistical.
        NetworkModule.getService()?.getStatistic("", "", null)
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
                ?.subscribe(object : BaseObserver<Statistical>() {
                    override fun success(data: Statistical?) {
                        data?.let {
                            statistical.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }

                })
    }
}
