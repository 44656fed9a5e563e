/*
 * Builds a form for creating a new deposit reservation or editing an existing one, and sends it
 * through CreateDepositViewModel. onActivityCreated fills the form from whichever argument the
 * factory put in the bundle, wires the hostel, room and bed pickers, validates on save and
 * observes the view model's results. The fields reserveId, hostelId, roomId, bedId and hostelType
 * are shared between the pickers and the save handler; a non-null reserveId switches the fragment
 * into edit mode, where the pickers are locked and the update call is used. Attached images live
 * in listImage, which the image adapter and the image picker both change.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Image1
import com.bradetro.hoantran.itro_host.model.ReserveData
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.ui.adapter.Image1Adapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import gun0912.tedimagepicker.builder.TedImagePicker
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_create_deposit.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

class CreateDepositFragment : BaseFragmentBottomUp() {

    /**
     * Set only from the DATA argument; its id is sent with a new reservation, defaulting to 1 when
     * absent.
     */
    private var seeHome: SeeHome? = null
    internal var hostelId: Int? = null
    internal var roomId: Int? = null
    /**
     * Non-null only when opened from ReserveData; the three picker click handlers return early
     * while it is set, and save calls updateReserve instead of reserveRoom.
     */
    internal var reserveId: Int? = null
    internal var bedId: Int? = null
    /**
     * Decides whether the bed row is shown and whether save demands a bedId; only
     * HostelDetail.TUNG_NGUOI needs a bed.
     */
    internal var hostelType = HostelDetail.BAO_PHONG
    /**
     * Filled from viewModel.beds; the bed picker's position indexes straight into this list to
     * read idSelect.
     */
    internal var beds = ArrayList<ISelectModel>()
    /**
     * Server ids of attached images the user removed; they are sent only by updateReserve.
     */
    internal var deletedImages = ArrayList<Int>()
    /**
     * The same list instance is handed to Image1Adapter, so every change here must be followed by
     * a notify call on the adapter.
     */
    internal var listImage = ArrayList<Image1>()
    internal var imageAdapter: Image1Adapter? = null
    /**
     * Last picker result, passed back to the picker so it opens with those images already chosen.
     */
    private var selectedUriList: List<Uri>? = null
    internal lateinit var viewModel: CreateDepositViewModel

    /**
     * Called on both create and update success, before the fragment closes itself.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_deposit, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // The error observer is registered before the arguments are read, so failures from any
        // later view model call reach resolveError.
        viewModel = ViewModelProvider(this).get(CreateDepositViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) resolveError(it)
        })
        // Each factory puts at most one key in the bundle, so in practice only one of the three
        // branches below runs; they are checked in order RESERVE_DATA, DATE, DATA.
        arguments?.let {
            if (it.containsKey(RESERVE_DATA)) {
                // The no-edit background marks hostel, room and bed as fixed, matching the early
                // returns in their click handlers.
                txt_hostel.setBackgroundResource(R.drawable.bg_edt_form_noedit)
                txt_room.setBackgroundResource(R.drawable.bg_edt_form_noedit)
                txt_bed.setBackgroundResource(R.drawable.bg_edt_form_noedit)
                val reserveData: ReserveData = it.getSerializable(RESERVE_DATA) as ReserveData
                reserveId = reserveData.id
                hostelId = reserveData.hostelId
                txt_hostel.text = reserveData.hostelName
                roomId = reserveData.roomId
                txt_room.text = reserveData.roomName
                edtDealRoom.setText(reserveData.priceDeal.toString())
                // An empty or null bedId means the reservation holds a whole room, so the bed row
                // is hidden; otherwise the type is forced to TUNG_NGUOI and the stored bed is
                // shown.
                if (reserveData.bedId.isNullOrEmpty()) {
                    hostelType = HostelDetail.BAO_PHONG
                    bed_title.visibility = View.GONE
                    txt_bed.visibility = View.GONE
                } else {
                    hostelType = HostelDetail.TUNG_NGUOI
                    bed_title.visibility = View.VISIBLE
                    txt_bed.visibility = View.VISIBLE
                    bedId = reserveData.bedId?.toInt()
                    txt_bed.text = reserveData.bedName
                }
                edt_phone.setText(reserveData.phone)
                edt_name.setText(reserveData.name)
                edt_id_number.setText(reserveData.idNumber)
                edt_email.setText(reserveData.email)
                edt_deposit.setText(reserveData.deposit.toString())
                edt_note.setText(reserveData.note)
                // The stored join date comes as "yyyy-MM-dd HH:mm:ss" and is reparsed to
                // day/month/year for display; a string in any other shape makes parse throw.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
                val sdFormat = SimpleDateFormat("dd/MM/yyy")
                txt_date.text = sdFormat.format(simpleDateFormat.parse(reserveData.dateJoin))
                // Existing server images keep their id, which later keeps them out of the upload
                // list and lets a delete record them in deletedImages.
                listImage.clear()
                if(reserveData.files != null){
                    reserveData.files?.forEach { file ->
                        val image = Image1()
                        image.url = file.file
                        image.id = file.id
                        listImage.add(image)
                    }
                    // imageAdapter is still null here because it is built at the end of this
                    // method; the filled list is shown once listImage() creates the adapter over
                    // it.
                    imageAdapter?.notifyDataSetChanged()
                }

            }
            if (it.containsKey(DATE))
                txt_date.text = it.getString(DATE)
            if (it.containsKey(DATA)) {
                seeHome = it.getSerializable(DATA) as? SeeHome
                txt_hostel.text = seeHome?.hostel?.name
                hostelId = seeHome?.hostel?.id
                edt_phone.setText(seeHome?.phone)
                edt_name.setText(seeHome?.name)
            }
        }
        // When no argument supplied a date, today's date is used as the default, written as
        // dd/MM/yyyy.
        if (txt_date.text.toString().isEmpty()) {
            val sdFormat = SimpleDateFormat("dd/MM/yyyy")
            txt_date.text = sdFormat.format(Date())
        }
        txt_date.setOnClickListener {
            Toolbox.selectDate(context, null, null, txt_date)
        }
        txt_hostel.setOnClickListener {
            // Edit mode keeps the original hostel, room and bed.
            if (reserveId != null) return@setOnClickListener
            val fragment = SelectHostelFragment.newInstance(false)
            fragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(
                    hostelIdL: Int?,
                    name: String?,
                    type: Int?,
                    hostel: Hostel?
                ) {
                    // A new hostel invalidates the earlier room and bed, so both ids and labels
                    // are cleared; a null type falls back to BAO_PHONG.
                    hostelId = hostelIdL
                    hostelType = type ?: HostelDetail.BAO_PHONG
                    txt_hostel.text = name
                    roomId = null
                    txt_room.text = ""
                    bedId = null
                    txt_bed.text = ""
                    if (type != HostelDetail.TUNG_NGUOI) {
                        bed_title.visibility = View.GONE
                        txt_bed.visibility = View.GONE
                    } else {
                        bed_title.visibility = View.VISIBLE
                        txt_bed.visibility = View.VISIBLE
                    }
                }
            }
            fragment.show(childFragmentManager, null)
        }
        txt_room.setOnClickListener {
            if (reserveId != null) return@setOnClickListener
            // Both a null and a zero hostelId count as "no hostel chosen" and only show the toast.
            if ((hostelId ?: 0) != 0) {
                val fragment = SelectRoomFragment.newInstance(hostelId ?: 0, 5)
                fragment.onRoomSelectListener = object :
                    SelectRoomFragment.OnRoomSelectListener {
                    override fun onSelected(room: Room) {
                        roomId = room.id
                        txt_room.text = room.name

                        // Picking a room overwrites the agreed price with the room's list price
                        // and clears any bed chosen for the previous room.
                        edtDealRoom.setText(room.price.toString())
                        bedId = null
                        txt_bed.text = ""

                        // Beds are fetched only for TUNG_NGUOI hostels; the result arrives
                        // asynchronously through viewModel.beds.
                        if (roomId != null && hostelType == HostelDetail.TUNG_NGUOI) {
                            viewModel.getListRoomBed(roomId ?: 0)
                        }
                    }

                }
                fragment.show(childFragmentManager, null)
            } else {
                toast(
                    getLanguageValue(
                        "LBL_CHOOSE_HOSTEL_FIRST",
                        "Vui lòng chọn nhà trước",
                        requireActivity()
                    )
                )
            }
        }

        // Replaces the whole bed list on each emission, so stale beds from an earlier room are
        // never offered.
        viewModel.beds.observe(viewLifecycleOwner, Observer {
            beds.clear()
            beds.addAll(it)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        txt_bed.setOnClickListener {
            if (reserveId != null) return@setOnClickListener
            // The picker gets the shared beds list; if the fetch hasn't returned yet it is empty.
            val fragment = SelectFragment.newInstance(beds,getLanguageValue("LBL_SELECT_BED","Chọn giường",requireActivity()))

            fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    txt_bed.text = name
                    bedId = beds[position].idSelect
                }

            }
            fragment.show(childFragmentManager, null)
        }
        btn_save.setOnClickListener {
            // Checks run top to bottom and only the first failing one shows a toast; the id
            // number, email, deposit, note and agreed price fields are not required.
            when {
                roomId == null -> {
                    toast(
                        getLanguageValue(
                            "LBL_ALERT_SELECT_ROOM",
                            "Vui lòng chọn phòng",
                            requireActivity()
                        )
                    )
                }
                hostelType == HostelDetail.TUNG_NGUOI && bedId == null -> {
                    toast(
                        getLanguageValue(
                            "LBL_PLEASE_CHOOSE_BED",
                            "Vui lòng chọn giường",
                            requireActivity()
                        )
                    )
                }
                edt_phone.text.isEmpty() -> {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                }
                edt_name.text.isEmpty() -> {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                }
                txt_date.text.isEmpty() -> {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                }
                else -> {
                    // Collects paths of images not yet on the server, those with a null or 0 id.
                    // For example, images with ids 7, null (/a.jpg) and 0 (/b.jpg) give the list
                    // ["/a.jpg", "/b.jpg"].
                    val list = ArrayList<String>()
                    for (i in listImage.indices) {
                        if (listImage[i].id == null || listImage[i].id == 0) {
                            list.add(listImage[i].url ?: "")
                        }
                    }
                    // A new reservation needs room, bed and the hostel visit id, while an update
                    // only needs reserveId plus the deleted image ids, since room and bed are
                    // fixed in edit mode.
                    if (reserveId == null)
                        viewModel.reserveRoom(
                            roomId ?: 0,
                            bedId,
                            edt_phone.text.toString(),
                            edt_name.text.toString(),
                            edt_id_number.text.toString(),
                            edt_email.text.toString(),
                            edt_deposit.money,
                            txt_date.text.toString(),
                            edt_note.text.toString(),
                            seeHome?.id ?: 1,
                            edtDealRoom.money,
                            list)
                    else
                        viewModel.updateReserve(
                            reserveId ?: 0,
                            edt_phone.text.toString(),
                            edt_name.text.toString(),
                            edt_id_number.text.toString(),
                            edt_email.text.toString(),
                            edt_deposit.money,
                            txt_date.text.toString(),
                            edt_note.text.toString(),
                            edtDealRoom.money,
                            deletedImages,
                            list)
                }
            }
        }
        // Notifies the listener, posts a sticky ActionEvent so subscribers that register later
        // still receive it, then closes the screen.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            onCreateSuccessListener?.onSuccess()
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.onBackPressed()
        })
        // Same closing steps as create success, with a success dialog shown first.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            this.showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY","Cập nhật thành công",requireActivity()), object :
                OnButtonClickListener {
                override fun onClick() {
                }
            }
            )
            EventBus.getDefault().postSticky(ActionEvent("done"))
            onCreateSuccessListener?.onSuccess()
            activity?.onBackPressed()
        })
        // Asks before leaving, since unsaved form input is lost on close.
        btn_back.setOnClickListener {
            this.showAlertDialog(getLanguageValue("LBL_CLOSE_ALERT","Thao tác này sẽ hủy tất cả những thay đổi của bạn",requireActivity()),getLanguageValue("LBL_AGREE","Đồng ý",requireActivity()),object :
                OnButtonClickListener {
                override fun onClick() {
                    //close Activity
                    activity?.onBackPressed()
                }
            }
            )
        }
        // Builds the adapter last, after the arguments have already filled listImage.
        listImage()
    }

    /**
     * Each label takes its text from getLanguageValue by key, with the given string as fallback.
     */
    private fun getTextLanguage(){
        tvDeposit.text = getLanguageValue("LBL_RESERVATION_DEPOSIT","Cọc giữ chỗ",requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà",requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM","Chọn phòng",requireActivity())
        tvChooseBed.text = getLanguageValue("LBL_SELECT_BED","Chọn giường",requireActivity())
        tvPhoneNumber.text = getLanguageValue("LBL_PHONE_NUMBER","Số điện thoại",requireActivity())
        tvName.text = getLanguageValue("LBL_NAME","Họ tên",requireActivity())
        tvCMND.text = getLanguageValue("LBL_ID_NUMBER","CMND/CCCD",requireActivity())
        tvDesposit.text = getLanguageValue("LBL_DEPOSIT_MONEY","Tiền cọc",requireActivity())
        tvExpect.text = getLanguageValue("LBL_MOVING_DATE","Ngày vào dự kiến",requireActivity())
        tvNote.text = getLanguageValue("LBL_NOTE","Ghi chú",requireActivity())
        tvDealRoom.text = getLanguageValue("LBL_MONEY_AGREEMENT","Tiền Thỏa Thuận",requireActivity())
        tvAttach.text = getLanguageValue("LBL_ATTACHMENTS","Tài liệu đính kèm",requireActivity())
    }

    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        // The picker is seeded with the previous selection and returns the full set again. Entries
        // with no id or id 0 are dropped first so earlier picks are not added twice.
        listImage.removeAll { it.id == null || it.id == 0 }
        for (uri in uriList) {
            val image = Image1()
            // Content URIs are turned into a file path through Toolbox; other schemes use the
            // URI's path as is.
            image.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage.add(image)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter is created with the shared listImage, so removals and additions here show up in
     * the grid after a notify.
     */
    private fun listImage() {
        imageAdapter = Image1Adapter(listImage, true, true)
        imageAdapter?.onItemClickListener = object : Image1Adapter.OnItemClickListener {
            override fun onClick(position: Int) {

            }

            override fun onAddImage() {
                cameraTask()
            }

            // Asks for confirmation first; the position is read only when the user agrees.
            override fun onImageDeleted(position: Int) {
                this@CreateDepositFragment.showAlertDialog(getLanguageValue("LBL_DELETE_PICTURE","Bạn muốn xoá ảnh này?",requireActivity()),getLanguageValue("LBL_AGREE","Đồng ý",requireActivity()),object :
                    OnButtonClickListener {
                    override fun onClick() {
                        // Images with a server id are recorded so updateReserve can delete them;
                        // new local images are just dropped from the list.
                        if (listImage[position].id != 0) {
                            deletedImages.add(listImage[position].id ?: 0)
                        }
                        listImage.removeAt(position)
                        // notifyItemRemoved is followed by a full refresh, which also rebinds the
                        // positions of the remaining items.
                        imageAdapter?.notifyItemRemoved(position)
                        imageAdapter?.notifyDataSetChanged()
                    }
                }
                )

            }

        }
        rcv_image.adapter = imageAdapter
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    /**
     * Opens the multi-image picker only when camera permission is already granted; otherwise it
     * requests the permission with Const.RC_CAMERA_PERM and this call does not open the picker.
     */
    internal fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener {
                    Log.d("ted", "message: $it")
                }
                .selectedUri(selectedUriList)
                .startMultiImage {
                    showMultiImage(it)
                }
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
     * Lets the host react after a reservation is saved, in addition to the sticky EventBus event.
     */
    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    /**
     * Bundle keys shared by the factories below and by onActivityCreated, which reads them.
     */
    companion object {
        private const val DATA = "data"
        private const val DATE = "date"
        private const val RESERVE_DATA = "reserveDate"

        /**
         * No arguments: the form starts empty with today's date and all pickers unlocked.
         */
        fun newInstance(): CreateDepositFragment {
            return CreateDepositFragment()
        }

        /**
         * Opens in edit mode with every field taken from the given reservation.
         */
        fun newInstance(reserveData: ReserveData): CreateDepositFragment {
            val args = Bundle()
            val fragment = CreateDepositFragment()
            args.putSerializable(RESERVE_DATA, reserveData)
            fragment.arguments = args
            return fragment
        }

        /**
         * Only presets the date text; it is shown as given, with no reparsing.
         */
        fun newInstance(date: String): CreateDepositFragment {
            val args = Bundle()
            val fragment = CreateDepositFragment()
            args.putString(DATE, date)
            fragment.arguments = args
            return fragment
        }

        /**
         * Presets hostel, phone and name from the visit, and its id is sent with the new
         * reservation.
         */
        fun newInstance(seeHome: SeeHome?): CreateDepositFragment {
            val args = Bundle()
            args.putSerializable(DATA, seeHome)
            val fragment = CreateDepositFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
