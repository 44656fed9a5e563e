package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.Manifest
import android.content.Context.MODE_PRIVATE
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.CmndResponse
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.UUID

import pub.devrel.easypermissions.EasyPermissions

class AddTenantFragment : BaseFragmentBottomUp() {
    /**
     * Request code handed to EasyPermissions with the camera permission request, so the permission
     * result can be matched to this request.
     */
    private val REQUEST_CAMERA = 4466
    private lateinit var viewModel: AddTenantViewModel
    /**
     * Chooses the slot showSingleImage fills; it is public so it can be set from outside before an
     * image arrives, and any value other than 0, 1 or 2 makes showSingleImage do nothing.
     */
    var typeImage = 0
    // 0: avatar, 1 : cmnd 1, 2 : cmnd 2
    private var userId = 0
    /**
     * Zero means no room was supplied, which makes the hostel and room pickers visible; the value
     * is passed unchanged to both createRenter and updateRenter.
     */
    var roomId = 0
    var onAddSuccessListener: OnAddSuccessListener? = null
    var hostelId = 0
    /**
     * Null when the renter has no workplace; the user-detail observer sets it from workPlace?.id,
     * and it is sent as is on save.
     */
    var workPlaceId: Int? = null

    /**
     * No-argument callback for a finished save; the caller assigns it through
     * onAddSuccessListener.
     */
    interface OnAddSuccessListener {
        fun onSuccess()
    }

    /**
     * Parses the birthday from a scanned card, which getCardInForResponse expects in
     * day-month-year form with dashes.
     */
    val dateFormat = SimpleDateFormat("dd-MM-yyyy")

    /**
     * Parses year-first dates from server responses, such as the renter's birthday and
     * idNumberDate.
     */
    val dateFormat1 = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Display format written into the date views; for example "1990-05-12" parsed by dateFormat1
     * is shown as "12/05/1990", and "12-05-1990" parsed by dateFormat gives the same text.
     */
    val datecustom = SimpleDateFormat("dd/MM/yyyy")

    /**
     * Factories store ids in the arguments bundle under ROOM_ID and USER_ID; onActivityCreated
     * reads them back with getInt, so a missing key becomes 0.
     */
    companion object {
        // With no arguments, userId and roomId stay 0, giving create mode with the hostel and room
        // pickers shown.
        fun newInstance(): AddTenantFragment {
            return AddTenantFragment()
        }

        private const val ROOM_ID = "roomId"
        private const val USER_ID = "userId"
        // Create mode for a fixed room; a nonzero roomId hides the hostel and room pickers.
        fun newInstance(roomId: Int): AddTenantFragment {
            val fragment = AddTenantFragment()
            val args = Bundle()
            args.putInt(ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }

        // A nonzero userId switches the form into edit mode and loads that user's details for the
        // given room.
        fun newInstance(userId: Int, roomId: Int): AddTenantFragment {
            val fragment = AddTenantFragment()
            val args = Bundle()
            args.putInt(USER_ID, userId)
            args.putInt(ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_add_tenant, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before the edit-mode branch below, because it writes the create-mode title and
        // button text that the edit branch then overwrites.
        getTextLanguage()

        // Asks for the camera permission only if it is missing; setup continues without waiting
        // for the answer.
        cameraTask()

        // Scoped to this fragment, so the same view model and its LiveData survive a configuration
        // change.
        viewModel = ViewModelProvider(this).get(AddTenantViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Stores the scanned card before requesting provinces, because the province, district and
        // ward observers match their lists by name against cardInfor. The chain runs provinces,
        // then getlistDistrict, then districts, then getlistWard, then wards, each step starting
        // only when a name matches.
        viewModel.cmndResponse.observe(viewLifecycleOwner, Observer {
            cardInfor = it
            getCardInForResponse(cardInfor)
            viewModel.getlistProvince()
        })
        viewModel.provinces.observe(viewLifecycleOwner, Observer {
            // Names are compared with equals, so the match is exact and case-sensitive; with no
            // match provinceId is left as it was and the chain stops. If two provinces share the
            // name, both trigger a district request and the last one wins.
            it.forEach { p ->
                if (p.name.equals(cardInfor.provinceName)) {
                    provinceId = p.provinceid.toString()
                    viewModel.getlistDistrict(provinceId)
                }
            }
        })
        // This observer also receives the list requested by the phone lookup; matching still uses
        // cardInfor's districtName, and a match overwrites districtId and starts a ward request.
        viewModel.districts.observe(viewLifecycleOwner, Observer {
            it.forEach { d ->
                if (d.name.equals(cardInfor.districtName)) {
                    districtId = d.districtid.toString()
                    viewModel.getlistWard(districtId)
                }
            }
        })

        // The last ward whose name equals the card's precinctName sets wardId; nothing further is
        // requested.
        viewModel.wards.observe(viewLifecycleOwner, Observer {
            it.forEach {
                if (it.name.equals(cardInfor.precinctName)) {
                    wardId = it.wardid.toString()
                }
            }
        })


        // getInt returns 0 for a key that was never stored, so a bundle holding only roomId leaves
        // userId at 0 and the form in create mode.
        if (arguments != null) {
            arguments?.let {
                userId = it.getInt(USER_ID)
                roomId = it.getInt(ROOM_ID)
            }
        }
        // In edit mode the title and button are relabeled and the explanatory text is hidden; the
        // details arrive later through the user observer.
        if (userId != 0) {
            // Update
            requireView().findViewById<TextView>(R.id.txt_title).text =
                (getLanguageValue("LBL_EDIT_TENANT", "Sửa khách thuê", requireActivity()))
            requireView().findViewById<Button>(R.id.btn_save).text =
                (getLanguageValue("LBL_UPDATE", "Cập nhật", requireActivity()))
            requireView().findViewById<TextView>(R.id.txt_explain).visibility = View.GONE
            viewModel.getUserDetail(userId, roomId)
        }
        // The hostel and room pickers are shown only when no room was supplied, since a given
        // roomId already fixes where the tenant goes.
        if (roomId == 0) {
            requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_hostel).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.room_title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_room).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_hostel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.room_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_room).visibility = View.GONE
        }

        // Click handling is delegated to listener objects that receive this fragment.
        requireView().findViewById<TextView>(R.id.txt_hostel)
            .setOnClickListener(HostelClickListener(this))
        requireView().findViewById<TextView>(R.id.txt_room)
            .setOnClickListener(RoomClickListener(this))
        // Fills the form in edit mode. Unlike the phone lookup, it only displays the server images
        // and downloads no copies, so avatarPath, cmnd1Path and cmnd2Path keep whatever values
        // they already had.
        viewModel.user.observe(viewLifecycleOwner, Observer {

            // The server returns a relative image path, which is appended to a fixed base address
            // before Glide loads it.
            Glide.with(this).load("https://rental-api.example${it.image}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
            workPlaceId = it.workPlace?.id
            requireView().findViewById<TextView>(R.id.tvWorkPlace)
                .setText(it.workPlace?.title)
            requireView().findViewById<EditText>(R.id.edt_name).setText(it.name)
            requireView().findViewById<EditText>(R.id.edt_phone).setText(it.phone)
            requireView().findViewById<EditText>(R.id.edt_email).setText(it.email)
            requireView().findViewById<TextView>(R.id.txt_birthday).text =
                it.birthday
            requireView().findViewById<EditText>(R.id.edt_cmnd).setText(it.idNumber)
            Glide.with(this).load("https://rental-api.example${it.idNumberFront}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))
            Glide.with(this).load("https://rental-api.example${it.idNumberBack}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))

            // Null ids become "", so selectDistrict and selectWard treat them as not chosen.
            provinceId = it.provinceId ?: ""
            districtId = it.districtId ?: ""
            wardId = it.wardId ?: ""
            requireView().findViewById<TextView>(R.id.txt_province).text = it.provinceName
            requireView().findViewById<TextView>(R.id.txt_district).text = it.districtName
            requireView().findViewById<TextView>(R.id.txt_ward).text = it.wardName
            requireView().findViewById<EditText>(R.id.edt_address).setText(it.address)
            requireView().findViewById<EditText>(R.id.edt_note).setText(it.note)

            // The issue date is parsed as year-first and shown as dd/MM/yyyy; if parsing fails,
            // the exception is swallowed and the field keeps its previous text.
            it.idNumberDate?.let { date ->
                try {
                    requireView().findViewById<TextView>(R.id.tvIndentityDate).setText(datecustom.format(dateFormat1.parse(date)))
                }catch (ex:Exception){}

            }

            // toString is applied to whatever type idNumberLocation has before it is put into the
            // edit text.
            it.idNumberLocation?.let { location ->
                requireView().findViewById<EditText>(R.id.edtPlaceOfIssue).setText(location.toString())
            }
        })


        // Each image button gets its own listener object; which view and path a picked image
        // updates is decided by typeImage when showSingleImage runs.
        requireView().findViewById<RelativeLayout>(R.id.btn_avatar)
            .setOnClickListener(PickImageType0ClickListener(this))


        requireView().findViewById<RelativeLayout>(R.id.btn_cmnd_1)
            .setOnClickListener(PickImageType1ClickListener(this))

        requireView().findViewById<RelativeLayout>(R.id.btn_cmnd_2)
            .setOnClickListener(PickImageType2ClickListener(this))

        // District and ward pickers refuse to open until the level above has an id, so the address
        // is always chosen top-down.
        requireView().findViewById<TextView>(R.id.txt_province).setOnClickListener {
            selectProvince()
        }

        requireView().findViewById<TextView>(R.id.txt_district).setOnClickListener {
            selectDistrict()
        }

        requireView().findViewById<TextView>(R.id.txt_ward).setOnClickListener {
            selectWard()
        }


        // The date picker is given the target TextView; on save, that view's text is read back as
        // the birthday string.
        requireView().findViewById<TextView>(R.id.txt_birthday).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById<TextView>(R.id.txt_birthday))
        }

        requireView().findViewById<TextView>(R.id.tvIndentityDate).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById<TextView>(R.id.tvIndentityDate))
        }

        // The back button's handling is delegated to a listener object that receives this
        // fragment.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(CloseAlertClickListener(this))

        // Only an empty phone field blocks saving; every other field is sent as typed, including
        // empty strings, and each image goes as a path field that may still be "".
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (requireView().findViewById<EditText>(R.id.edt_phone).text.isEmpty()) {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                } else if (requireView().findViewById<EditText>(R.id.edt_phone).text.isEmpty()) {
                    toast(
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            requireActivity()
                        )
                    )
                } else {
                    // All values are read from the views at click time, so edits made after a
                    // prefill are what get submitted.
                    val identityDate = requireView().findViewById<TextView>(R.id.tvIndentityDate).text.toString()
                    val placeOfIssue = requireView().findViewById<EditText>(R.id.edtPlaceOfIssue).text.toString()

                    val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                    val name = requireView().findViewById<EditText>(R.id.edt_name).text.toString()
                    val birthday = requireView().findViewById<TextView>(R.id.txt_birthday).text.toString()
                    val cmnd = requireView().findViewById<EditText>(R.id.edt_cmnd).text.toString()
                    val email = requireView().findViewById<EditText>(R.id.edt_email).text.toString()
                    val note = requireView().findViewById<EditText>(R.id.edt_note).text.toString()
                    val address = requireView().findViewById<EditText>(R.id.edt_address).text.toString()
                    // userId 0 means create; otherwise the same fields plus userId go to
                    // updateRenter.
                    if (userId == 0) {
                        viewModel.createRenter(
                            roomId,
                            phone,
                            name,
                            birthday,
                            cmnd,
                            cmnd1Path,
                            cmnd2Path,
                            email,
                            note,
                            avatarPath,
                            provinceId,
                            districtId,
                            wardId,
                            address,
                            identityDate,
                            placeOfIssue,
                            workPlaceId
                        )
                    } else {
                        viewModel.updateRenter(
                            userId,
                            roomId,
                            phone,
                            name,
                            birthday,
                            cmnd,
                            cmnd1Path,
                            cmnd2Path,
                            email,
                            note,
                            avatarPath,
                            provinceId,
                            districtId,
                            wardId,
                            address,
                            identityDate,
                            placeOfIssue,
                            workPlaceId
                        )
                    }
                }
            }

        })

        // Success handling for both create and update is delegated to observer objects that
        // receive this fragment.
        viewModel.createSuccess.observe(viewLifecycleOwner, AddSuccessObserver(this))
        viewModel.updateSuccess.observe(viewLifecycleOwner, UpdateSuccessObserver(this))

        // Prefills from an existing renter found by phone number. Besides showing the images with
        // Glide, it starts three downloads so the path fields end up pointing at local copies that
        // can be submitted again.
        viewModel.phoneResponse.observe(viewLifecycleOwner, Observer {

            Glide.with(requireActivity()).load("https://rental-api.example${it.image}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))

            Glide.with(requireActivity()).load("https://rental-api.example${it.idNumberFront}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))

            Glide.with(requireActivity()).load("https://rental-api.example${it.idNumberBack}")
                .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))


            requireView().findViewById<EditText>(R.id.edt_name).setText(it.name)
            requireView().findViewById<EditText>(R.id.edt_phone).setText(it.phone)
            requireView().findViewById<EditText>(R.id.edt_email).setText(it.email)

            // The birthday arrives year-first and is shown as dd/MM/yyyy; a missing or malformed
            // value leaves the field unchanged.
            try {
                requireView().findViewById<TextView>(R.id.txt_birthday).setText(
                    datecustom.format(
                        dateFormat1.parse(
                            it.birthday
                        )
                    )
                )
            } catch (ex: Exception) {

            }

            requireView().findViewById<TextView>(R.id.txt_province).text = it.provinceName
            requireView().findViewById<TextView>(R.id.txt_district).text = it.districtName
            requireView().findViewById<TextView>(R.id.txt_ward).text = it.wardName
            requireView().findViewById<EditText>(R.id.edt_address).setText(it.address)

            // A null id becomes "", so the non-empty checks in selectDistrict and selectWard
            // treat it as not chosen.
            provinceId = it.provinceId?.toString() ?: ""
            districtId = it.districtId?.toString() ?: ""
            // Loads districts for the looked-up province; the districts observer then matches them
            // against cardInfor, not against this renter.
            viewModel.getlistDistrict(provinceId)
            wardId = it.wardId?.toString() ?: ""
            // The three tasks finish in no fixed order; each one writes only its own path field,
            // so order does not matter.
            AvatarTask().execute(stringToURL("https://rental-api.example" + it.image))
            Cmnd1Task().execute(stringToURL("https://rental-api.example" + it.idNumberFront))
            Cmnd2Task().execute(stringToURL("https://rental-api.example" + it.idNumberBack))
        })

        // Every loss of focus triggers a lookup, even when the number is empty or unchanged.
        requireView().findViewById<EditText>(R.id.edt_phone).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        val phoneCode = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                        viewModel.getRenterByCode(phoneCode)
                    }
                }
            }

        // Workplace selection is delegated to a listener object that receives this fragment, which
        // may set workPlaceId.
        requireView().findViewById<TextView>(R.id.tvWorkPlace).setOnClickListener(WorkPlaceClickListener(this))

    }

    /**
     * Copies a scanned card into the form. The ids are not set here; they come later from the
     * name-matching province chain. The birthday is expected with dashes, so "12-05-1990" is shown
     * as "12/05/1990", and any other shape leaves the field unchanged.
     */
    private fun getCardInForResponse(cmndResponse: CmndResponse) {
        requireView().findViewById<EditText>(R.id.edt_name).setText(cmndResponse.name)
        requireView().findViewById<EditText>(R.id.edt_cmnd).setText(cmndResponse.id)
        requireView().findViewById<EditText>(R.id.edt_address).setText(cmndResponse.address)
        try {
            requireView().findViewById<TextView>(R.id.txt_birthday).setText(
                datecustom.format(
                    dateFormat.parse(
                        cmndResponse.birthday
                    )
                )
            )
        } catch (ex: Exception) {

        }
        requireView().findViewById<TextView>(R.id.txt_province).text = cmndResponse.provinceName
        requireView().findViewById<TextView>(R.id.txt_district).text = cmndResponse.districtName
        requireView().findViewById<TextView>(R.id.txt_ward).text = cmndResponse.precinctName
    }

    /**
     * Starts as an empty response so the list observers can read its names before any card has
     * been scanned.
     */
    private var cardInfor = CmndResponse()
    /**
     * Empty until an image is picked or downloaded; a path stays "" if neither happens.
     */
    private var avatarPath = ""
    private var cmnd1Path = ""
    private var cmnd2Path = ""

    /**
     * An empty string means not chosen; selectDistrict and selectWard check the length before
     * opening their pickers.
     */
    private var provinceId = ""
    private var districtId = ""
    private var wardId = ""

    /**
     * Each label is looked up by key, with a built-in default used as the fallback; the title and
     * button receive the create-mode text here.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_CREATE_TENANT", "Thêm khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_explain).text =
            getLanguageValue(
                "LBL_ALERT_CREATE_TENANT",
                "Chú ý: Tính năng này để thêm khách thuê (người phụ thuộc) vào phòng đang có hợp đồng. Với phòng trống, để thêm khách thuê bạn cần dùng tính năng \"Lập hợp đồng\"",
                requireActivity()
            )
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text =
            getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text =
            getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPhoneTenant).text =
            getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFullName).text =
            getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text =
            getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMND).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDImage).text =
            getLanguageValue("LBL_ID_NUMBER_IMAGE", "Ảnh CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvProvince).text =
            getLanguageValue("LBL_PROVINCE", "Tỉnh/Thành phố", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDistrict).text =
            getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().findViewById<TextView>(R.id.tvWard).text =
            getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDetailAddress).text =
            getLanguageValue("LBL_ADDRESS_DETAIL", "Địa chỉ chi tiết", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text =
            getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        requireView().findViewById<Button>(R.id.btn_save).text =
            getLanguageValue("LBL_CREATE_TENANT", "Thêm khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelIndentityDate).text =
            getLanguageValue(
                "LBL_IDENTITY_DATE",
                "Ngày cấp",
                requireActivity()
            )
        requireView().findViewById<TextView>(R.id.tvLabelPlaceOfIssue).text =
            getLanguageValue(
                "LBL_PLACE_OF_ISSUE",
                "Nơi cấp",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.tvLabelWorkPlace).text =
            getLanguageValue(
                "LBL_FIELD_WORK",
                "Nơi làm việc",
                requireActivity()
            )
        requireView().findViewById<TextView>(R.id.tvWorkPlace).hint =
            getLanguageValue(
                "LBL_FIELD_WORK",
                "Nơi làm việc",
                requireActivity()
            )
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
    }

    /**
     * The result is routed through EasyPermissions using REQUEST_CAMERA; the rationale text is
     * shown if the user has to be asked again.
     */
    private fun cameraTask() {
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(
                this, getString(R.string.rationale_read_and_write_to_storage),
                REQUEST_CAMERA, Manifest.permission.CAMERA
            )
        }
    }

    fun showSingleImage(uri: Uri) {
        when (typeImage) {

            0 -> {
                // Avatar
                Glide.with(this).load(uri)
                    .into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
                avatarPath = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context).toString() else uri.path.toString()
            }
            1 -> {
                // CMND mặt trước
                Glide.with(this).load(uri)
                    .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))
                cmnd1Path = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context).toString() else uri.path.toString()
            }
            2 -> {
                // CMND mặt sau
                Glide.with(this).load(uri)
                    .into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))
                cmnd2Path = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context).toString() else uri.path.toString()
            }
        }

    }


    /**
     * Choosing a province clears the district and ward, ids and text, because they belong to the
     * old province, then opens the district picker right away.
     */
    private fun selectProvince() {
        var listProvinceFragment = ListProvinceFragment()
        listProvinceFragment.setOnProvinceSelectListener(object :
            ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province_: Province) {
                provinceId = province_.provinceid ?: ""
                requireView().findViewById<TextView>(R.id.txt_province).setText(province_.name)
                districtId = ""
                requireView().findViewById<TextView>(R.id.txt_district).setText("")
                wardId = ""
                requireView().findViewById<TextView>(R.id.txt_ward).setText("")
                selectDistrict()
            }
        })
        listProvinceFragment.show(childFragmentManager, null)
    }

    /**
     * Opens the district list for provinceId, or shows a toast when no province has been chosen
     * yet.
     */
    private fun selectDistrict() {
        if (provinceId.length > 0) {
            val listDistrictFragment =
                ListDistrictFragment.newInstance(provinceId)
            listDistrictFragment.onDistrictSelectListener = (object :
                ListDistrictFragment.OnDistrictSelectListener {
                // A new district clears the ward and chains straight into the ward picker.
                override fun onSelected(district_: District) {
                    districtId = district_.districtid ?: ""
                    requireView().findViewById<TextView>(R.id.txt_district).setText(district_.name)
                    wardId = ""
                    requireView().findViewById<TextView>(R.id.txt_ward).setText("")
                    selectWard()
                }
            })
            listDistrictFragment.show(childFragmentManager, null)

        } else {
            toast(
                getLanguageValue(
                    "LBL_PLEASE_SELECT_PROVINCE",
                    "Vui lòng chọn tỉnh/thành phố trước",
                    requireActivity()
                )
            )
        }

    }

    /**
     * Opens the ward list for districtId, or shows a toast when no district has been chosen yet.
     */
    private fun selectWard() {
        if (districtId.length > 0) {
            val listWardFragment = ListWardFragment.newInstance(districtId)
            listWardFragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward_: Ward) {
                    wardId = ward_.wardid ?: ""
                    requireView().findViewById<TextView>(R.id.txt_ward).setText(ward_.name)
                }
            }
            listWardFragment.show(childFragmentManager, null)

        } else {
            toast(
                getLanguageValue(
                    "LBL_SELECT_DISTRICT_FIRST",
                    "Vui lòng chọn quận/huyện trước",
                    requireActivity()
                )
            )
        }

    }

    /**
     * Returns null for a malformed string after printing the stack trace.
     */
    private fun stringToURL(urlString: String): URL? {
        try {
            val yUrl = URL(urlString)
            return yUrl
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Downloads the renter's avatar on a background thread. onPostExecute runs on the main thread,
     * saves a local copy and points avatarPath at it, so a prefilled avatar can be submitted like
     * a picked one.
     */
    inner class AvatarTask() : AsyncTask<URL, Void, Bitmap?>() {
        override fun doInBackground(vararg params: URL?): Bitmap? {
            var bitmap: Bitmap? = null
            val url: URL = params[0]!!
            var connection: HttpURLConnection? = null
            try {
                // Initialize a new http url connection
                connection = url.openConnection() as HttpURLConnection
                // Connect the http url connection
                connection!!.connect()
                // Get the input stream from http url connection
                val inputStream: InputStream = connection!!.inputStream
                // Initialize a new BufferedInputStream from InputStream
                val bufferedInputStream = BufferedInputStream(inputStream)
                // Convert BufferedInputStream to Bitmap object
                bitmap = BitmapFactory.decodeStream(bufferedInputStream)
            } catch (e: IOException) {
                // On an IOException the bitmap stays null, and onPostExecute then keeps the
                // earlier path.
                e.printStackTrace()
            } finally {
                // Disconnect the http url connection
                connection!!.disconnect()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // The fragment may have been detached while the download ran; without isAdded, the
            // requireActivity call in saveImageToInternalStorage would throw.
            if (result == null || !isAdded) return
            val uri = saveImageToInternalStorage(result)
            avatarPath = uri.path.toString()
        }
    }

    /**
     * Same download-and-save flow as AvatarTask, for the front card image, writing cmnd1Path.
     */
    inner class Cmnd1Task() : AsyncTask<URL, Void, Bitmap?>() {
        override fun doInBackground(vararg params: URL?): Bitmap? {
            var bitmap: Bitmap? = null
            val url: URL = params[0]!!
            var connection: HttpURLConnection? = null
            try {
                // Initialize a new http url connection
                connection = url.openConnection() as HttpURLConnection
                // Connect the http url connection
                connection!!.connect()
                // Get the input stream from http url connection
                val inputStream: InputStream = connection!!.inputStream
                // Initialize a new BufferedInputStream from InputStream
                val bufferedInputStream = BufferedInputStream(inputStream)
                // Convert BufferedInputStream to Bitmap object
                bitmap = BitmapFactory.decodeStream(bufferedInputStream)
            } catch (e: IOException) {
                // On an IOException the bitmap stays null, and onPostExecute then keeps the
                // earlier path.
                e.printStackTrace()
            } finally {
                // Disconnect the http url connection
                connection!!.disconnect()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // Skips saving when the download failed or the fragment is no longer added.
            if (result == null || !isAdded) return
            val uri = saveImageToInternalStorage(result)
            cmnd1Path = uri.path.toString()
        }
    }

    /**
     * Same download-and-save flow as AvatarTask, for the back card image, writing cmnd2Path.
     */
    inner class Cmnd2Task() : AsyncTask<URL, Void, Bitmap?>() {
        override fun doInBackground(vararg params: URL?): Bitmap? {
            var bitmap: Bitmap? = null
            val url: URL = params[0]!!
            var connection: HttpURLConnection? = null
            try {
                // Initialize a new http url connection
                connection = url.openConnection() as HttpURLConnection
                // Connect the http url connection
                connection!!.connect()
                // Get the input stream from http url connection
                val inputStream: InputStream = connection!!.inputStream
                // Initialize a new BufferedInputStream from InputStream
                val bufferedInputStream = BufferedInputStream(inputStream)
                // Convert BufferedInputStream to Bitmap object
                bitmap = BitmapFactory.decodeStream(bufferedInputStream)
            } catch (e: IOException) {
                // On an IOException the bitmap stays null, and onPostExecute then keeps the
                // earlier path.
                e.printStackTrace()
            } finally {
                // Disconnect the http url connection
                connection!!.disconnect()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // Skips saving when the download failed or the fragment is no longer added.
            if (result == null || !isAdded) return
            val uri = saveImageToInternalStorage(result)
            cmnd2Path = uri.path.toString()
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app-private "Images" directory, which
     * getDir creates if needed. The result is a plain Uri of the absolute path, so the caller's
     * uri.path is the file path itself. A null bitmap leaves an empty file, and a write error is
     * printed while the path is still returned.
     */
    fun saveImageToInternalStorage(bitmap: Bitmap?): Uri {
        // Initialize ContextWrapper
        val wrapper = ContextWrapper(requireActivity())
        // Initializing a new file
        // The bellow line return a directory in internal storage
        var file = wrapper.getDir("Images", MODE_PRIVATE)
        // Create a file to save the image; each call gets its own name
        file = File(file, "${UUID.randomUUID()}.jpg")

        // The stream is flushed and closed only on the success path; an IOException skips straight
        // to the catch.
        try {
            // Initialize a new OutputStream
            val stream: OutputStream = FileOutputStream(file)
            // If the bitmap exists, compress it into the stream
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            // Flush the stream
            stream.flush()
            // Close stream
            stream.close()
        } catch (e: IOException) { // Catch the exception
            e.printStackTrace()
        }
        // Return the saved image path to uri
        return Uri.parse(file.absolutePath)
    }

}
