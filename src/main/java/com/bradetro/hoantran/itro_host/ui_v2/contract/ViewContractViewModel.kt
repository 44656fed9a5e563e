/*
 * Fetches a contract from the network service and emails it to a list of addresses, publishing the
 * results through LiveData for the UI to observe. Each call chains observeOnMain, sets
 * loadingStatus to true on subscribe and to false on the first item or on an error, and passes
 * failures to resolveError. viewContract fills either contactHtml or contractUrl, depending on the
 * type argument. sendEmailContract only posts true to sendEmailSuccess.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

import java.util.ArrayList

class ViewContractViewModel : BaseViewModel() {

    var contractUrl = MutableLiveData<String>()

    var contactHtml = MutableLiveData<String>()

    var sendEmailSuccess = MutableLiveData<Boolean>()

    fun viewContract(contractId:Int,type:String){
        // Every step uses a safe call, so if the service returns null, nothing is subscribed and
        // loadingStatus is never changed.
        NetworkModule.getService().viewContract(contractId,type)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object :BaseObserver<String>(){
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // A null body posts nothing to either LiveData, even though doOnNext has already
                // cleared the loading flag.
                override fun success(data: String?) {
                    if(data!=null){
                        // An empty type returns the contract as HTML, otherwise as a URL
                        if(type.isEmpty())
                            contactHtml.postValue(data)
                        else
                            contractUrl.postValue(data)
                    }
                }

                override fun onComplete() {

                }

            })
    }

    fun sendEmailContract(contractId: Int, emails: ArrayList<String>) {
        NetworkModule.getService().sendEmailContract(contractId, emails)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object :BaseObserver<JsonObject>(){
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: JsonObject?) {
                    // Posted on any successful response, whatever the JSON body holds, including
                    // null, so observers only learn that the send went through.
                    sendEmailSuccess.postValue(true)
                }

                override fun onComplete() {

                }

            })
    }

}
