/*
 * Collects a rental contract on one form (terms, tenant details, chosen services, ID-card images
 * and a drawn signature) and submits it through one call to
 * CreateContractViewModel.createContract. Data reaches the fragment through LiveData observers on
 * the view model (services, beds, a renter found by phone, an ID-card scan, and province, district
 * and ward lists), through EventBus events that carry the signature, and through image-picker
 * results in onActivityResult. Those callbacks write shared fields such as the location ids, the
 * image paths, the service map and the signature, and save reads them later. All wiring happens in
 * onActivityCreated once the view exists, and EventBus registration lasts from onAttach to
 * onDetach. Three AsyncTasks download a known renter's images and store them in app-private
 * storage, so their local paths can be submitted like freshly picked images.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.eventbus.BitmapEvent
import com.bradetro.hoantran.itro_host.model.CmndResponse
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.EWRoom
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Month
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.util.PrefUtilRoom
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.makeramen.roundedimageview.RoundedImageView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * Suppresses the warnings raised by the deprecated platform APIs used below, such as AsyncTask,
 * onActivityCreated, onActivityResult and startActivityForResult.
 */
@Suppress("DEPRECATION")
class CreateContractFragment : BaseFragmentBottomUp(), SelectMonthFragment.SelectMonthListener {

    /**
     * Holds the payment cycle length in months and is sent as text to createContract.
     * onActivityCreated sets it from the first entry of getListMonth, and onPlaceClick changes it
     * afterwards.
     */
    private var month: Int = 0
    /**
     * Passed unchanged to createContract; it stays 0 unless a caller assigns it before save runs.
     */
    var reserveId: Int = 0
    lateinit var viewModel: CreateContractViewModel

    /**
     * save refuses to submit while this is null, so the room is the second required choice after
     * the hostel.
     */
    var roomId: Int? = null


    /**
     * Builds a fresh picker configuration on every call, in single-selection mode with the camera
     * offered. It passes images, the list last filled in onActivityResult, as the starting
     * selection.
     */
    private fun getImagePicker() = ImagePicker.create(this)
            .language("en") // Set image picker language
            .theme(R.style.ImagePickerTheme)
            .returnMode(ReturnMode.NONE) // set whether pick or camera action should return immediate result or not
            .folderMode(false) // set folder mode
            .includeVideo(false) // include video
            .onlyVideo(false) // only video
            .toolbarArrowColor(Color.RED) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE")
            .single()
            .origin(images)
            .limit(999)
            .showCamera(true) // show camera or not
            .imageDirectory("Camera") // directory name for captured image
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)

    /**
     * save checks this only when hostelType is TUNG_NGUOI. In every other case a null bed is sent
     * as 0.
     */
    var bedId: Int? = null
    /**
     * Starts as BAO_PHONG, and in that case save does not require a bed.
     */
    var hostelType = HostelDetail.BAO_PHONG


    /**
     * The beds observer clears and refills this same list instance, so any holder of the reference
     * sees the latest beds.
     */
    var beds: ArrayList<ISelectModel> = arrayListOf()
    /**
     * Local file paths sent to createContract for the avatar and the two ID-card sides. They are
     * filled by picker results, showSingleImage or the download tasks, and stay empty when no
     * image has been chosen.
     */
    private var avatarPath = ""
    private var cmnd1Path = ""
    private var cmnd2Path = ""
    /**
     * Location ids are kept as strings, and an empty string means nothing is chosen.
     * selectDistrict and selectWard will not open while their parent id is empty.
     */
    private var provinceId = ""
    private var districtId = ""
    private var wardId = ""
    var hostelId: Int? = null
    /**
     * Replaced from the DATA argument when one is given. Its id is sent on save, falling back to 1
     * when it is null.
     */
    private var seeHome = SeeHome()
    private var eWRoom = EWRoom()
    /**
     * Holds the last ID-card scan result. The province, district and ward observers match list
     * entries by name against its fields to recover the ids.
     */
    private var cardInfor = CmndResponse()
    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    /**
     * Each format has its own role: dateFormat parses scanned ID-card birthdays with the day
     * first, dateFormat1 parses renter birthdays with the year first, and datecustom writes both
     * for display. For example, a renter birthday of 1990-05-20 is shown as 20/05/1990.
     */
    val dateFormat = SimpleDateFormat("dd-MM-yyyy")
    val dateFormat1 = SimpleDateFormat("yyyy-MM-dd")
    val datecustom = SimpleDateFormat("dd/MM/yyyy")

    companion object {
        // Bundle key under which newInstance(seeHome) stores the serialised SeeHome, which
        // onActivityCreated reads back.
        private const val DATA = "data"

        fun newInstance(): CreateContractFragment {
            val fragment = CreateContractFragment()
            return fragment
        }
        // The seeHome passed here later prefills the hostel name, the hostel id, the phone and the
        // name, and its id is sent on save.
        fun newInstance(seeHome: SeeHome): CreateContractFragment {
            val fragment = CreateContractFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, seeHome)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Exposed for callers to assign; nothing in this class calls it directly.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Selects which image slot the next picker result fills: 0 for the avatar, 1 for the front of
     * the ID card, 2 for the back. The three image buttons set it just before launching the
     * picker.
     */
    private var typeImage = 0
    var priceDeal : Long = 0
    /**
     * Maps a service id to its quantity for every ticked service; an unticked service has no key.
     * A null service id is stored under key 0. save turns this map into parallel id and count
     * lists.
     */
    private var map = hashMapOf<Int, Int>()
    var services = arrayListOf<Service>()
    /**
     * The adapter keeps a reference to the services list, so the observer below mutates that list
     * in place rather than replacing it before calling notifyDataSetChanged.
     */
    var adapter = ContractService3Adapter(services)
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_create_contract, container, false)
    }
    /**
     * Set from a BitmapEvent and cleared by the delete button. save sends whatever it holds,
     * including null.
     */
    private var signature: Bitmap? = null


    /**
     * All listeners and observers are registered here because requireView is valid by this point.
     * Labels are set first, then the view model is created before any observer that uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProvider(this).get(CreateContractViewModel::class.java)

        // Null error values are ignored; only non-null ones reach resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { it1 -> resolveError(it1) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Only the newInstance(seeHome) path supplies DATA. Without it the hostel, phone and name
        // fields stay blank.
        arguments?.let {
            if (it.containsKey(DATA)) {
                seeHome = it.getSerializable(DATA) as SeeHome
                requireView().findViewById<TextView>(R.id.txt_hostel).text = seeHome.hostel?.name
                hostelId = seeHome.hostel?.id
                requireView().findViewById<EditText>(R.id.edt_phone).setText(seeHome.phone)
                requireView().findViewById<EditText>(R.id.edt_name).setText(seeHome.name)
            }
        }

        adapter.onItemClickListener = object : ContractService3Adapter.OnItemClickListener {
            // Ticking a service records its quantity: empty text stores 0, and "3" stores 3 under
            // the service id. Non-numeric text throws a NumberFormatException, which is caught, so
            // the map keeps its previous state for that service. Unticking removes the key.
            override fun onCheckChange(service: Service, isCheck: Boolean, txt: String?) {
                try {
                    if (isCheck) {

                        if (txt.isNullOrEmpty()) {
                            map.put(service.id ?: 0, 0)
                        } else {
                            map.put(service.id ?: 0, txt.toInt())
                        }

                    } else {
                        map.remove(service.id ?: 0)
                    }
                }catch (ex: Exception){
                    ex.printStackTrace()
                }

            }

            // Updates the quantity only for a service that already has a key, that is, one that is
            // ticked; editing an unticked row changes nothing. Empty text resets the quantity to
            // 0.
            override fun getText(service: Service, txt: String?) {
                try {
                    if (txt.isNullOrEmpty()) {
                        // Replacing the value of an existing key is not a structural change to a
                        // HashMap, so doing it inside forEach does not throw a
                        // ConcurrentModificationException.
                        map.forEach {
                            if (it.key == service.id ?: 0) {
                                // Map.replace needs API level 24, so this update only runs on
                                // devices at that level or above.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    map.replace(it.key, 0)
                                }
                            }
                        }
                    } else {
                        map.forEach {
                            if (it.key == service.id ?: 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    map.replace(it.key, txt.toInt())
                                }
                            }
                        }
                    }
                }
                catch (e : NumberFormatException )
                {
                    e.printStackTrace()
                }
                }

            override fun onClick(service: Service) {

            }

        }
        // Rows are drawn from the shared services list and report tick and text changes to the
        // listener above.
        requireView().findViewById<RecyclerView>(R.id.rcv_service).adapter = adapter
        //lấy bảng giá
        viewModel.eWRoomResponse.observe(viewLifecycleOwner, Observer {
            // Stores the price table with PrefUtilRoom, then redraws the service rows.
            PrefUtilRoom.saveData(it, requireActivity())
            adapter.notifyDataSetChanged()
        })

        //chọn nhà
        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener(ChooseHostelClickListener(this))

        //lấy dịch vụ
        viewModel.services.observe(viewLifecycleOwner, Observer {
            // Replaces the contents in place, so the adapter, which holds this same list, sees the
            // new rows.
            services.clear()
            services.addAll(it)
            adapter.notifyDataSetChanged()
            // This clearing happens after the adapter refresh; the new rows show unticked.
            map.clear()
        })


        //chọn phòng
        requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener(ChooseRoomClickListener(this))

        //lấy account
        viewModel.phoneResponse.observe(viewLifecycleOwner, Observer {
            // The response carries relative image paths, which are appended to the fixed host
            // prefix for display.
            Glide.with(requireActivity()).load("https://rental-host.example" + it.image).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
            Glide.with(requireActivity()).load("https://rental-host.example" + it.idNumberFront).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))
            Glide.with(requireActivity()).load("https://rental-host.example" + it.idNumberBack).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))

            requireView().findViewById<EditText>(R.id.edt_name).setText(it.name)
            requireView().findViewById<EditText>(R.id.edt_phone).setText(it.phone)
            requireView().findViewById<EditText>(R.id.edt_email).setText(it.email)
            try {
                // The renter birthday arrives year first and is rewritten day first. If parsing
                // fails, the exception is swallowed and the birthday field keeps its previous
                // text.
                requireView().findViewById<TextView>(R.id.txt_birthday).text = datecustom.format(dateFormat1.parse(it.birthday)).toString()
            } catch (e: Exception) {
            }
            requireView().findViewById<TextView>(R.id.txt_province).text = it.provinceName
            requireView().findViewById<TextView>(R.id.txt_district).text = it.districtName
            requireView().findViewById<TextView>(R.id.txt_ward).text = it.wardName
            requireView().findViewById<EditText>(R.id.edt_address).setText(it.address)

            // The ids are copied as text, and a null id becomes empty. Only the district list is
            // requested here, and the ward id is set without loading wards.
            provinceId = it.provinceId?.toString() ?: ""
            districtId = it.districtId?.toString() ?: ""
            viewModel.getlistDistrict(provinceId)
            wardId = it.wardId?.toString() ?: ""

            // Displaying an image through Glide does not give save a file path, so each image is
            // downloaded again and saved locally, and the tasks then fill avatarPath, cmnd1Path
            // and cmnd2Path.
            val avt = stringToURL("https://rental-host.example" + it.image)
            AvatarTask().execute(avt)
            val cmnd1 = stringToURL("https://rental-host.example" + it.idNumberFront)
            val cmnd2 = stringToURL("https://rental-host.example" + it.idNumberBack)
            Cmnd1Task().execute(cmnd1)
            Cmnd2Task().execute(cmnd2)
        })

        //lấy account theo số điện thoại
        requireView().findViewById<EditText>(R.id.edt_phone).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                viewModel.getRenterByCode(phone)
            }
        }

        // Only the backing list is updated here; nothing on screen is redrawn.
        viewModel.beds.observe(viewLifecycleOwner, Observer {
            beds.clear()
            beds.addAll(it)
        })

        // Asks for camera permission as soon as the form opens if it has not been granted, so that
        // the picker's camera option can work.
        cameraTask()

        //chọn giường
        requireView().findViewById<TextView>(R.id.txt_bed).setOnClickListener(BedClickListener(this))

        //chọn ngày bắt đầu hợp đồng
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.txt_start_date).text = sdf.format(Date()).toString()
        requireView().findViewById<TextView>(R.id.txt_start_date).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.txt_start_date))
        }

        //chọn ngày kết thúc hợp đồng
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
        requireView().findViewById<TextView>(R.id.txt_end_date).text = sdf.format(calendar.time).toString()
        requireView().findViewById<TextView>(R.id.txt_end_date).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.txt_end_date))
        }
        requireView().findViewById<TextView>(R.id.txt_collect_to).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.txt_collect_to))
        }
        //chọn ngày kết tính tiền phòng
        requireView().findViewById<Spinner>(R.id.txt_date_create_invoice).setSelection(30)
        // Each image button records its slot in typeImage before launching the picker.
        // onActivityResult reads typeImage to decide where the result goes, so this order matters.
        requireView().findViewById<RelativeLayout>(R.id.btn_avatar).setOnClickListener {
            typeImage = 0
            startWithIntent()
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_cmnd_1).setOnClickListener {
            typeImage = 1
            startWithIntent()
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_cmnd_2).setOnClickListener {
            typeImage = 2
            startWithIntent()
        }
        requireView().findViewById<TextView>(R.id.txt_province).setOnClickListener {
            selectProvince()
        }
        requireView().findViewById<TextView>(R.id.txt_district).setOnClickListener {
            selectDistrict()
        }
        requireView().findViewById<TextView>(R.id.txt_ward).setOnClickListener {
            selectWard()
        }
        requireView().findViewById<TextView>(R.id.txt_birthday).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.txt_birthday))
        }
        requireView().findViewById<TextView>(R.id.tvIndentityDate).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById(R.id.tvIndentityDate))
        }

        // Toggles the extra tenant-detail section and swaps the button label between its expand
        // and collapse texts.
        requireView().findViewById<TextView>(R.id.btn_detail).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.detail_tenant_info).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.detail_tenant_info).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btn_detail).text = getLanguageValue("LBL_MORE_DETAIL", "Chi tiết hơn", requireActivity())
            } else {
                requireView().findViewById<LinearLayout>(R.id.detail_tenant_info).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_detail).text = getLanguageValue("LBL_HIDE_LESS", "Ẩn bớt", requireActivity())
            }
        }

        // The button is disabled before SignatureFragment is added, so repeated taps cannot stack
        // several signature screens. Either EventBus handler below enables it again.
        requireView().findViewById<TextView>(R.id.btn_sign).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_sign)?.isEnabled = false
            val signatureFragment = SignatureFragment()
            addFragment(signatureFragment, android.R.id.content)
        }

        // Clears the signature so that save sends null, and hides the preview.
        requireView().findViewById<ImageView>(R.id.btn_delete_signature).setOnClickListener {
            signature = null
            requireView().findViewById<ImageView>(R.id.img_signature).setImageBitmap(signature)
            requireView().findViewById<RelativeLayout>(R.id.view_signature).visibility = View.GONE
        }
        // The contract terms depend on the hostel, so a toast is shown instead while no hostel is
        // chosen.
        requireView().findViewById<TextView>(R.id.btn_review).setOnClickListener {
            if (hostelId != null) {
                switchFragment(ContractPolicyFragment.newInstance(hostelId ?: 0), android.R.id.content)
            } else {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            }
        }

        //tạo hợp đồng
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            save()
        }

        // Success handling lives in SaveSuccessObserver, which receives this fragment.
        viewModel.createSuccess.observe(viewLifecycleOwner, SaveSuccessObserver(this))
        // On failure, shows the message and re-enables the save button that save disabled, so the
        // user can try again.
        viewModel.createFail.observe(viewLifecycleOwner, Observer {
            toast(it)
            requireView().findViewById<Button>(R.id.btn_save)?.isEnabled = true
        })

        // A scan starts a chain that resolves names to ids: the form is filled, provinces are
        // fetched, the matching province fetches districts, the matching district fetches wards,
        // and the matching ward sets wardId.
        viewModel.cmndResponse.observe(viewLifecycleOwner, Observer {
            cardInfor = it
            getCardInForResponse(it)
            viewModel.getlistProvince()
        })

        // If no name matches, provinceId stays as it was and the chain stops. If several names
        // match, each one triggers a district request.
        viewModel.provinces.observe(viewLifecycleOwner, Observer {
            for (i in it) {
                if (i.name == cardInfor.provinceName) {
                    provinceId = i.provinceid.toString()
                    viewModel.getlistDistrict(provinceId)
                }
            }

        })

        // This observer also fires after the district request made by the phone lookup. In that
        // case it matches against whatever cardInfor holds at the time, which is the default
        // object when no scan has happened.
        viewModel.districts.observe(viewLifecycleOwner, Observer {
            for (i in it) {
                if (i.name == cardInfor.districtName) {
                    districtId = i.districtid.toString()
                    viewModel.getlistWard(districtId)
                }
            }

        })

        // Last step of the name-matching chain; it sets only the id, because getCardInForResponse
        // already set the ward label.
        viewModel.wards.observe(viewLifecycleOwner, Observer {
            for (i in it) {
                if (i.name == cardInfor.precinctName) {
                    wardId = i.wardid.toString()
                }
            }

        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(BackClickListener(this))
        // Defaults the cycle to the first list entry, and falls back to 1 if that entry has a null
        // month.
        requireView().findViewById<TextView>(R.id.spinner_period).text = getListMonth()[0].name
        month = getListMonth()[0].month ?: 1
        // A new month list is built on every tap and passed to a dialog hosted by
        // childFragmentManager, which reports back through onPlaceClick.
        requireView().findViewById<TextView>(R.id.spinner_period).setOnClickListener {
            val fragment = SelectMonthFragment.newInstance(getListMonth())
            fragment.setListener(this)
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<TextView>(R.id.tvWorkPlace).setOnClickListener(ChooseWorkPlaceClickListener(this))
    }

    /**
     * Copies the scanned name, ID number, address, birthday and location names into the form. The
     * location ids are not set here; the name-matching observers resolve them afterwards.
     */
    private fun getCardInForResponse(cmndResponse: CmndResponse) {

        requireView().findViewById<EditText>(R.id.edt_name).setText(cmndResponse.name)
        requireView().findViewById<EditText>(R.id.edt_cmnd).setText(cmndResponse.id)
        requireView().findViewById<EditText>(R.id.edt_address).setText(cmndResponse.address)
        try {
            // Scanned birthdays arrive as day-month-year with dashes and are shown with slashes. A
            // parse failure leaves the field unchanged.
            requireView().findViewById<TextView>(R.id.txt_birthday).text = datecustom.format(dateFormat.parse(cmndResponse.birthday)).toString()
        } catch (e: Exception) {
        }
        requireView().findViewById<TextView>(R.id.txt_province).text = cmndResponse.provinceName
        requireView().findViewById<TextView>(R.id.txt_district).text = cmndResponse.districtName
        requireView().findViewById<TextView>(R.id.txt_ward).text = cmndResponse.precinctName
    }

    var workPlaceId: Int? = null

    /**
     * Each label is looked up by key through getLanguageValue, and the second argument is the text
     * shown when the key has no translation.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_CREATE_A_CONTRACT", "Tạo hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_b1).text = getLanguageValue("LBL_CONTRACT_INFORMATION", "Thông tin hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMustInput).text = getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseBed).text = getLanguageValue("LBL_SELECT_BED", "Chọn giường", requireActivity())
        requireView().findViewById<TextView>(R.id.tvBillStart).text = getLanguageValue("LBL_BILLING_START_DATE", "Ngày bắt đầu tính tiền", requireActivity())
        requireView().findViewById<TextView>(R.id.tvContractTerm).text = getLanguageValue("LBL_CONTRACT_TERM", "Hạn hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRoomMoney).text = getLanguageValue("LBL_ROOM_PRICE", "Tiền phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDesposit).text = getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCycle).text = getLanguageValue("LBL_PAYMENT_CYCLE", "Chu kỳ trả tiền phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCheckoutDate).text = getLanguageValue("LBL_CHECKOUT_DATE", "Ngày chốt tiền phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text = getLanguageValue("LBL_ATTENTION", "Chú ý: Nếu bạn thu tiền nhà từ ngày đầu tháng đến cuối tháng, hãy chọn ngày 31. Nếu bạn thu tiền từ ngày mùng 10 tháng này đến mùng 9 tháng sau, hãy chọn ngày mùng 10.", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPay).text = getLanguageValue("LBL_ROOM_CHARGE_UP_TO_DATE", "Đã thu tiền phòng đến ngày", requireActivity())
        requireView().findViewById<TextView>(R.id.tvExample).text = getLanguageValue("LBL_EXAMPLE", "Ví dụ: Khách vào từ ngày 1/1/2020 và bạn đã thu tiền đến ngày 30/4/2020 thì hãy chọn 30/4/2020 ", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_b2).text = getLanguageValue("LBL_TENANT_INFO", "Thông tin khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRequireFullname).text = getLanguageValue("LBL_REQUIRE_FULL_NAME", "Bắt buộc họ tên và SĐT", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvName).text = getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text = getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMND).text = getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDImage).text = getLanguageValue("LBL_ID_NUMBER_IMAGE", "Ảnh CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvProvince).text = getLanguageValue("LBL_PROVINCE", "Tỉnh/Thành phố", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDistrict).text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().findViewById<TextView>(R.id.tvWard).text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().findViewById<TextView>(R.id.tvAddress).text = getLanguageValue("LBL_ADDRESS", "Địa chỉ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNoteContract).text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_detail).text = getLanguageValue("LBL_MORE_DETAIL", "Chi tiết hơn", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_b3).text = getLanguageValue("LBL_PAYMENT_INFO", "Thông tin dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseService).text = getLanguageValue("LBL_SELECT_SERVICES", "Chọn dịch vụ mà bạn sẽ tính tiền", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNoteService).text = getLanguageValue("LBL_SERVICE_NOTE", "Ghi chú dịch vụ", requireActivity())
        requireView().findViewById<EditText>(R.id.edNote).hint = getLanguageValue("LBL_SERVICE_NOTE_PLACEHOLDER", "Ghi chú: Giảm giá 3 tháng đầu...", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_b4).text = getLanguageValue("LBL_AGREEMENT", "Xác nhận điều khoản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvReadDraft).text = getLanguageValue("LBL_READ_DRAFT", "Đọc bản nháp hợp đồng và ký tên xác nhận", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_review).text = getLanguageValue("LBL_SEE_TERM", "Xem nội dung điều khoản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelIndentityDate).text = getLanguageValue("LBL_IDENTITY_DATE","Ngày cấp",requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelPlaceOfIssue).text = getLanguageValue("LBL_PLACE_OF_ISSUE","Nơi cấp",requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelWorkPlace).text = getLanguageValue("LBL_FIELD_WORK","Nơi làm việc",requireActivity())
        requireView().findViewById<TextView>(R.id.tvWorkPlace).hint = getLanguageValue("LBL_FIELD_WORK","Nơi làm việc",requireActivity())
    }

    /**
     * Uses the same slot choice as onActivityResult but takes a Uri, and keeps the Uri's path
     * component as the local path. Any typeImage other than 0, 1 or 2 is ignored.
     */
    private fun showSingleImage(uri: Uri) {
        when (typeImage) {
            0 -> {
                Glide.with(this).load(uri).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
                avatarPath =  uri.path.toString()
            }
            1 -> {
                Glide.with(this).load(uri).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))
                cmnd1Path = uri.path.toString()
            }
            2 -> {
                Glide.with(this).load(uri).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))
                cmnd2Path =  uri.path.toString()
            }
        }
    }

    /**
     * Choosing a province clears the district and the ward, both ids and labels, because they
     * belonged to the old province. It then opens the district picker straight away, which in turn
     * chains to the ward picker.
     */
    private fun selectProvince() {
        val fragment = ListProvinceFragment()
        fragment.setOnProvinceSelectListener(object : ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province_: Province) {
                // A null province id becomes an empty string, which makes selectDistrict refuse to
                // open.
                provinceId = province_.provinceid ?: ""
                requireView().findViewById<TextView>(R.id.txt_province).text = province_.name
                districtId = ""
                requireView().findViewById<TextView>(R.id.txt_district).text = ""
                wardId = ""
                requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                selectDistrict()
            }

        })
        fragment.show(childFragmentManager, null)
    }

    /**
     * Opens the district list only for a chosen province, and shows a toast otherwise. A selection
     * clears the ward and opens the ward picker.
     */
    private fun selectDistrict() {
        if (provinceId.isNotEmpty()) {
            val fragment = ListDistrictFragment.newInstance(provinceId)
            fragment.onDistrictSelectListener = (object : ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district_: District) {
                    districtId = district_.districtid ?: ""
                    requireView().findViewById<TextView>(R.id.txt_district).text = district_.name
                    wardId = ""
                    requireView().findViewById<TextView>(R.id.txt_ward).text = ""

                    selectWard()
                }

            })
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE", "Vui lòng chọn tỉnh/thành phố trước", requireActivity()))
        }
    }

    /**
     * Opens the ward list only for a chosen district, and shows a toast otherwise. A null ward id
     * is stored as an empty string.
     */
    private fun selectWard() {
        if (districtId.isNotEmpty()) {
            val fragment = ListWardFragment.newInstance(districtId)
            fragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward_: Ward) {
                    wardId = ward_.wardid ?: ""
                    requireView().findViewById<TextView>(R.id.txt_ward).text = ward_.name
                }

            }
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui lòng chọn quận/huyện trước", requireActivity()))
        }
    }

    /**
     * Reads every field first, then checks the required inputs in a fixed order: hostel, room, bed
     * for TUNG_NGUOI, start date, end date, phone and name. Only the first failing check shows a
     * toast, and nothing is sent until all of them pass.
     */
    private fun save() {
        val dateStar = requireView().findViewById<TextView>(R.id.txt_start_date).text.toString()
        val dateEnd = requireView().findViewById<TextView>(R.id.txt_end_date).text.toString()
        // The money values are truncated to whole numbers before being sent as text.
        val price = requireView().findViewById<MoneyInputEditText>(R.id.edt_price).money.toLong().toString()
        val deposit = requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).money.toLong().toString()
        val collect = requireView().findViewById<TextView>(R.id.txt_collect_to).text
        // dateCollect is "on" exactly when a collect-to date has been picked, and it is sent
        // together with that date's text.
        val dateCollect = if (collect.isNotEmpty()) "on" else "off"
        // The spinner position is turned into a day number with a trailing space; for example,
        // position 9 gives "10 ".
        val dateBill = (requireView().findViewById<Spinner>(R.id.txt_date_create_invoice).selectedItemPosition + 1).toString() + " "
        val dateCollectTo = requireView().findViewById<TextView>(R.id.txt_collect_to).text.toString()
        val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
        val name = requireView().findViewById<EditText>(R.id.edt_name).text.toString()
        val email = requireView().findViewById<EditText>(R.id.edt_email).text.toString()
        val address = requireView().findViewById<EditText>(R.id.edt_address).text.toString()
        val note = requireView().findViewById<EditText>(R.id.edt_note).text.toString()
        val cmnd = requireView().findViewById<EditText>(R.id.edt_cmnd).text.toString()
        val birthday = requireView().findViewById<TextView>(R.id.txt_birthday).text.toString()
        val indentityDate = requireView().findViewById<TextView>(R.id.tvIndentityDate).text.toString()
        val placeOfIssue = requireView().findViewById<EditText>(R.id.edtPlaceOfIssue).text.toString()
        val serviceId = ArrayList<Int>()
        val serviceCount = ArrayList<Int>()
        // Both lists are filled in the map's iteration order, so index i in each list refers to
        // the same service. An empty map sends two empty lists.
        for (it in map.entries) {
            serviceId.add(it.key)
            serviceCount.add(it.value)
        }
        if (hostelId == null) {
            toast(getLanguageValue("ALERT_SELECT_HOSTEL", "Vui lòng chọn nhà", requireActivity()))
        } else if (roomId == null) {
            toast(getLanguageValue("LBL_ALERT_SELECT_ROOM", "Vui lòng chọn phòng", requireActivity()))
        } else if (bedId == null && hostelType == HostelDetail.TUNG_NGUOI) {
            toast(getLanguageValue("LBL_PLEASE_CHOOSE_BED", "Vui lòng chọn giường", requireActivity()))
        } else if (dateStar.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        } else if (dateEnd.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        } else if (phone.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        } else if (name.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        }
        else {
            val noteContract = requireView().findViewById<EditText>(R.id.edNote).text.toString()
            val isDefaultNote = noteContract.isEmpty() || noteContract == requireView().findViewById<EditText>(R.id.edNote).text.toString()
            // Null bed and room ids are sent as 0, and a missing seeHome id is sent as 1. The tenant
            // note and the contract note are passed in separate argument positions.
            viewModel.createContract(roomId ?: 0, bedId ?: 0, "", dateStar, dateEnd, price, dateBill, deposit, month.toString(), dateCollect, dateCollectTo,
                    phone, name, birthday, avatarPath, email, address, note, cmnd, cmnd1Path, cmnd2Path, "0", "", serviceId, serviceCount,
                    provinceId, districtId, wardId, reserveId, signature, noteContract, seeHome.id ?: 1, indentityDate,placeOfIssue,workPlaceId
            )
            // Disabled only after the request is made, which prevents a double submit; the
            // createFail observer enables it again.
            requireView().findViewById<Button>(R.id.btn_save)?.isEnabled = false
        }
    }

    private fun hasCameraPermission() = EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)

    /**
     * Holds the picker's last result and is also passed to getImagePicker as its starting
     * selection.
     */
    private val images: ArrayList<Image> = ArrayList()

    /**
     * Asks only when the permission is missing; the rationale text comes from a string resource.
     */
    private fun cameraTask() {
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_read_and_write_to_storage), Const.RC_CAMERA_PERM, Manifest.permission.CAMERA)
        }
    }

    /**
     * ImagePicker.shouldHandle filters out results that do not come from the picker. The loop
     * assigns each returned image to the slot in typeImage, so in single mode the one picked image
     * fills that slot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            images.clear()
            images.addAll(ImagePicker.getImages(data))
            for (image in images) {
                when (typeImage) {
                    0 -> {
                        Glide.with(this).load(image.path).into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
                        avatarPath = image.path
                    }
                    1 -> {
                        Glide.with(this).load(image.path).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd1))
                        cmnd1Path = image.path
                    }
                    2 -> {
                        Glide.with(this).load(image.path).into(requireView().findViewById<RoundedImageView>(R.id.img_cmnd2))
                        cmnd2Path = image.path
                    }
                }
            }
        }
    }

    private fun startWithIntent() {
        startActivityForResult(getImagePicker().getIntent(requireActivity()), 553)
    }

    /**
     * Called by SelectMonthFragment; a null month is stored as 0.
     */
    override fun onPlaceClick(place: Month) {
        this.month = place.month ?: 0
        requireView().findViewById<TextView>(R.id.spinner_period).text = place.name
    }

    /**
     * Registration in onAttach, paired with unregistration in onDetach, keeps the subscriptions
     * alive for the whole attachment. Because both handlers are sticky, an event posted earlier is
     * delivered as soon as registration happens.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Enables the sign button again after the signature screen sends this event; the event's
     * contents are not read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        requireView().findViewById<TextView>(R.id.btn_sign)?.isEnabled = true
    }

    /**
     * Stores the signature and shows its preview. A null bitmap only re-enables the button and
     * leaves the preview as it was.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: BitmapEvent) {
        requireView().findViewById<TextView>(R.id.btn_sign)?.isEnabled = true
        signature = event.bitmap
        signature?.let { bitmap ->
            requireView().findViewById<ImageView>(R.id.img_signature).setImageBitmap(signature)
            requireView().findViewById<RelativeLayout>(R.id.view_signature).visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new list on every call, pairing each resource label with the month count that is
     * sent to the server. The first entry is the default cycle.
     */
    fun getListMonth() : ArrayList<Month>{

        val massage = ArrayList<Month>()
        massage.add(Month(getString(R.string.label_1_month), 1))
        massage.add(Month(getString(R.string.label_2_month), 2))
        massage.add(Month(getString(R.string.label_3_month), 3))
        massage.add(Month(getString(R.string.label_4_month), 4))
        massage.add(Month(getString(R.string.label_5_month), 9))
        massage.add(Month(getString(R.string.label_6_month), 6))
        massage.add(Month(getString(R.string.label_12_month), 12))
        return massage
    }

    /**
     * Returns null when the text is not a valid URL, and the exception is only printed.
     */
    private fun stringToURL(urlString: String): URL? {
        try {
            val url = URL(urlString)
            return url
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Downloads and decodes the avatar on a background thread. On the main thread it saves the
     * bitmap to private storage and records its path, skipping the save if decoding gave null or
     * the fragment is detached.
     */
    inner class AvatarTask : AsyncTask<URL, Void, Bitmap>() {
        override fun doInBackground(vararg params: URL): Bitmap? {
            var connection: HttpURLConnection? = null
            val url = params[0]
            try {
                connection = url.openConnection() as HttpURLConnection
                connection!!.connect()

                val inputStream = connection!!.inputStream

                val bufferedInputStream = BufferedInputStream(inputStream)

                val bitmap = BitmapFactory.decodeStream(bufferedInputStream)

                return bitmap

            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The connection is closed whether the download succeeds or throws.
                connection!!.disconnect()
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result == null || activity == null) return
            val uri = saveImageToInternalStorage(result)
            avatarPath = uri.path.toString()
        }
    }


    /**
     * Writes the bitmap as JPEG at quality 100 into the app-private Images directory, which getDir
     * creates if needed. The returned Uri is parsed from the absolute path, so callers can read
     * its path back as a plain file path. A write error is printed, and the Uri of the possibly
     * incomplete file is still returned.
     */
    fun saveImageToInternalStorage(bitmap: Bitmap?): Uri {
        // Initialize ContextWrapper
        val wrapper = ContextWrapper(activity)

        // Initializing a new file
        // The bellow line return a directory in internal storage
        var file = wrapper.getDir("Images", Context.MODE_PRIVATE)


        // Create a file to save the image; each call gets its own name so downloads don't overwrite each other
        file = File(file, UUID.randomUUID().toString() + ".jpg")

        try {
            // Get the file output stream
            val stream: OutputStream = FileOutputStream(file)

            // Compress bitmap
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)

            // Flush the stream
            stream.flush()
            // Close stream
            stream.close()
        } catch (e: IOException) { // Catch the exception
            e.printStackTrace()
        }

        // Return the saved image uri
        return Uri.parse(file.getAbsolutePath())
    }


    /**
     * Same download-and-save flow as AvatarTask, but the result goes to cmnd1Path for the front of
     * the ID card.
     */
    inner class Cmnd1Task : AsyncTask<URL, Void, Bitmap>() {
        override fun doInBackground(vararg params: URL): Bitmap? {
            var connection: HttpURLConnection? = null
            val url = params[0]
            try {
                connection = url.openConnection() as HttpURLConnection
                connection!!.connect()

                val inputStream = connection!!.inputStream

                val bufferedInputStream = BufferedInputStream(inputStream)

                val bitmap = BitmapFactory.decodeStream(bufferedInputStream)

                return bitmap

            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                connection!!.disconnect()
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result == null || activity == null) return
            val uri = saveImageToInternalStorage(result)
            cmnd1Path = uri.path.toString()
        }
    }


    /**
     * Same download-and-save flow as AvatarTask, but the result goes to cmnd2Path for the back of
     * the ID card.
     */
    inner class Cmnd2Task : AsyncTask<URL, Void, Bitmap>() {
        override fun doInBackground(vararg params: URL): Bitmap? {
            var connection: HttpURLConnection? = null
            val url = params[0]
            try {
                connection = url.openConnection() as HttpURLConnection
                connection!!.connect()

                val inputStream = connection!!.inputStream

                val bufferedInputStream = BufferedInputStream(inputStream)

                val bitmap = BitmapFactory.decodeStream(bufferedInputStream)

                return bitmap

            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                connection!!.disconnect()
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result == null || activity == null) return
            val uri = saveImageToInternalStorage(result)
            cmnd2Path = uri.path.toString()
        }
    }
}
