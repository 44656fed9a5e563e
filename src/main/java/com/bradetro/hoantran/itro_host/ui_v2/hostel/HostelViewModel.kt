/*
 * Wraps the main service and the map service for hostel screens. Each public method builds an
 * RxJava chain from NetworkModule, sets the shared loadingStatus to true on subscribe and false on
 * the first emission or on an error, and pushes the result into one of the MutableLiveData fields
 * that the UI observes. The methods are independent and can be called in any order, though
 * provinces, districts and wards are loaded step by step, each taking its parent's id. Failures
 * from the main service go to resolveError from BaseViewModel, and successful data is posted
 * either as received or sorted by name.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Item
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Each request method returns nothing and writes its outcome to exactly one field, so callers get
 * data only by observing these fields.
 */
class HostelViewModel : BaseViewModel() {

    /**
     * The fields are var, so assigning a new MutableLiveData after a screen starts observing would
     * leave that observer attached to the old instance.
     */
    var hostel = MutableLiveData<HostelDetail>()
    /**
     * Ends up holding only the items of the last group in the map response, because
     * getNearByPlaces overwrites it once per group.
     */
    var itemsResponse = MutableLiveData<List<Item>>()
    var workPlaceList = MutableLiveData<List<WorkPlaceResponse>>()
    var rooms = MutableLiveData<List<Room>>()
    var provinces = MutableLiveData<List<Province>>()
    var districts = MutableLiveData<List<District>>()
    var wards = MutableLiveData<List<Ward>>()
    var amenities = MutableLiveData<List<Amenity>>()
    /**
     * Each of these three flags is only ever set to true, and only after a successful call;
     * nothing here resets them, so an observer that attaches again is handed the last true value
     * again.
     */
    var isDeleteHostel = MutableLiveData<Boolean>()
    var isAddFavorite = MutableLiveData<Boolean>()
    var isRemoveFavorite = MutableLiveData<Boolean>()
    var conversation = MutableLiveData<Conversation>()

    /**
     * getService() is dereferenced without a safe call here, but the returned observable is still
     * checked with ?., so a null observable skips the request and no loading status is posted.
     */
    fun getHostelDetail(id: Int) {
        val detailHostel = NetworkModule.getService()
            .getDetailHostel(id)

        detailHostel?.observeOnMain()
            ?.doOnSubscribe {
                // loadingStatus is shared by every request in this class, so when two requests
                // overlap, the first one to finish clears the flag while the other is still
                // running.
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError {
                // doOnNext and doOnError sit upstream of subscribe, so the flag is already false
                // by the time the subscriber sees the result or the error.
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<HostelDetail>() {
                // A null body is posted as null, so observers of hostel must handle a null
                // HostelDetail.
                override fun success(data: HostelDetail?) {
                    hostel.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Passes ll, categoryId and radius unchanged to the map service, followed by the two client
     * credential strings.
     */
    fun getNearByPlaces(ll: String, categoryId: String, radius: Int) {
        // Map service client id and client secret
        val nearByPlaces = NetworkModule.getMapService().getNearByPlaces(
            ll,
            categoryId,
            radius,
            "YOUR_MAP_CLIENT_ID",
            "YOUR_MAP_CLIENT_SECRET"
        )
        // This call uses a plain pair of lambdas rather than BaseObserver, so errors are not
        // routed to resolveError and only clear loadingStatus.
        nearByPlaces?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(
                {
                    // Setting value notifies active observers synchronously for each group in
                    // turn, so with groups g1 and g2 they see g1.items, then g2.items, which is
                    // kept. A null response or null groups leaves the previous value untouched,
                    // and setting value directly requires this callback to run on the main thread.
                    it.response?.groups?.forEach { group ->
                        itemsResponse.value = group.items
                    }
                }, {

                }
            )
    }

    /**
     * Asks only for rooms of type Room.TYPE_EMPTY in the given hostel.
     */
    fun getListEmptyRoom(hostelId: Int) {
        NetworkModule.getService()?.getListRoom(hostelId, Room.TYPE_EMPTY)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    // sortedBy returns a new list ordered by name and keeps rooms with equal names
                    // in server order; for example, names C, A, B become A, B, C. Null data is
                    // posted as null.
                    rooms.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Provinces are sorted by name before posting, the same way as districts and wards below.
     */
    fun getlistProvince() {
        NetworkModule.getService()?.province()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Province>>() {
                override fun success(data: List<Province>?) {
                    provinces.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * term may be null and is passed straight through; the two fixed numbers are sent ahead of it
     * on every call.
     */
    fun getlistworkPlace(term: String?) {
        NetworkModule.getService()?.getListWorkPlace(10000, 0, term)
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
            ?.subscribe(object : BaseObserver<List<WorkPlaceResponse>>() {
                override fun success(data: List<WorkPlaceResponse>?) {
                    // Assigned with value rather than postValue, so the update is immediate and
                    // must happen on the main thread; the other methods use postValue, which hands
                    // the change to the main thread later.
                    workPlaceList.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Loads the districts for one province id; each call replaces the previous districts list
     * rather than appending to it.
     */
    fun getlistDistrict(provinceId: String) {
        NetworkModule.getService()?.district(provinceId)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<District>>() {
                override fun success(data: List<District>?) {
                    districts.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Loads the wards for one district id and replaces any earlier wards list in the same way.
     */
    fun getlistWard(districtId: String) {
        NetworkModule.getService()?.ward(districtId)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)

            }
            ?.doOnNext {


                loadingStatus.postValue(false)

            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Ward>>() {
                override fun success(data: List<Ward>?) {
                    wards.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Amenities are posted in server order, without sorting.
     */
    fun getListAmenity() {
        NetworkModule.getService()?.getListAmenities()?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {

                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Amenity>>() {
                override fun success(data: List<Amenity>?) {
                    amenities.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Policies arrive typed as Amenity and are posted into the same amenities field as
     * getListAmenity, so when both are requested, observers of amenities hold whichever response
     * arrived last.
     */
    fun getListPolicies() {
        NetworkModule.getService()?.getListPolicies()?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {

                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Amenity>>() {
                override fun success(data: List<Amenity>?) {
                    amenities.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * The returned String is ignored; success only flips isDeleteHostel to true, so observers
     * learn nothing more than that the call succeeded.
     */
    fun deleteHostel(id: Int) {
        NetworkModule.getService()?.deleteHostel(id)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {

                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<String>() {
                override fun success(data: String?) {
                    isDeleteHostel.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * The response body is typed Any and ignored, and isAddFavorite becomes true on any successful
     * reply.
     */
    fun addFavorite(hostelId: Int) {
        NetworkModule.getService()?.addFavorite(hostelId)?.observeOnMain()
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
                    isAddFavorite.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Uses its own flag separate from addFavorite, so an add result and a remove result never
     * overwrite each other.
     */
    fun removeFavorite(hostelId: Int) {
        NetworkModule.getService()?.removeFavorite(hostelId)?.observeOnMain()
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
                    isRemoveFavorite.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Requests the conversation for the given user ids with 0 as the second argument; as in
     * getHostelDetail, getService() is used without a safe call.
     */
    fun getConversation(userIds: ArrayList<Int>) {
        NetworkModule.getService().getConversation(userIds, 0)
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
            ?.subscribe(object : BaseObserver<Conversation>() {
                override fun success(data: Conversation?) {
                    // The this@HostelViewModel label makes the target explicitly the view model's
                    // conversation field rather than anything reachable from the anonymous
                    // observer.
                    this@HostelViewModel.conversation.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

}
