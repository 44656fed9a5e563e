/*
 * Shows a bottom-up form for recording a room's electricity and water meter readings for one
 * month. It either creates a new record or edits one passed in through the arguments.
 * onActivityCreated reads the arguments, fills the form, wires the click handlers and observes the
 * LiveData of CreateEWViewModel. Choices flow from hostel to room to contract, and each complete
 * room and contract pair loads that month's readings into the fields. Picked photo paths are held
 * in imageElectric and imageWater, and typeImage records which meter the picker was opened for.
 * Saving calls createEW when ewId is 0 and updateEW otherwise; the success signal shows a dialog
 * whose button refreshes the data and notifies onCreateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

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
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import kotlinx.android.synthetic.main.fragment_create_ew.*
import pub.devrel.easypermissions.EasyPermissions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CreateEWFragment : BaseFragmentBottomUp() {

    /**
     * Record being edited, read from the EW argument. A null value means the form is creating a
     * record; it also picks the success message and lets the rooms observer choose a room.
     */
    private var ew: WaterElectric? = null
    /**
     * Current hostel, room and contract choice. A null roomId or contractId blocks saving and
     * skips loading readings.
     */
    private var hostelId: Int? = null
    private var roomId: Int? = null
    private var contractId: Int? = null
    /**
     * Options shown by the contract picker. They are replaced whole each time the contracts
     * LiveData emits, and the picker's position indexes into this list.
     */
    private var contracts = ArrayList<ISelectModel>()
    private var month: String? = null
    /**
     * Id of the edited record, or 0 when creating. btn_save uses the 0 to choose createEW over
     * updateEW.
     */
    private var ewId: Int = 0
    /**
     * Set when the user removes a photo. These flags are passed only to updateEW, so they matter
     * only when a record is being edited.
     */
    private var isDeleteWaterImage: Boolean = false
    private var isDeleteElectricImage: Boolean = false
    /**
     * Which meter the image picker was opened for, compared with IMAGE_ELECTRIC (0) and
     * IMAGE_WATER (1) when the result comes back.
     */
    private var typeImage = 0
    private var IMAGE_ELECTRIC = 0
    private val IMAGE_WATER = 1
    /**
     * Local path of a newly picked photo, or empty when none was picked or the photo was removed;
     * it is sent as is to createEW or updateEW.
     */
    private var imageElectric = ""
    private var imageWater = ""
    /**
     * Called after the user confirms the success dialog, both after a create and after an update.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null

    companion object {

        /**
         * Argument keys read back in onActivityCreated.
         */
        const val EW = "ew"
        const val MONTH = "month"

        /**
         * With no arguments the form creates a record, and the month label keeps its layout text
         * until the user picks a month.
         */
        fun newInstance()
                : CreateEWFragment {

            val fragment = CreateEWFragment()
            return fragment
        }

        /**
         * Edit mode: the record travels as a Serializable under EW, and its id later selects
         * updateEW.
         */
        fun newInstance(
            ew: WaterElectric
        )
                : CreateEWFragment {

            val fragment = CreateEWFragment()
            val bundle = Bundle()
            bundle.putSerializable(EW, ew)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Create mode with the month label preset to the given text.
         */
        fun newInstance(
            month: String
        )
                : CreateEWFragment {

            val fragment = CreateEWFragment()
            val bundle = Bundle()
            bundle.putString(MONTH, month)
            fragment.arguments = bundle
            return fragment
        }

    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    /**
     * Only inflates the layout. All wiring waits for onActivityCreated, where the views already
     * exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_ew, container, false)
    }

    /**
     * Assigned in onActivityCreated; refreshApi and every observer rely on it being set first.
     */
    private lateinit var viewModel: CreateEWViewModel

    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        // Fills the static labels and hints from the language table, each with a built-in fallback
        // text.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(CreateEWViewModel::class.java)
        // Server errors go to resolveError; a null signal is ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(t: BaseErrorSignal?) {
                t?.let { resolveError(it) }
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer<Boolean> {
            showOrHideProgressDialog(it)
        })
        // Both keys are read whichever factory was used; the key that was not stored comes back
        // null.
        if (arguments != null) {
            ew = requireArguments().getSerializable(EW) as? WaterElectric
            month = requireArguments().getString(MONTH)
        }
        // Asks for camera permission on opening if it is not yet held, before the picker, which
        // offers the camera, is ever launched.
        cameraTask()
        // Edit mode copies the record into the form and then requests rooms and readings for its
        // hostel and month.
        if (ew != null) {
            ewId = ew?.id ?: 0
            txt_month.text = ew?.month
            txt_date.text = ew?.dateExecution

            txt_hostel.text = ew?.hostelName
            hostelId = ew?.hostelId
            txt_room.text = ew?.roomName
            roomId = ew?.roomId
            txt_contract.text = ew?.contractName
            contractId = ew?.contractId
            txt_date.text = formatMonth.format(formatDate.parse(ew?.dateExecution))
            // The rooms observer leaves this room alone while ew.roomId is set, so the record's
            // own room stays chosen.
            viewModel.getListRoomNotEW(hostelId ?: 0, txt_month.text.toString())
            if (roomId != null && contractId != null) {
                // Readings are loaded only when both ids came with the record.
                viewModel.getEWData(txt_month.text.toString(), roomId, contractId)
            }
            // Null readings show as 0.
            edt_old_electric.setText("${ew?.startElectric ?: 0}")
            edt_new_electric.setText("${ew?.endElectric ?: 0}")
            edt_old_water.setText("${ew?.startWater ?: 0}")
            edt_new_water.setText("${ew?.endWater ?: 0}")
            // The record's image paths are appended to a fixed host prefix to build the load URL.
            Glide.with(this)
                .load("https://rental-api.example${ew?.endElectricImage}")
                .into(img_electric)
            Glide.with(this)
                .load("https://rental-api.example${ew?.endWaterImage}")
                .into(img_water)
            // A delete button is shown only when the record has a stored photo for that meter.
            if (ew?.endElectricImage.isNullOrEmpty())
                btn_delete_image_electric.visibility = View.GONE else
                btn_delete_image_electric.visibility = View.VISIBLE
            if (ew?.endWaterImage.isNullOrEmpty())
                btn_delete_image_water.visibility = View.GONE else
                btn_delete_image_water.visibility = View.VISIBLE
        }
        // A month passed in through the arguments overrides whatever the label held.
        if (month != null) {
            txt_month.text = month
        }
        // Picking a month reloads the readings for the current room and contract, but it does not
        // reload the room list.
        txt_month.setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    txt_month.text = formatMonth.format(calendar.time)
                    if (roomId != null && contractId != null) {
                        viewModel.getEWData(txt_month.text.toString(), roomId, contractId)
                    }
                }

            })
        }
        // When editing, the date label keeps the record's date; when creating, it starts at
        // today's date in dd/MM/yyyy.
        txt_date.text = ew?.dateExecution ?: formatDate.format(Date())
        // The text of this label is what btn_save sends as the execution date.
        txt_date.setOnClickListener {
            Toolbox.selectDate(
                context, null, null,
                txt_date
            )
        }
        // Choosing a hostel clears the room and contract and requests that hostel's rooms for the
        // current month.
        txt_hostel.setOnClickListener {
            SelectHostelFragment.newInstance(false)
                .also {
                    it.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                        override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                            hostelId = id
                            roomId = null
                            contractId = null
                            // Room and contract are reset here. The new room list's observer then
                            // chooses the first room when creating.
                            txt_hostel.text = name
                            txt_room.text = ""
                            txt_contract.text = ""
                            viewModel.getListRoomNotEW(hostelId ?: 0, txt_month.text.toString())
                        }
                    }
                }
                .show(childFragmentManager, null)
        }
        // A room can be chosen only after a hostel; the picker receives the hostel id, a fixed 7
        // and the month label.
        txt_room.setOnClickListener {
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            } else {
                SelectRoomFragment.newInstance(hostelId ?: 0, 7, txt_month.text.toString())
                    .also {
                        it.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                            // Choosing a room clears the contract and requests that room's valid
                            // contracts; the contracts observer then picks the first one.
                            override fun onSelected(room: Room) {
                                roomId = room.id
                                txt_room.text = room.name
                                txt_contract.text = ""
                                contractId = null
                                if (roomId != null)
                                    viewModel.getListContract(
                                        roomId!!,
                                        ContractDetail.STATUS_STILL_VALIDATE
                                    )
                            }
                        }
                    }
                    .show(childFragmentManager, null)
            }
        }
        // Each emission replaces the options, selects the first contract and loads its readings.
        // An empty list changes nothing here, so contractId keeps whatever value it already had.
        viewModel.contracts.observe(viewLifecycleOwner, Observer<List<Contract>>{
            contracts.clear()
            contracts.addAll(it)
            if (contracts.isNotEmpty()) {
                contractId = contracts[0].idSelect
                txt_contract.text = contracts[0].nameSelect
                if (roomId != null && contractId != null) {
                    viewModel.getEWData(txt_month.text.toString(), roomId, contractId)
                }
            }
        })
        // A contract can be chosen only after a room; the chosen position indexes the contracts
        // list.
        txt_contract.setOnClickListener {
            if (roomId == null) {
                toast(getLanguageValue("LBL_CHOOSE_ROOM_FIRST", "Vui lòng chọn phòng trước", requireActivity()))
            } else {
                SelectFragment.newInstance(
                    contracts,
                    getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity())
                )
                    .also {
                        it.onSelectListener = object : SelectFragment.OnSelectListener {
                            override fun onSelected(position: Int, name: String?) {
                                contractId = contracts[position].idSelect
                                txt_contract.text = contracts[position].nameSelect
                                if (roomId != null && contractId != null) {
                                    viewModel.getEWData(txt_month.text.toString(), roomId, contractId)
                                }
                            }
                        }
                    }
                    .show(childFragmentManager, null)
            }
        }
        // In create mode (no record room), the first room of a non-empty list is chosen and its
        // contracts requested. Example: hostel chosen, rooms [A, B] arrive, A is chosen, contracts
        // [C1] arrive, C1 is chosen, and the readings for A and C1 are loaded into the fields.
        viewModel.rooms.observe(viewLifecycleOwner, Observer<ArrayList<Room>>{
            if (!it.isNullOrEmpty()) {
                if (ew?.roomId == null) {
                    txt_room.text = it[0].name
                    roomId = it[0].id
                    viewModel.getListContract(roomId ?: 0, ContractDetail.STATUS_STILL_VALIDATE)
                }
            }
        })
        // Loaded readings overwrite the four fields, with a null reading shown as 0.
        viewModel.ewData.observe(viewLifecycleOwner, Observer<WaterElectric>{
            edt_old_electric.setText("${it.startElectric ?: 0}")
            edt_new_electric.setText("${it.endElectric ?: 0}")
            edt_old_water.setText("${it.startWater ?: 0}")
            edt_new_water.setText("${it.endWater ?: 0}")
            // Loaded images are shown only when the edited record has none of its own
            if (ew?.endElectricImage.isNullOrEmpty() && ew?.endWaterImage.isNullOrEmpty()) {
                Glide.with(this@CreateEWFragment)
                    .load("https://rental-api.example${it.endElectricImage}")
                    .into(img_electric)
                Glide.with(this@CreateEWFragment)
                    .load("https://rental-api.example${it.endWaterImage}")
                    .into(img_water)
                // Delete buttons follow the loaded record's photos in this branch.
                if (it.endElectricImage.isNullOrEmpty())
                    btn_delete_image_electric.visibility = View.GONE else
                    btn_delete_image_electric.visibility = View.VISIBLE
                if (it.endWaterImage.isNullOrEmpty())
                    btn_delete_image_water.visibility = View.GONE else
                    btn_delete_image_water.visibility = View.VISIBLE
            }
        })
        // typeImage is set before the picker opens so that onActivityResult knows which meter the
        // photo belongs to.
        btn_add_image_electric.setOnClickListener {
            typeImage = IMAGE_ELECTRIC
            startWithIntent()
        }
        // Clearing the path makes save send an empty image, and the flag tells updateEW to drop
        // the stored photo; the empty path is also loaded into the view.
        btn_delete_image_electric.setOnClickListener {
            imageElectric = ""
            isDeleteElectricImage = true
            Glide.with(this)
                .load(imageElectric)
                .into(img_electric)
            btn_delete_image_electric.visibility = View.GONE
        }
        btn_delete_image_water.setOnClickListener {
            imageWater = ""
            isDeleteWaterImage = true
            Glide.with(this)
                .load(imageWater)
                .into(img_water)
            btn_delete_image_water.visibility = View.GONE
        }
        // Same as the electricity button, but the result is routed to the water photo.
        btn_add_image_water.setOnClickListener {
            typeImage = IMAGE_WATER
            startWithIntent()
        }
        // Nothing happens unless both room and contract are chosen. Readings go as raw field text,
        // and a null hostelId is sent as 0.
        btn_save.setOnClickListener {
            if (roomId != null && contractId != null) {
                // A nonzero ewId, which comes only from an edited record, turns the save into an
                // update.
                if (ewId == 0) {
                    viewModel.createEW(
                        hostelId ?: 0,
                        roomId ?: 0,
                        contractId ?: 0,
                        txt_month.text.toString(),
                        txt_date.text.toString(),
                        edt_old_electric.text.toString(),
                        edt_new_electric.text.toString(),
                        edt_old_water.text.toString(),
                        edt_new_water.text.toString(),
                        imageElectric,
                        imageWater
                    )
                } else {
                    viewModel.updateEW(
                        ewId,
                        hostelId ?: 0,
                        roomId ?: 0,
                        contractId ?: 0,
                        txt_month.text.toString(),
                        txt_date.text.toString(),
                        edt_old_electric.text.toString(),
                        edt_new_electric.text.toString(),
                        edt_old_water.text.toString(),
                        edt_new_water.text.toString(),
                        imageElectric,
                        imageWater,
                        isDeleteElectricImage,
                        isDeleteWaterImage
                    )
                }
            }
        }
        // Both branches differ only in the message; confirming reloads the data and then notifies
        // the listener.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer<Boolean>{
            if (ew == null) {
                this@CreateEWFragment.showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()), object : OnButtonClickListener {
                    override fun onClick() {
                        refreshApi()
                        onCreateSuccessListener?.onSuccess()
                    }
                })
            } else {
                this@CreateEWFragment.showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", requireActivity()), object : OnButtonClickListener {
                    override fun onClick() {
                        refreshApi()
                        onCreateSuccessListener?.onSuccess()
                    }
                })
            }
        })
        // Leaving asks for confirmation first, then goes back through the activity.
        btn_back.setOnClickListener {
            this@CreateEWFragment.showAlertDialog(
                getLanguageValue(
                    "LBL_CLOSE_ALERT",
                    "Thao tác này sẽ hủy tất cả những thay đổi của bạn",
                    requireActivity()
                ),
                getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        activity?.onBackPressed()
                    }
                })
        }
    }

    /**
     * Each label pairs a language key with a fallback text used when the key has no value.
     */
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_ELECTRICT_LATCH", "Chốt điện nước", requireActivity())
        tvChooseMonthClose.text = getLanguageValue("LBL_CLOSE_MONTH", "Chọn tháng chốt", requireActivity())
        tvLabelChooseDate.text = getLanguageValue("LBL_CLOSE_DATE", "Chọn ngày chốt", requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        tvSelectRoomOnly.text = getLanguageValue("LBL_ONLY_SELECT_ROOM_PLUGGED", "(Bạn chỉ có thể chọn những phòng chưa chốt điện nước)", requireActivity())
        tvChooseContract.text = getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity())
        tvNoteRoom.text = getLanguageValue("LBL_NOTE_ROOM_LIVING", "Ghi chú: Bạn chỉ có thể chốt điện nước các phòng đang có người ở.", requireActivity())
        tvOldElectrict.text = getLanguageValue("LBL_OLD_ELECTRIC", "Điện cũ", requireActivity())
        tvNewElectrict.text = getLanguageValue("LBL_NEW_ELECTRIC", "Điện mới", requireActivity())
        tvOldWater.text = getLanguageValue("LBL_OLD_WATER", "Nước cũ", requireActivity())
        tvNewWater.text = getLanguageValue("LBL_NEW_WATER", "Nước mới", requireActivity())
        edt_old_electric.hint = getLanguageValue("LBL_ELECTRICT_HEAD", "Số điện đầu", requireActivity())
        edt_old_water.hint = getLanguageValue("LBL_WATER_HEAD", "Số nước đầu", requireActivity())
        tvImageElectrict.hint = getLanguageValue("LBL_PHOTO_POWER", "Ảnh số điện", requireActivity())
        edt_new_electric.hint = getLanguageValue("LBL_ELECTRICT_FINAL", "Số điện cuối", requireActivity())
        edt_new_water.hint = getLanguageValue("LBL_WATER_FINAL", "Số nước cuối", requireActivity())
        tvImageWater.hint = getLanguageValue("LBL_WATER_PHOTO", "Ảnh số nước", requireActivity())
        btn_save.text = getLanguageValue("LBL_FASTENING", "Chốt", requireActivity())
    }

    /**
     * Handles only image picker results. The images list is refilled, and each image is applied to
     * the meter chosen by typeImage, so when several images come back, the last one is kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // The list is cleared first because getImagePicker passes the same list as origin for
            // the next pick.
            images.clear()
            images.addAll(ImagePicker.getImages(data))
            for (image in images) {
                if (typeImage == IMAGE_ELECTRIC) {
                    Glide.with(this)
                        .load(image.path)
                        .into(img_electric)
                    imageElectric = image.path
                    btn_delete_image_electric.visibility = View.VISIBLE
                } else if (typeImage == IMAGE_WATER) {
                    Glide.with(this)
                        .load(image.path)
                        .into(img_water)
                    imageWater = image.path
                    btn_delete_image_water.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shared between onActivityResult, which fills it, and getImagePicker, which passes it as
     * origin.
     */
    private val images = ArrayList<Image>()
    private fun startWithIntent() {
        // Opens the picker configured below.
        startActivityForResult(getImagePicker().getIntent(requireActivity()), 553)
    }

    /**
     * The picker is set to return a single image, with the camera shown and captured photos saved
     * under the external storage directory.
     */
    private fun getImagePicker(): ImagePicker {
        return ImagePicker.create(this)
            .language("en") // Set image picker language
            .theme(R.style.ImagePickerTheme)
            .returnMode(ReturnMode.NONE) // set whether pick action or camera action should return immediate result or not
            .folderMode(false) // folder mode
            .includeVideo(false) // include video
            .onlyVideo(false) // only video
            .toolbarArrowColor(Color.RED) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE") // done button text
            .single()
            .origin(images)
            .limit(999)
            .showCamera(true) // show camera or not
            .imageDirectory("Camera") // directory name for captured image
            .imageFullDirectory(Environment.getExternalStorageDirectory().getPath()) // can be full path
    }

    /**
     * True only when the CAMERA permission is already granted.
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    /**
     * Requests CAMERA under Const.RC_CAMERA_PERM with a rationale string; it does nothing if the
     * permission is already granted.
     */
    private fun cameraTask() {
        if (!hasCameraPermission()) {
            // Request one permission
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Re-requests the room list, the readings and the valid contracts for the current choice. The
     * contracts response then reselects the first contract and loads the readings again.
     */
    fun refreshApi() {
        viewModel.getListRoomNotEW(hostelId ?: 0, txt_month.text.toString())
        if (roomId != null && contractId != null) {
            viewModel.getEWData(txt_month.text.toString(), roomId, contractId)
        }
        if (roomId != null) {
            // The not-null assertion relies on the roomId check just above.
            viewModel.getListContract(roomId!!, ContractDetail.STATUS_STILL_VALIDATE)
        }
    }

    /**
     * Applies a single Uri the same way onActivityResult applies a picked image, storing uri.path
     * as the upload path.
     */
    private fun showSingleImage(uri: Uri) {
        if (typeImage == IMAGE_ELECTRIC) {
            Glide.with(this)
                .load(uri)
                .into(img_electric)
            imageElectric = uri.path.toString()
            btn_delete_image_electric.visibility = View.VISIBLE
        } else if (typeImage == IMAGE_WATER) {
            Glide.with(this)
                .load(uri)
                .into(img_water)
            imageWater = uri.path.toString()
            btn_delete_image_water.visibility = View.VISIBLE
        }
    }
    /**
     * formatMonth (MM/yyyy) formats the month label; formatDate (dd/MM/yyyy) formats the execution
     * date and parses the record's date.
     */
    var formatMonth = SimpleDateFormat("MM/yyyy")
    var formatDate = SimpleDateFormat("dd/MM/yyyy")
}
