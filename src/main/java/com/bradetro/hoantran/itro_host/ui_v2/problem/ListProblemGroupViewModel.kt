/*
 * Loads and changes problems through NetworkModule's service and reports the results as LiveData.
 * getListTrouble groups the answer into one ProblemGroup per hostel. Receive, complete and delete
 * all go through send, which only ever posts true to the success LiveData it is given and leaves
 * errors to resolveError. Each request shows the loading state from subscription until its first
 * value or error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.ProblemGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ListProblemGroupViewModel : BaseViewModel() {
    var problemGroups = MutableLiveData<List<ProblemGroup>>()
    var receiveSuccess = MutableLiveData<Boolean>()
    var completeSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()

    /**
     * Loads the problems of one status and groups them by hostel, in the order the hostels first
     * appear in the answer.
     */
    fun getListTrouble(hostelId: Int?, roomId: Int?, startDate: String, endDate: String, status: Int) {
        // A missing room is sent as an empty string, and the status as its decimal text.
        NetworkModule.getService().getListTrouble(hostelId, roomId?.toString() ?: "", startDate, endDate, status.toString())
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Problem>>() {
                override fun success(data: List<Problem>?) {
                    // LinkedHashMap keeps the hostels in first-seen order. Example: problems from
                    // hostels 5, 3 and 5, plus one with no hostel, give groups 5 (two problems),
                    // 3, then 0.
                    val groups = LinkedHashMap<Int, ProblemGroup>()
                    data?.forEach { problem ->
                        val hostel = problem.hostelId ?: 0
                        groups.getOrPut(hostel) {
                            // The group takes its name from the first problem seen for that
                            // hostel.
                            ProblemGroup(hostel, ArrayList()).apply { hostelName = problem.hostelName }
                        }.listProblem.add(problem)
                    }
                    // A null answer posts an empty list.
                    problemGroups.postValue(ArrayList(groups.values))
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun receiveProblem(id: Int, status: Int) {
        send(NetworkModule.getService().postUpdateTroubleReceive(id, status), receiveSuccess)
    }

    /**
     * Closes a problem with the repair note, the photos of the repair and the finish date.
     */
    fun completeProblem(id: Int, status: Int, images: ArrayList<String>, content: String, dateFinish: String) {
        val parts = images.filter { it.isNotEmpty() }.map {
            val file = File(it)
            MultipartBody.Part.createFormData("images[]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        }
        // The id, status, note and date go as text parts with no media type.
        send(
            NetworkModule.getService().postUpdateTroubleComplete(
                id.toString().toRequestBody(),
                status.toString().toRequestBody(),
                parts,
                content.toRequestBody(),
                dateFinish.toRequestBody()
            ), completeSuccess
        )
    }

    fun deleteProblem(id: Int) {
        send(NetworkModule.getService().deleteTrouble(id), deleteSuccess)
    }

    /**
     * Shared by every update call: the given LiveData gets true on success, and nothing is posted
     * to it on failure.
     */
    private fun send(call: Observable<BaseResponse<Any>>, success: MutableLiveData<Boolean>) {
        call.observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    success.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
