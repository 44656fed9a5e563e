/*
 * Loads the data for a room-finding home screen from network services and publishes each result
 * through its own MutableLiveData for the UI to observe. Every request method starts one RxJava
 * call, moves it to the main thread, raises the inherited loadingStatus on subscribe and lowers it
 * on the first item or an error, then hands the outcome to a BaseObserver whose success posts to a
 * LiveData field. Cash-back homes load from init, and the other requests wait for a caller.
 * Ordinary and VIP post lists page separately, each with its own offset, and isLoadMore gates only
 * the ordinary list.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.model.HomeResponse
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.TopDistrict
import com.bradetro.hoantran.itro_host.model.TopProvince
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.util.ArrayList

class HomeFindRoomViewModel : BaseViewModel() {
    init {
        // Starts the cash-back request as soon as the view model is created, so no caller has to
        // trigger it.
        getListHomeCashBack()
    }
    var provinces = MutableLiveData<List<TopProvince>>()
    var districts = MutableLiveData<List<TopDistrict>>()
    var hostels = MutableLiveData<List<HostelRecommend>>()
    var posts = MutableLiveData<List<Post>>()
    /**
     * Carries pages fetched with isRefresh true, while posts carries the later pages; getListPost
     * is the only method that sets either.
     */
    var postsRefresh = MutableLiveData<List<Post>>()
    /**
     * Count of ordinary posts received so far, used as the start of the next page and reset to 0
     * by a refresh.
     */
    private var offset = 0
    private var offsetVip = 0
    /**
     * Page size shared by getListPost and getListPostVip; a page shorter than this ends ordinary
     * paging.
     */
    private var limit = 20
    /**
     * Cleared by getListPost once a short or null page arrives and set again only by a refresh;
     * while it is false, non-refresh calls return without making a request.
     */
    var isLoadMore = true
    var postsVip = MutableLiveData<List<Post>>()
    var postsVipRefresh = MutableLiveData<List<Post>>()
    var homeCashBackList = MutableLiveData<List<HomeCashBack>>()
    var findsessions = MutableLiveData<List<FindSession>>()

    var numberNotification = MutableLiveData<Int>()
    fun getTopProvinces() {
        NetworkModule.getService().getTopProvinces()
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<TopProvince>>() {
                    override fun success(data: List<TopProvince>?) {
                        // A null body leaves provinces unchanged, and failures go to the inherited
                        // resolveError.
                        data?.let {
                            provinces.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Follows the same flow as getTopProvinces, scoped to one province ID and filling districts.
     */
    fun getTopDistricts(provinceId: String) {
        NetworkModule.getService().getTopDistricts(provinceId)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<TopDistrict>>() {
                    override fun success(data: List<TopDistrict>?) {
                        data?.let {
                            districts.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }


    /**
     * The districts parameter shadows the districts LiveData field, so inside this method the name
     * refers to the list of IDs sent with the request.
     */
    fun getListHostel(key: String,
                      type: Int?,
                      province: String?,
                      districts: ArrayList<String>?) {
        // Always asks for the first ten results sorted by "latest" with no offset tracking, so
        // every call fetches the same page window and replaces hostels with it.
        NetworkModule.getService()?.getListRecommendHostel(key,
                type,
                province,
                districts,
                null,
                null,
                null,
                "latest",
                10,
                0)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<HostelRecommend>>() {
                    override fun success(data: List<HostelRecommend>?) {
                        data?.let(hostels::postValue)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Pages through ordinary posts. For example, with limit 20 a refresh sets offset to 0 and a
     * full page of 20 moves it to 20. If the next call gets 7, offset becomes 27 and isLoadMore
     * turns false, and later non-refresh calls do nothing until a refresh.
     */
    fun getListPost(key: String, provinceId: String, isRefresh: Boolean) {
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }
        // Checked after the refresh reset, so a refresh always fetches even when paging had ended.
        if (!isLoadMore) return
        NetworkModule.getService()?.getListPost(
                key,
                null,
                provinceId,
                null,
                null, null, null, "latest", limit, offset)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Post>>() {
                    override fun success(data: List<Post>?) {
                        // A null body counts as size 0, so it ends paging and null is posted to
                        // whichever LiveData is chosen below.
                        if ((data?.size ?: 0) < limit) isLoadMore = false
                        offset += data?.size ?: 0
                        if (isRefresh) postsRefresh.postValue(data)
                        else posts.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * There is no isLoadMore check here, so each call requests the page at offsetVip even after a
     * short page has come back.
     */
    fun getListPostVip(key: String, provinceId: String, isRefresh: Boolean) {
        if (isRefresh) {
            // This resets the VIP offset only and leaves isLoadMore untouched.
            offsetVip = 0
        }
        NetworkModule.getService()?.getListPostVip(
                key,
                null,
                provinceId,
                null,
                null, null, null, "latest", limit, offsetVip)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Post>>() {
                    override fun success(data: List<Post>?) {
                        data?.let {
                            // An empty page posts nothing, so observers keep their previous list
                            // and offset stays put; an empty refresh is posted and clears the list.
                            if (it.isNotEmpty() || isRefresh) {
                                // offsetVip is kept apart from getListPost's offset, so advancing
                                // it here does not move where the next ordinary post page starts.
                                offsetVip += it.size
                                // Refresh pages go to postsVipRefresh and other pages to postsVip,
                                // mirroring getListPost.
                                if (isRefresh) postsVipRefresh.postValue(it)
                                else postsVip.postValue(it)
                            }
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    private fun getListHomeCashBack() {
        // Queries the resident service instead of the main one; the trailing three numbers are
        // passed through as given.
        NetworkModule.getResidentService()?.getListHomeSale(
                null, null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                6,
                1)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<HomeResponse>() {
                    // data is declared non-null here, and its results list is posted as it is.
                    override fun success(data: HomeResponse) {
                        homeCashBackList.postValue(data.results)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    fun getListFindSession() {
        // Requests up to 1000 sessions from offset 0, filtered to FindSession.STATUS_FINDING, in a
        // single call with no paging.
        NetworkModule.getService()?.getListFindSession(10 * 100,0, FindSession.STATUS_FINDING)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<FindSession>>() {
                    override fun success(data: List<FindSession>?) {
                        data?.let(findsessions::postValue)
                    }

                    // Failures are dropped instead of going through resolveError, so findsessions
                    // simply keeps its last value.
                    override fun failure(status: Int, message: String) {}

                    override fun onComplete() {}
                })
    }

    fun getNotificationUnread() {
        NetworkModule.getService().getNotifUnread()
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Int>() {
                    // A null count is ignored, so numberNotification keeps its last value, and
                    // errors are likewise swallowed by the empty failure below.
                    override fun success(data: Int?) {
                        data?.let {
                            numberNotification.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {}

                    override fun onComplete() {}
                })
    }
}
