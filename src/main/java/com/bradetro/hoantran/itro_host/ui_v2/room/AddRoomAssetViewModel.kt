package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Loads the choices for adding an asset to a room: warehouses, asset types and the assets in a
 * chosen type and warehouse, then posts each result to LiveData for the screen.
 */
class AddRoomAssetViewModel : BaseViewModel() {
    var wareHouses: MutableLiveData<List<WareHouse>> = MutableLiveData()
    var assetTypes: MutableLiveData<List<AssetType>> = MutableLiveData()
    var assets: MutableLiveData<List<Asset>> = MutableLiveData()
    var addSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getListWareHouse() {
        // The service call may return null, and then nothing is sent, loadingStatus never turns
        // on, and wareHouses keeps its old value.
        NetworkModule.getService().listWareHouse?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext {
                // The spinner stops on the first item, since this stream delivers one list;
                // doOnError stops it on failure, so no path leaves it spinning.
                loadingStatus.postValue(false)
            }?.doOnError { loadingStatus.postValue(false) }?.subscribe(object :
                BaseObserver<List<WareHouse>>() {
                override fun success(data: List<WareHouse>?) {
                    // A null body leaves wareHouses unchanged, so observers keep the previous list
                    // rather than getting null.
                    if (data != null) {
                        wareHouses.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    // Server and network failures both go to the shared handler in BaseViewModel;
                    // this screen shows no error of its own.
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun getListAssetType() {
        NetworkModule.getService().listAssetType?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError { loadingStatus.postValue(false) }?.subscribe(object :
                BaseObserver<List<AssetType>>() {
                override fun success(data: List<AssetType>?) {
                    // A null body is skipped, as with warehouses, so the last list of asset types
                    // stays shown.
                    if (data != null) {
                        assetTypes.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun getListAsset(
        assetTypeId: Int,
        wareHouseId: Int
    ) {
        // Asks for up to 1000 assets from offset 0 in one page, so the list holds at most 1000
        // items and nothing past that is fetched.
        NetworkModule.getService().getListAsset(1000, 0, assetTypeId, wareHouseId, 1)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError { loadingStatus.postValue(false) }?.subscribe(object : BaseObserver<List<Asset>>() {
                override fun success(data: List<Asset>?) {
                    if (data != null) {
                        assets.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * The service takes assetId first and roomId second, which is not the order of this method's
     * parameters; keep that mapping when changing either signature.
     */
    fun addRoomAsset(
        roomId: Int,
        warehouseId: Int,
        assetId: Int,
        receiver: String,
        mover: String
    ) {
        NetworkModule.getService().addRoomAsset(assetId, roomId, warehouseId, receiver, mover)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError { loadingStatus.postValue(false) }?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Posts true whatever body comes back, including null, because success alone
                    // means the asset was added.
                    addSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
