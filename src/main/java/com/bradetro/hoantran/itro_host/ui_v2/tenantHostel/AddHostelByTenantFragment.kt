/*
 * Runs a bottom-up form where a tenant enters a hostel (name, rent type, price, landlord contact,
 * an address picked through a province, district and ward cascade, a map location, images, videos,
 * amenities and policies) and sends it through AddHostelByTenantViewModel. onActivityCreated wires
 * the view model, the map and the click handlers. onResume rebuilds the image and video adapters
 * from the listImage1 and listVideo1 stores, and the picker callbacks showMultiImage and
 * showMultiVideo replace those stores wholesale. The location picker returns coordinates through
 * onActivityResult, and onMapReady must have stored mMap before that or save touches it. save
 * reads the form, validates it and calls createHostel; on a true isCreateHostelSuccess it tells
 * onCreateSuccessListener and pops the form.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.VideoHostel
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.AddLocationActivity
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListAmenityFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.VideoAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.MediaType
import kotlinx.android.synthetic.main.fragment_add_hostel_by_renter.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements OnMapReadyCallback so that getMapAsync in onActivityCreated hands the map to
 * onMapReady.
 */
class AddHostelByTenantFragment : BaseFragmentBottomUp(), OnMapReadyCallback {

    /**
     * Request code shared by the location button's startActivityForResult and the check in
     * onActivityResult; changing only one side stops the map reply from being applied.
     */
    val REQUEST_CODE_MAP = 123

    /**
     * Request code sent with the storage permission request in permissionIfNeeded.
     */
    private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100
    /**
     * listImage is the list the image adapter shows; listImage1 keeps the picked images, and
     * onResume refills listImage from it.
     */
    var listImage: ArrayList<Image> = ArrayList()
    var listImage1: ArrayList<Image> = ArrayList()
    /**
     * Same pairing for videos: listVideo is shown by the adapter, and listVideo1 is the store it
     * is refilled from on resume.
     */
    var listVideo: ArrayList<VideoHostel> = ArrayList()
    var listVideo1: ArrayList<VideoHostel> = ArrayList()

    /**
     * Replaced by a new instance on every onResume, so a reference kept across a pause points at
     * an adapter no longer attached to rcv_image.
     */
    var imageAdapter: ImageAdapter? = null
    var videoAdapter: VideoAdapter? = null
    var type: Int = 0
    /**
     * Set by whoever opens the form; called from save's observer once creation succeeds, before
     * the form is popped.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Last picker result, handed back to TedImagePicker as its preselection so earlier picks show
     * as already chosen.
     */
    private var selectedUriList: List<Uri>? = null
    internal var selectedUriVideoList: List<Uri>? = null
    /**
     * Both lat and lng at 0.0 means no location has been chosen; save and its validation test that
     * pair.
     */
    private var lat: Double = 0.toDouble()
    private var lng: Double = 0.toDouble()
    private var hostelId: Int = 0
    /**
     * Set only in onMapReady; onActivityResult also calls it, so a map reply that arrives before
     * the map is ready throws UninitializedPropertyAccessException.
     */
    private lateinit var mMap: GoogleMap
    private var hostel: HostelDetail? = null
    /**
     * province, district and ward form a cascade: picking a higher level clears the lower ones,
     * and each lower picker needs the level above it set.
     */
    private var province: Province? = null
    private var district: District? = null
    private var ward: Ward? = null
    private lateinit var viewModel: AddHostelByTenantViewModel
    internal var hostelTypes: ArrayList<ISelectModel>? = ArrayList()
    internal var amenityAdapter: AmenityAdapter? = null
    /**
     * Backing list of amenityAdapter, shared by reference: onSelected appends to it, onClick
     * removes from it, and save reads it from index 1.
     */
    internal var amenities: ArrayList<Amenity>? = ArrayList()
    internal var policyAdapter: AmenityAdapter? = null
    internal var policies: ArrayList<Amenity>? = ArrayList()
    internal var deletedImages: ArrayList<Int> = ArrayList()
    internal var deletedVideos: ArrayList<Int> = ArrayList()
    /**
     * Rent type sent to createHostel; it starts at BAO_PHONG and is switched by btn_bao_phong and
     * btn_ktx, whose styling mirrors the choice.
     */
    private var typeRent = HostelDetail.BAO_PHONG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_add_hostel_by_renter, container, false)
    }

    /**
     * Views come from Kotlin synthetics, so all of this runs only after the layout from
     * onCreateView exists; getTextLanguage runs first to fill the labels.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()

        // The view model is scoped to this fragment, while the observers use viewLifecycleOwner so
        // they stop together with the view.
        viewModel = ViewModelProvider(this).get(AddHostelByTenantViewModel::class.java)
        // Non-null errors are handed to resolveError; null emissions are ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        // Each emitted loading status shows or hides the progress dialog.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // The map is a child fragment of this layout; getMapAsync calls onMapReady once the map
        // can be used.
        val mapFragment = childFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        viewModel.hostelTypes.observe(viewLifecycleOwner, Observer {
            it?.let {
            }
        })
        viewModel.getListHostelType()
        // The adapter receives the same list object as amenities, so changes made through the
        // listener appear after the notify calls. The third argument is the label of the add
        // entry, looked up by key together with a fallback text.
        amenityAdapter = AmenityAdapter(amenities!!, true
                , getLanguageValue("LBL_ADD_AMENITIES", "Th\u00eam ti\u1ec7n \u00edch", requireActivity()))
        amenityAdapter?.onItemClickListener = object : AmenityAdapter.OnItemClickListener {

            override fun onAdd() {
                    // The picker opens with an empty preselection each time; onSelected receives
                    // the picks and merges them into the fragment's list.
                    val addAmenitiesDialog = ListAmenityFragment.newInstance(ListAmenityFragment.AMENITY, arrayListOf())
                    addAmenitiesDialog.onSelectListener = object : ListAmenityFragment.OnSelectListener {
                        override fun onSelected(amenities: ArrayList<Amenity>) {
                            val count = amenities!!.size
                            for (i in 0 until count) {
                                // Picks whose id is already present are skipped. For example, with
                                // ids 3 and 7 held and picks 7 and 9, only 9 is appended. Picks
                                // without an id are always appended.
                                if (!isTenantAmenity(this@AddHostelByTenantFragment.amenities!!, amenities!![i].id))
                                    this@AddHostelByTenantFragment.amenities!!.add(amenities!![i])
                            }
                            // A full refresh is used because any number of rows may have been
                            // appended.
                            amenityAdapter!!.notifyDataSetChanged()
                        }
                    }
                    addAmenitiesDialog.show(childFragmentManager, null)
            }

            // Removes by adapter position, so that position must index the amenities list
            // directly.
            override fun onClick(position: Int) {
                    amenities!!.removeAt(position)
                    amenityAdapter!!.notifyItemRemoved(position)
            }
        }
        rcv_amenity.adapter = amenityAdapter

        // Built like the amenity adapter, but over the policies list and with its own add label.
        policyAdapter = AmenityAdapter(policies!!, true
                , getLanguageValue("LBL_ADD_POLICIES", "Th\u00eam n\u1ed9i quy", requireActivity()))
        policyAdapter?.onItemClickListener = object : AmenityAdapter.OnItemClickListener {
            override fun onAdd() {
                    val addPoliciesDialog = ListAmenityFragment.newInstance(ListAmenityFragment.POLICY, arrayListOf())
                    addPoliciesDialog.onSelectListener = object : ListAmenityFragment.OnSelectListener {
                        override fun onSelected(policies: ArrayList<Amenity>) {
                            val count = policies!!.size
                            for (i in 0 until count) {
                                // Same merge rule as for amenities: an id already in policies is
                                // not added twice.
                                if (!isTenantAmenity(this@AddHostelByTenantFragment.policies!!, policies!![i].id))
                                    this@AddHostelByTenantFragment.policies!!.add(policies!![i])
                            }
                            policyAdapter!!.notifyDataSetChanged()
                        }
                    }
                    addPoliciesDialog.show(childFragmentManager, null)
            }

            override fun onClick(position: Int) {
                    policies!!.removeAt(position)
                    policyAdapter!!.notifyItemRemoved(position)
            }
        }
        rcv_policy.adapter = policyAdapter

        // Selecting this option sets typeRent and restyles both buttons, with the chosen one
        // orange and the other grey; the colours are applied only while the fragment has a
        // context.
        btn_bao_phong.setOnClickListener { view ->
            typeRent = HostelDetail.BAO_PHONG
            btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_orange)
            btn_ktx.setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.let { context ->
                img_bao_phong.setColorFilter(ContextCompat.getColor(context, R.color.color_orange))
                txt_bao_phong.setTextColor(ContextCompat.getColor(context, R.color.color_orange))
                txt_bao_phong_detail.setTextColor(ContextCompat.getColor(context, R.color.color_orange))
                img_ktx.setColorFilter(ContextCompat.getColor(context, R.color.grey500))
                txt_ktx.setTextColor(ContextCompat.getColor(context, R.color.grey500))
                txt_ktx_detail.setTextColor(ContextCompat.getColor(context, R.color.grey500))
            }
        }

        // Mirror of the handler above, for TUNG_NGUOI.
        btn_ktx.setOnClickListener { view ->
            typeRent = HostelDetail.TUNG_NGUOI
            btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_grey)
            btn_ktx.setBackgroundResource(R.drawable.bg_stroke_orange)
            context?.let { context ->
                img_bao_phong.setColorFilter(ContextCompat.getColor(context, R.color.grey500))
                txt_bao_phong.setTextColor(ContextCompat.getColor(context, R.color.grey500))
                txt_bao_phong_detail.setTextColor(ContextCompat.getColor(context, R.color.grey500))
                img_ktx.setColorFilter(ContextCompat.getColor(context, R.color.color_orange))
                txt_ktx.setTextColor(ContextCompat.getColor(context, R.color.color_orange))
                txt_ktx_detail.setTextColor(ContextCompat.getColor(context, R.color.color_orange))
            }
        }
        // Passes the current coordinates to AddLocationActivity; the reply is handled in
        // onActivityResult under REQUEST_CODE_MAP.
        btn_select_location.setOnClickListener {
            val intent = Intent(context, AddLocationActivity::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            startActivityForResult(intent, REQUEST_CODE_MAP)
        }
        // Each address level opens its own picker; the district and ward pickers refuse to open
        // until the level above them is chosen.
        txt_province.setOnClickListener {
            selectProvince()
        }
        txt_district.setOnClickListener {
            selectDistrict()
        }
        txt_ward.setOnClickListener {
            selectWard()
        }
        btn_save.setOnClickListener { save() }
        // Pops whatever is on top of the activity's back stack, not a named entry as the success
        // path in save does.
        btn_back.setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
    }

    /**
     * Rebuilds both media adapters on every resume and refills the displayed lists from listImage1
     * and listVideo1, so whatever those stores hold is what reappears when the fragment comes
     * back, for example from the picker.
     */
    override fun onResume() {
        super.onResume()
        listImage.clear()
        listImage.addAll(listImage1)
        imageAdapter = ImageAdapter(listImage, true, true)
        imageAdapter?.onItemClickListener = object : ImageAdapter.OnItemClickListener {
            // The add cell opens the picker and a delete removes that entry; each ends with a
            // full notifyDataSetChanged.
            override fun onAddImage() {
                    cameraTask()
                imageAdapter?.notifyDataSetChanged()
            }

            override fun onImageDeleted(position: Int) {
                    // Removes the entry from the displayed list first, then drops that same object
                    // from listImage1, so the deletion survives the next onResume.
                    listImage1.remove(listImage.removeAt(position))
                imageAdapter?.notifyDataSetChanged()
            }

            override fun onClick(position: Int) {
            }
        }
        rcv_image.adapter = imageAdapter
        listVideo.clear()
        listVideo.addAll(listVideo1)
        videoAdapter = VideoAdapter(listVideo, true)
        videoAdapter?.onItemClickListener = object : VideoAdapter.OnItemClickListener {
            override fun onAddVideo() {
                    // When permissionIfNeeded returns true it has just sent the storage request,
                    // and no picker opens on this tap; otherwise the video picker opens with the
                    // previous picks preselected.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionIfNeeded()) {
                    } else {
                        TedImagePicker.with(requireActivity())
                                .mediaType(MediaType.VIDEO)
                                .selectedUri(selectedUriVideoList)
                                .startMultiImage { uriList -> showMultiVideo(uriList) }
                    }
                videoAdapter?.notifyDataSetChanged()
            }

            // The adapter removes a deleted video itself.
            override fun onVideoDeleted(id: Int) {
            }

            override fun onClick(position: Int) {
                    listVideo.removeAt(position)
                videoAdapter?.notifyDataSetChanged()
            }
        }

        rcv_video.adapter = videoAdapter
    }

    /**
     * Checks only the camera permission, through EasyPermissions.
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), android.Manifest.permission.CAMERA)
    }

    /**
     * With camera permission, the multi-select picker opens and its result goes to showMultiImage.
     * Without it, a request is sent under Const.RC_CAMERA_PERM with the rationale string, and
     * nothing else happens in this call.
     */
    internal fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                    .errorListener { }
                    .selectedUri(selectedUriList)
                    .startMultiImage { uriList -> showMultiImage(uriList) }
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_read_and_write_to_storage),
                    Const.RC_CAMERA_PERM,
                    android.Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Callback for whoever opened this form, fired from save's success observer.
     */
    interface OnCreateSuccessListener {
        fun onCreateSuccess()
    }

    /**
     * Fills each visible label by key, every call passing a fallback text as well; it writes to
     * synthetic views, so it needs the inflated layout.
     */
    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("MENU_ACCOMMODATION", "Khai b\u00e1o nh\u00e0 tr\u1ecd", requireActivity())
        txt_b1.text = getLanguageValue("LBL_HOSTEL_INFORMATION", "Th\u00f4ng tin nh\u00e0", requireActivity())
        tvChoose.text = getLanguageValue("LBL_PLEASE_FILL_ALL_INFORMATION_BELOW", "Vui l\u00f2ng ch\u1ecdn \u0111\u1ea7y \u0111\u1ee7 c\u00e1c th\u00f4ng tin d\u01b0\u1edbi \u0111\u00e2y", requireActivity())
        txt_name_title.text = getLanguageValue("LBL_HOSTEL_NAME", "T\u00ean nh\u00e0", requireActivity())
        tvTypeHouse.text = getLanguageValue("LBL_HOSTEL_TYPE", "Lo\u1ea1i nh\u00e0", requireActivity())
        txt_type_rent.text = getLanguageValue("LBL_PAYMENT_METHOD", "H\u00ecnh th\u1ee9c thanh to\u00e1n", requireActivity())
        txt_bao_phong.text = getLanguageValue("LBL_TYPE_RENT_ROOM", "Ph\u00f2ng tr\u1ecd", requireActivity())
        txt_bao_phong_detail.text = getLanguageValue("LBL_PRICE_BY_ROOM", "T\u00ednh ti\u1ec1n theo ph\u00f2ng.\nCh\u1ec9 c\u00f3 1 h\u1ee3p \u0111\u1ed3ng t\u1ea1i 1 th\u1eddi \u0111i\u1ec3m", requireActivity())
        txt_ktx.text = getLanguageValue("LBL_TYPE_RENT_DORM", "K\u00fd t\u00fac x\u00e1", requireActivity())
        txt_ktx_detail.text = getLanguageValue("LBL_PRICE_BY_PERSON", "T\u00ednh ti\u1ec1n theo gi\u01b0\u1eddng.\nM\u1ed7i kh\u00e1ch thu\u00ea 1 h\u1ee3p \u0111\u1ed3ng ri\u00eang bi\u1ec7t", requireActivity())
        tvPrice.text = getLanguageValue("LBL_PRICE", "Gi\u00e1", requireActivity())
        tvName.text = getLanguageValue("LBL_NAME_LANDLORD", "T\u00ean ch\u1ee7 nh\u00e0", requireActivity())
        tvPhoneNumber.text = getLanguageValue("LBL_PHONE_NUMBER", "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i", requireActivity())
        txt_b2.text = getLanguageValue("LBL_ADDRESS_INFORMATION", "Th\u00f4ng tin \u0111\u1ecba ch\u1ec9", requireActivity())
        tvInputAddress.text = getLanguageValue("LBL_PLEASE_SELECT_ADDRESS_INFOR", "Nh\u1eadp \u0111\u1ecba ch\u1ec9 \u0111\u1ec3 kh\u00e1ch t\u00ecm th\u1ea5y nh\u00e0 c\u1ee7a b\u1ea1n ", requireActivity())
        tvProvince.text = getLanguageValue("LBL_PROVINCE", "T\u1ec9nh/Th\u00e0nh ph\u1ed1", requireActivity())
        tvDistrict.text = getLanguageValue("LBL_DISTRICT", "Qu\u1eadn/Huy\u1ec7n", requireActivity())
        tvWard.text = getLanguageValue("LBL_WARD", "X\u00e3/Ph\u01b0\u1eddng", requireActivity())
        tvAddressDetail.text = getLanguageValue("LBL_ADDRESS_DETAIL", "\u0110\u1ecba ch\u1ec9 chi ti\u1ebft", requireActivity())
        txt_location_title.text = getLanguageValue("LBL_SELECT_COORDINATE", "V\u1ecb tr\u00ed tr\u00ean b\u1ea3n \u0111\u1ed3", requireActivity())
        btn_select_location.text = getLanguageValue("LBL_SELECT", "Ch\u1ecdn", requireActivity())
        txt_b3.text = getLanguageValue("LBL_DETAIL_INFORMATION", "Th\u00f4ng tin chi ti\u1ebft", requireActivity())
        tvProvide.text = getLanguageValue("LBL_PRIVIDE_ALL_INFORMATION", "Cung c\u1ea5p th\u00f4ng tin \u0111\u1ec3 kh\u00e1ch t\u00ecm nh\u00e0 nh\u00ecn th\u1ea5y ", requireActivity())
        tvImage.text = getLanguageValue("LBL_IMAGES", "H\u00ecnh \u1ea3nh", requireActivity())
        tvVideo.text = getLanguageValue("LBL_VIDEO", "Video", requireActivity())
        tvDescription.text = getLanguageValue("LBL_DETAIL_DESCRIPTIONS", "M\u00f4 t\u1ea3 chi ti\u1ebft(T\u1ed1i thi\u1ec3u 100 k\u00fd t\u1ef1)", requireActivity())
        edt_desc.hint = getLanguageValue("LBL_HOSTEL_DESCRIPTION_EXAMPLE", "- Nh\u00e0 \u0111\u1eb9p m\u1edbi ho\u00e0n thi\u1ec7n, kh\u00f4ng chung ch\u1ee7.\\n-G\u1ea7n tr\u01b0\u1eddng \u0111\u1ea1i h\u1ecdc, xung quanh c\u00f3 ch\u1ee3 d\u00e2n sinh gi\u00e1 r\u1ebb, b\u1ebfn xe bus c\u00e1ch 100m.\\n-C\u00e1c ti\u1ec7n \u00edch \u0111\u1ea7y \u0111\u1ee7: \u0111i\u1ec1u h\u00f2a, n\u00f3ng l\u1ea1nh, gi\u01b0\u1eddng, t\u1ee7 ch\u1ec9 vi\u1ec7c mang qu\u1ea7n \u00e1o v\u00e0o \u1edf.\\n-\u0110i\u1ec7n n\u01b0\u1edbc t\u00ednh gi\u00e1 d\u00e2n, ph\u00f9 h\u1ee3p gia \u0111\u00ecnh, ng\u01b0\u1eddi \u0111i l\u00e0m", requireActivity())
        txt_b4.text = getLanguageValue("LBL_AMENITIES_AND_POLICIES", "Ti\u1ec7n \u00edch & n\u1ed9i quy", requireActivity())
        tvChoosePolicie.text = getLanguageValue("LBL_AMENITIES_AND_POLICIES", "Ch\u1ecdn ti\u1ec7n \u00edch v\u00e0 n\u1ed9i quy", requireActivity())
        btn_save.text = getLanguageValue("LBL_CREATE_HOSTEL", "T\u1ea1o nh\u00e0", requireActivity())
    }

    /**
     * Only a successful reply to REQUEST_CODE_MAP is used: the map section is shown, the returned
     * coordinates replace lat and lng, and a marker is placed with the camera at zoom 15. A
     * missing data intent gives 0.0 for both, which save then replaces with the camera centre.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK) {
            view_map.visibility = View.VISIBLE
            lat = data?.getDoubleExtra(Const.LAT, 0.0) ?: 0.0
            lng = data?.getDoubleExtra(Const.LNG, 0.0) ?: 0.0
            val latlng = LatLng(lat, lng)
            mMap.addMarker(MarkerOptions().position(latlng))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
        }
    }

    /**
     * Replaces rather than appends: a new pick of two images clears listImage1 and refills it with
     * exactly two. Content URIs go through Toolbox.getRealPathFromURI, and others use their path.
     * The new Image objects carry no id, which is how save recognises them as new uploads.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        listImage1.clear()
        for (uri in uriList) {
            val image = Image()
            image.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage1.add(image)
        }
        listImage.clear()
        listImage.addAll(listImage1)
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * Same replacement flow as showMultiImage, for VideoHostel entries; save likewise sends only
     * the entries without an id.
     */
    internal fun showMultiVideo(uriList: List<Uri>) {
        selectedUriVideoList = uriList
        listVideo1.clear()
        for (uri in uriList) {
            val video = VideoHostel()
            video.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listVideo1.add(video)
        }
        listVideo.clear()
        listVideo.addAll(listVideo1)
        videoAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns true only on API 23 and above when READ_EXTERNAL_STORAGE is not yet granted, after
     * sending the request under MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE; a null context also
     * counts as not granted. Callers treat true as "wait" and false as "go ahead".
     */
    internal fun permissionIfNeeded(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE));
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                return true
            }
        }
        return false
    }

    /**
     * Choosing a province resets district and ward and their texts, since both belong to the
     * previous province.
     */
    private fun selectProvince() {
        val dialog = ListProvinceFragment()
        dialog.setOnProvinceSelectListener(object : ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province_: Province) {
                province = province_
                txt_province.text = province_.name
                district = null
                txt_district.text = ""
                ward = null
                txt_ward.text = ""
            }
        })
        dialog.show(childFragmentManager, null)
    }

    /**
     * Needs a province, and without one it only shows a toast. The district list is loaded for the
     * chosen province's id, and choosing a new district clears the ward.
     */
    private fun selectDistrict() {
        province?.let {
            val dialog = ListDistrictFragment.newInstance(it.provinceid ?: "")
            dialog.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district_: District) {
                    district = district_
                    txt_district.text = district_.name
                    ward = null
                    txt_ward.text = ""
                }
            }
            dialog.show(childFragmentManager, null)
        } ?: kotlin.run {
            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE", "Vui l\u00f2ng ch\u1ecdn t\u1ec9nh/th\u00e0nh ph\u1ed1 tr\u01b0\u1edbc", requireActivity()))
        }
    }

    /**
     * Needs a district, and otherwise shows a toast; choosing a ward changes only the ward.
     */
    private fun selectWard() {
        district?.let {
            val dialog = ListWardFragment.newInstance(it.districtid ?: "")
            dialog.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward_: Ward) {
                    ward = ward_
                    txt_ward.text = ward_.name
                }
            }
            dialog.show(childFragmentManager, null)
        } ?: kotlin.run {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui l\u00f2ng ch\u1ecdn qu\u1eadn/huy\u1ec7n tr\u01b0\u1edbc", requireActivity()))
        }
    }

    /**
     * Reads the form, splits amenities, policies and media into the lists createHostel expects,
     * validates the form and then submits it.
     */
    private fun save() {
        val name = edt_name.text.toString()
        val address = edt_address.text.toString()
        val desc = edt_desc.text.toString()
        val owner_name = edt_owner_name.text.toString()
        val owner_phone = edt_owner_phone.text.toString()

        // When the location picker has set no lat/lng, the saved coordinates come from the map
        // camera's current centre; this needs onMapReady to have run first, because mMap is
        // lateinit and throws if save is tapped before the map is ready.
        if (lat == 0.0 && lng == 0.0) {
            val cameraPosition: CameraPosition = mMap.getCameraPosition()
            lat = cameraPosition.target.latitude
            lng = cameraPosition.target.longitude
        }
        // the first item of each list is the "add" entry and is skipped
        val amenityIds = ArrayList<Int>()
        val amenityNames = ArrayList<String>()
        // Entries with a null or zero id are typed names and go to amenityNames; the others go to
        // amenityIds. For example, entries at index 1 and 2 with ids 5 and 0 give amenityIds [5]
        // and put the second entry's name in amenityNames.
        for (i in 1 until amenities!!.size) {
            if (amenities!![i].id == null || amenities!![i].id == 0)
                amenityNames!!.add(amenities!![i].name ?: "")
            else
                amenityIds!!.add(amenities!![i].id!!)
        }
        val policyIds = ArrayList<Int>()
        val policyNames = ArrayList<String>()
        // Same split for policies, into policyIds and policyNames.
        for (i in 1 until policies!!.size) {
            if (policies!![i].id == null || policies!![i].id == 0)
                policyNames.add(policies!![i].name ?: "")
            else
                policyIds.add(policies!![i].id!!)

        }

        val images = ArrayList<String>()
        // Only images without a server id are sent, as their local urls; with two fresh picks,
        // both urls go out.
        for (i in 0 until listImage.size) {
            if (listImage[i].id == null || listImage[i].id == 0)
                images.add(listImage[i].url ?: "")
        }

        val videos = ArrayList<String>()
        for (i in 0 until listVideo.size) {
            if (listVideo[i].id == null || listVideo[i].id == 0)
                videos.add(listVideo[i].url ?: "")
        }
        val price = edt_price.money

        // Name, all three address levels, at least one new image and a description are required.
        // The address test passes when either the text or a coordinate is set; because the block
        // above has already filled lat and lng from the camera, it fails only if that centre is
        // exactly 0,0 and the address is empty.
        if (name.isNullOrEmpty()
                || province == null || district == null || ward == null
                || ((TextUtils.isEmpty(address) && lat == 0.0 && lng == 0.0))
                || images.isEmpty()
                || desc.isNullOrEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui l\u00f2ng nh\u1eadp \u0111\u1ea7y \u0111\u1ee7 c\u00e1c th\u00f4ng tin b\u1eaft bu\u1ed9c", requireActivity()))
        } else {

            // Arguments are positional, so their order must match createHostel's parameter list;
            // the single price value is passed twice in a row.
            viewModel.createHostel(
                    images, videos, name, type, typeRent, price, price,
                    province?.provinceid ?: "", district?.districtid ?: "", ward?.wardid
                    ?: "", lat, lng, amenityIds, policyIds, amenityNames, policyNames
                    , address ?: "", desc ?: "", owner_name, owner_phone)

        }
        // A new observer is attached on every save tap, so repeated taps stack observers on the
        // same LiveData; each tells the list, and the form's own back-stack entry (switchFragment
        // names it by the class) is closed once, whichever observer comes first.
        viewModel?.isCreateHostelSuccess?.observe(viewLifecycleOwner, Observer {
            // Only a true result acts: the opener is told first, then the back stack is popped
            // down to and including the entry named by this class.
            if (it) {
                onCreateSuccessListener?.onCreateSuccess()
                activity?.supportFragmentManager?.popBackStack(javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
    }

    /**
     * Stores the map for onActivityResult and save. When hostel is set, the camera centres on its
     * coordinates with a marker titled by its name, and null coordinates count as 0.0.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        hostel?.let {
            val lat1 = it.lat
            val hostelLat = if (lat1 != null) lat1.toDouble() else 0.0
            val lng1 = it.lng
            val hostelLng = if (lng1 != null) lng1.toDouble() else 0.0
            val latlng = LatLng(hostelLat, hostelLng)
            mMap.addMarker(MarkerOptions().position(latlng).title(it.name))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
        }
    }

    /**
     * True when the list already holds an entry with this server id; entries typed by the user
     * have no id and are never taken for duplicates.
     */
    private fun isTenantAmenity(list: ArrayList<Amenity>, id: Int?): Boolean = id != null && list.any { it.id == id }

    /**
     * Creates the form with no arguments; callers set onCreateSuccessListener on the returned
     * instance.
     */
    companion object {
        fun newInstance() = AddHostelByTenantFragment()
    }
}
