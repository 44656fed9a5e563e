/*
 * Shows a bottom-up form for adding a vehicle or editing one, tied to a hostel, room, tenant and
 * bike type, with an optional photo. On creation it wires the view model's LiveData to the views,
 * fills the form from a passed Vehicle in edit mode, and hooks up the pickers, the image buttons
 * and save. Save checks the chosen ids and text fields in a fixed order and then calls either
 * create or update on the view model. The image path kept in the fragment is set by the picker
 * result or the passed vehicle, and cleared by the delete button.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.BikeType
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import kotlinx.android.synthetic.main.fragment_create_vehicle.*
import pub.devrel.easypermissions.EasyPermissions

class CreateVehicleFragment : BaseFragmentBottomUp() {

    /**
     * Null means no hostel chosen yet; the save check stops at this first and shows a toast.
     */
    var hostelId:Int? = null
    var roomId:Int?=null
    var tenantId:Int?=null
    /**
     * Set only from a passed Vehicle, so it stays null in create mode; save uses it to choose
     * between createVehicle and updateVehicle.
     */
    private var vehicleId:Int?=null
    /**
     * Set from the passed vehicle, then changed by taps in the type list; the types observer uses
     * it to mark the matching type as selected.
     */
    private var typeId:Int?=null
    lateinit var viewModel: CreateVehicleViewModel

    /**
     * Refilled in place from viewModel.tenants on each emission, so anything holding this list
     * sees the new items.
     */
    var tenants:ArrayList<ISelectModel> = arrayListOf()

    /**
     * Sent with create or update. It holds either the stored image value of the passed vehicle or
     * a local path from the picker.
     */
    private var imagePath = ""
    /**
     * Given to the picker as its earlier selection and replaced with each picker result.
     */
    private val images = ArrayList<Image>()

    /**
     * Builds a single-pick image picker with the camera offered and video left out, passing the
     * images list as what is already chosen.
     */
    private fun getImagePicker(): ImagePicker {
        return ImagePicker.create(this)
                .language("en") // Set image picker language
                .theme(R.style.ImagePickerTheme)
                .returnMode(ReturnMode.NONE) // set whether pick and / or camera action should return immediate result or not.
                .folderMode(false) // set folder mode
                .includeVideo(false) // include video
                .onlyVideo(false) // only video
                .toolbarArrowColor(Color.RED) // set toolbar arrow up color
                .toolbarFolderTitle("Folder") // folder selection title
                .toolbarImageTitle("Tap to select") // image selection title
                .toolbarDoneButtonText("DONE") // done button text
                .single()
                .origin(images) // original selected images
                .limit(999) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera")   // directory name for captured image
                .imageFullDirectory(Environment.getExternalStorageDirectory().path) // can be full path
    }

    var onCreateSuccessListener: OnCreateSuccessListener? = null

    companion object {

        private const val VEHICLE = "vehicle"

        /**
         * Gives no arguments, so the form opens empty and saving creates a new vehicle.
         */
        fun newInstance(): CreateVehicleFragment {
            return CreateVehicleFragment()
        }

        /**
         * Stores the vehicle under the VEHICLE key; onActivityCreated reads it back and switches
         * the form to edit mode.
         */
        fun newInstance(vehicle: Vehicle): CreateVehicleFragment {
            val fragment = CreateVehicleFragment()

            val bundle = Bundle()
            bundle.putSerializable(VEHICLE, vehicle)
            fragment.arguments = bundle

            return fragment
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_vehicle, container, false)
    }

    /**
     * The view model must exist before any observe call. The arguments are read before the types
     * observer is set up, so typeId is already known when the first list of types arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        viewModel = ViewModelProvider(this).get(CreateVehicleViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { errorSignal ->
            errorSignal?.let {
                resolveError(it)
            }
        })

        arguments?.let {
            // The cast needs the bundle to hold a Vehicle under VEHICLE, as the second newInstance
            // puts it.
            val vehicle = it.getSerializable(VEHICLE) as Vehicle
            vehicleId = vehicle.id
            hostelId = vehicle.hostelId
            txt_hostel.text = vehicle.hostelName
            roomId = vehicle.roomId
            // Loads the renters of the vehicle's room, using 0 when the vehicle has no room id.
            viewModel.getListRenter(roomId?:0)
            txt_room.text = vehicle.roomName
            tenantId = vehicle.renterId
            txt_tenant.text = vehicle.renterName
            typeId = vehicle.type
            edt_name.setText(vehicle.name)
            edt_bks.setText(vehicle.bks)
            // A null image becomes an empty path. Only a non-empty image is loaded, after a fixed
            // host prefix, and shows the delete button.
            imagePath = vehicle.image ?: ""
            if(!vehicle.image.isNullOrEmpty()){
                Glide.with(this)
                        .load("https://rental-host.example" + vehicle.image)
                        .into(img_vehicle)

                btn_delete_image.visibility = View.VISIBLE
            }
        }

        // The same list object is shared by the adapter, the click callback and the observer,
        // which clears and refills it instead of replacing it. That is why a position from the
        // adapter indexes the current items.
        var types = ArrayList<BikeType>()
        var typeAdapter = VehicleTypeAdapter(types)
        typeAdapter.onItemClickListener = object : VehicleTypeAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                typeId = types[position].id
            }
        }
        rcv_type.adapter = typeAdapter
        viewModel.getListBikeType()
        viewModel.types.observe(viewLifecycleOwner, Observer { listType ->
            types.clear()
            types.addAll(listType)

            // Marks every type whose id equals typeId, so in edit mode the stored type shows as
            // chosen. For example, typeId 2 with types [1, 2, 3] selects the second item.
            if(typeId != null){
                for (i in 0 until types.size){
                    if(types[i].id == typeId){
                        types[i].isSelect = true
                    }
                }
            }

            // Without this the adapter would keep drawing the old contents of the shared list.
            typeAdapter.notifyDataSetChanged()
        })
        txt_hostel.setOnClickListener(
                HostelClickListener(
                        this
                )
        )
        txt_room.setOnClickListener(
            RoomClickListener(
                this
            )
        )

        viewModel.tenants.observe(viewLifecycleOwner, Observer { listTenant ->
            tenants.clear()
            tenants.addAll(listTenant)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isShow ->
            showOrHideProgressDialog(isShow)
        })

        txt_tenant.setOnClickListener(
            TenantClickListener(
                this
            )
        )

        btn_edit_image.setOnClickListener {
            cameraTask()
        }
        // Resets the stored path and hides the delete button, so the next save no longer sends the
        // previous image.
        btn_delete_image.setOnClickListener {
            imagePath = ""
            Glide.with(this)
                    .load(imagePath)
                    .into(img_vehicle)

            btn_delete_image.visibility = View.GONE
        }

        // Checks hostel, room, tenant, type, name and plate in that order. The first missing one
        // shows its message and nothing is sent, so with no room and no type chosen only the room
        // message appears. The name and plate checks share one message.
        btn_save.setOnClickListener {
            if(hostelId == null){
                toast(
                    getLanguageValue(
                        "ALERT_SELECT_HOSTEL",
                        "Vui lòng chọn nhà",
                        requireActivity()
                    )
                )
            }else if(roomId == null){
                toast(
                    getLanguageValue(
                        "LBL_ALERT_SELECT_ROOM",
                        "Vui lòng chọn phòng",
                        requireActivity()
                    )
                )
            }else if(tenantId == null){
                toast(
                    getLanguageValue(
                        "LBL_PLEASE_CHOOSE_TENANT",
                        "Vui lòng chọn khách thuê",
                        requireActivity()
                    )
                )
            }
            else if(typeId == null){
                toast(
                    getLanguageValue(
                        "LBL_PLEASE_CHOOSE_TYPE_VEHICLE",
                        "Vui lòng chọn loại xe",
                        requireActivity()
                    )
                )
            }else if(edt_name.text.isEmpty()){
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
            }else if(edt_bks.text.isEmpty()){
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
            }else{

                // A null vehicleId means create mode, which sends the hostel id. Update sends
                // vehicleId where create sends hostelId, so the hostel is not part of an update.
                if(vehicleId == null){
                    viewModel.createVehicle(
                            hostelId,
                            roomId,
                            tenantId,
                            typeId,
                            edt_name.text.toString(),
                            edt_bks.text.toString(),
                            imagePath
                    )
                }else{
                    viewModel.updateVehicle(
                            vehicleId,
                            roomId,
                            tenantId,
                            typeId,
                            edt_name.text.toString(),
                            edt_bks.text.toString(),
                            imagePath
                    )
                }
            }
        }

        // Each observer gets the fragment so it can act on it once the matching call succeeds.
        viewModel.createSuccess.observe(viewLifecycleOwner, CreateSuccessObserver(this))
        viewModel.updateSuccess.observe(viewLifecycleOwner, UpdateSuccessObserver(this))

        btn_back.setOnClickListener(BackClickListener(this))
    }


    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
    }

    /**
     * Opens the picker only when camera permission is already granted. Otherwise it asks for it
     * with Const.RC_CAMERA_PERM and returns without opening the picker.
     */
    private fun cameraTask() {
        if (hasCameraPermission()) {
            startWithIntent()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * ImagePicker.shouldHandle decides whether this result belongs to the picker. The loop shows
     * each returned image in turn, so if several come back, the last one's path is the one kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            images.clear()
            images.addAll(ImagePicker.getImages(data))
            for (image in images) {
                Glide.with(this)
                        .load(image.path)
                        .into(img_vehicle)
                this.imagePath = image.path
                btn_delete_image.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts the picker for a result; onActivityResult relies on shouldHandle rather than checking
     * this request code.
     */
    private fun startWithIntent() {
        val intent = getImagePicker().getIntent(requireActivity())
        startActivityForResult(intent, 553)
    }

    /**
     * Each label is looked up by its key, with the given text used as the fallback.
     */
    private fun getTextLanguage(){
        tvTitle.text = getLanguageValue("LBL_ADD_VEHICLE", "Thêm xe", requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        tvChooseGuest.text = getLanguageValue("LBL_SELECT_TENANT", "Chọn khách", requireActivity())
        tvTypeVehicle.text = getLanguageValue("LBL_VEHICLE_TYPE", "Loại xe", requireActivity())
        tvNameVehicle.text = getLanguageValue("LBL_VEHICLE_BRAND", "Tên xe", requireActivity())
        tvPlate.text = getLanguageValue("LBL_VEHICLE_PLATE", "Biển số xe", requireActivity())
        tvImage.text = getLanguageValue("LBL_IMAGES", "Hình ảnh", requireActivity())
    }

    /**
     * Keeps only the path part of the uri as the image path, then shows the delete button as a
     * picker result does.
     */
    private fun showSingleImage(uri: Uri) {
        Glide.with(this).load(uri).into(img_vehicle)
        imagePath = uri.path.toString()
        btn_delete_image.visibility = View.VISIBLE
    }
}
