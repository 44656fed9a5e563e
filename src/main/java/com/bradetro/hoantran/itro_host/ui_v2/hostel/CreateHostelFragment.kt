/*
 * Drives a form screen that either creates a hostel, updates an existing one or posts a rental
 * listing, depending on the arguments it was built with. Setup in onActivityCreated wires the view
 * model's LiveData, the map, the amenity and policy lists, the rent-type toggle and the cascading
 * province, district and ward pickers. For an id argument it then loads the hostel and fills the
 * form from it. Images and videos each live in two lists: one mixes server items (which have an
 * id) with newly picked files, and the other holds only the current picker selection; they are
 * merged on each pick and on each resume. save reads the form, validates it and hands the values
 * to the view model's create or update call.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import gun0912.tedimagepicker.builder.TedImagePicker
import kotlinx.android.synthetic.main.fragment_create_hostel.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also acts as the map callback: onMapReady stores the GoogleMap whose camera target save later
 * reads as the hostel's coordinates.
 */
class CreateHostelFragment : BaseFragment2(), OnMapReadyCallback {
    /**
     * onActivityResult matches this code to accept the coordinates returned by
     * AddLocationActivity.
     */
    private val REQUEST_CODE_MAP = 123
    /**
     * Passed to requestPermissions by permissionIfNeeded when asking for storage read access.
     */
    private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100

    /**
     * Everything the image grid shows: images loaded from the server, which carry a non-zero id,
     * followed by newly picked files, whose id is null or 0. save uploads only the latter, by url.
     */
    internal var listImage = ArrayList<Image>()
    /**
     * Only the current picker selection; showMultiImage replaces it and onResume merges it into
     * listImage again.
     */
    private var listImage1 = ArrayList<Image>()
    /**
     * Video counterpart of listImage: server videos with a non-zero id, then new picks.
     */
    private var listVideo = ArrayList<VideoHostel>()
    /**
     * Only the current video selection, replaced by showMultiVideo and merged into listVideo again
     * on resume.
     */
    private var listVideo1 = ArrayList<VideoHostel>()
    var hostelTypes = java.util.ArrayList<ISelectModel>()
    private lateinit var viewModel: CreateHostelViewModel
    internal var imageAdapter: ImageAdapter? = null
    private var videoAdapter: VideoAdapter? = null

    /**
     * Hostel type sent to both createHostel and updateHostel; it defaults to 0 and is set from the
     * loaded detail through setType.
     */
    internal var type: Int = 0

    /**
     * Non-zero means update mode: it is read from the id argument and makes save call updateHostel
     * instead of createHostel.
     */
    private var hostelId = 0
    /**
     * Holds the type argument; when it equals TYPE_POST it turns on listing mode, with a price,
     * product 2 and stricter validation.
     */
    private var typeCreate = ""
    /**
     * Loaded detail, kept so onMapReady can place its marker if the map becomes ready after the
     * data arrives.
     */
    private var hostel: HostelDetail? = null

    /**
     * Null until onMapReady; every map call goes through ?., so markers are skipped without error
     * before then.
     */
    private var mMap: GoogleMap? = null
    /**
     * Amenities and policies shown by their adapters. The loaded detail adds only items with
     * isCheck set, and save skips index 0 of each list.
     */
    var amenities = ArrayList<Amenity>()
    var policies = ArrayList<Amenity>()
    var amenityAdapter: AmenityAdapter? = null
    var policyAdapter: AmenityAdapter? = null
    /**
     * Ids passed unchanged to updateHostel in update mode; createHostel does not receive them.
     */
    var deletedImages = ArrayList<Int>()
    var deletedVideos = ArrayList<Int>()
    /**
     * Coordinates from the location picker or the loaded detail; save overwrites both with the map
     * camera target before sending.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Rent mode, BAO_PHONG or TUNG_NGUOI, set by the two toggle buttons or by the loaded detail;
     * only createHostel receives it.
     */
    private var typeRent: Int = HostelDetail.BAO_PHONG
    internal var onCreateSuccessListener: OnCreateSuccessListener? = null

    companion object {
        private const val ID = "id"
        private const val TYPE = "type"

        /**
         * The value the type argument is compared against to enable listing mode; readable
         * anywhere, but writable only inside the companion.
         */
        var TYPE_POST = "post"
            private set

        /**
         * Create mode: with no arguments, getInt(ID) yields 0, so nothing is loaded and the
         * default labels stay.
         */
        fun newInstance(): CreateHostelFragment {
            return CreateHostelFragment()
        }

        /**
         * Update mode: the id is stored under the same key that ID names, and
         * getHostelDataToUpdate reads it back from there.
         */
        fun newInstance(id: Int): CreateHostelFragment {
            val fragment = CreateHostelFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Listing mode only when the string equals TYPE_POST; any other string leaves the form in
         * plain create mode.
         */
        fun newInstance(type: String): CreateHostelFragment {
            val fragment = CreateHostelFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_hostel, container, false)
    }

    /**
     * Runs after the view is inflated, so the synthetic view references used throughout this
     * method already resolve.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Default labels go in first so that the listing-mode block below and
        // getHostelDataToUpdate can override them.
        getLanguageText()
        viewModel = ViewModelProvider(this).get(CreateHostelViewModel::class.java)
        // Only non-null errors reach resolveError; a null emission is ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, androidx.lifecycle.Observer { t ->
            if (t != null) resolveError(t)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, androidx.lifecycle.Observer { loading ->
            showOrHideProgressDialog(loading)
        })
        // Listing mode relabels the form for a rental post and shows the price field and the
        // required-field markers that match the stricter check in save.
        arguments?.apply {
            if (containsKey(TYPE)) {
                typeCreate = getString(TYPE) ?: ""
                if (typeCreate == TYPE_POST) {
                    txt_title.text = getLanguageValue("LBL_POST_RENT", "Đăng tin cho thuê", requireActivity())
                    btn_save.text = getLanguageValue("LBL_CREATE_LISTING", "Đăng tin", requireActivity())
                    txt_name_title.text = getLanguageValue("LBL_LISTING_TITLE", "Tiêu đề tin đăng", requireActivity())
                    txt_type_rent.text = getLanguageValue("LBL_ROOM_TYPE", "Loại phòng", requireActivity())
                    price_title.visibility = View.VISIBLE
                    edt_price.visibility = View.VISIBLE
                    txt_location_must_have.visibility = View.VISIBLE
                    txt_image_must_have.visibility = View.VISIBLE
                    txt_desc_must_have.visibility = View.VISIBLE
                    edt_name.hint = "Chung cư mini full đồ 29T1 Hoàng Đạo Thúy"
                }
            }
        }
        // The map is a child fragment in this layout; the cast throws if R.id.map is missing or is
        // not a SupportMapFragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The observer is attached before getListHostelType starts the fetch, so the first result
        // is not missed.
        viewModel.hostelTypes.observe(viewLifecycleOwner, HostelTypesObserver(this))
        viewModel.getListHostelType()

        // Both adapters wrap the fragment's own lists, so adding to amenities or policies and then
        // calling notifyDataSetChanged updates them in place.
        amenityAdapter =
            AmenityAdapter(
                amenities,
                true,
                getLanguageValue("LBL_ADD_AMENITIES", "Thêm tiện ích", requireActivity())
            )
        amenityAdapter?.onItemClickListener = AmenityItemClickListener(this)
        rcv_amenity.adapter = amenityAdapter

        policyAdapter =
            AmenityAdapter(
                policies,
                true,
                getLanguageValue("LBL_ADD_POLICIES", "Thêm nội quy", requireActivity())
            )
        policyAdapter?.onItemClickListener = PolicyItemClickListener(this)
        rcv_policy.adapter = policyAdapter

        // The two buttons form a toggle: each sets typeRent, paints itself orange and paints the
        // other grey. The same styling is repeated when a loaded hostel is applied.
        btn_bao_phong.setOnClickListener {
            typeRent = HostelDetail.BAO_PHONG
            btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_orange)
            btn_ktx.setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.apply {
                img_bao_phong.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                txt_bao_phong.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                txt_bao_phong_detail.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                img_ktx.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_ktx.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                txt_ktx_detail.setTextColor(ContextCompat.getColor(this, R.color.grey500))
            }
        }
        btn_ktx.setOnClickListener {
            typeRent = HostelDetail.TUNG_NGUOI
            btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_grey)
            btn_ktx.setBackgroundResource(R.drawable.bg_stroke_orange)
            context?.apply {
                img_bao_phong.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_bao_phong.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                txt_bao_phong_detail.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                img_ktx.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                txt_ktx.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                txt_ktx_detail.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
            }
        }
        // Sends the current coordinates, 0.0 when none exist yet, so the picker can start there;
        // its result arrives in onActivityResult.
        btn_select_location.setOnClickListener {
            val intent = Intent(context, AddLocationActivity::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            startActivityForResult(intent, REQUEST_CODE_MAP)
        }
        // The pickers cascade: a district needs a province, a ward needs a district, and choosing
        // a higher level clears the lower ones.
        txt_province.setOnClickListener { selectProvince() }
        txt_district.setOnClickListener { selectDistrict() }
        txt_ward.setOnClickListener { selectWard() }

        // Must run after the adapters above exist, because its observer notifies amenityAdapter
        // and policyAdapter.
        getHostelDataToUpdate()

        btn_save.setOnClickListener { save() }

        btn_back.setOnClickListener(CloseButtonClickListener(this))
    }


    /**
     * Rebuilds both adapters from listImage1 and listVideo1 each time the fragment resumes.
     * Items that already have an id, such as images loaded from the server, are kept, and the
     * picked items are placed after them.
     */
    override fun onResume() {
        super.onResume()
        listImage.removeAll { it.id == null || it.id == 0 }
        listImage.addAll(listImage1)

        // A fresh adapter on each resume, bound to the current listImage instance, so a list
        // swapped in by setListImage is shown only after this runs.
        imageAdapter = ImageAdapter(listImage, true, true)
        imageAdapter?.onItemClickListener = ImageItemClickListener(this)
        rcv_image.adapter = imageAdapter

        listVideo.removeAll { it.id == null || it.id == 0 }
        listVideo.addAll(listVideo1)

        videoAdapter = VideoAdapter(listVideo, true)
        videoAdapter?.onItemClickListener = VideoItemClickListener(this)
        rcv_video.adapter = videoAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK) {
            view_map.visibility = View.VISIBLE
            // Missing data or missing extras fall back to 0.0. Each accepted result adds another
            // marker without removing the earlier ones.
            lat = data?.getDoubleExtra(Const.LAT, 0.0) ?: 0.0
            lng = data?.getDoubleExtra(Const.LNG, 0.0) ?: 0.0
            val sydney = LatLng(lat, lng)
            mMap?.addMarker(MarkerOptions().position(sydney))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f))
        }
    }

    /**
     * Current picker selection, handed back to TedImagePicker so the picker reopens with these
     * items preselected.
     */
    internal var selectedUriList: List<Uri>? = null
    /**
     * Video counterpart of selectedUriList, set by showMultiVideo.
     */
    var selectedUriVideoList: List<Uri>? = null

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    /**
     * Opens the multi-image picker only when CAMERA is granted. Otherwise it asks for CAMERA with
     * a rationale under Const.RC_CAMERA_PERM and opens nothing on this call.
     */
    fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener(CameraTaskErrorLogger)
                .selectedUri(selectedUriList)
                .startMultiImage { showMultiImage(it) }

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
     * The picker returns the whole selection each time, so listImage1 is replaced rather than
     * appended to. The picked file's path is stored as the image url. The selection is also kept
     * so the next picker opens with it preselected.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        listImage1.clear()
        uriList.forEach {
            val image = Image()
            // content uris are resolved to a file path through Toolbox; any other scheme, such as
            // file, uses the uri's path directly.
            image.url = if (it.scheme == "content") Toolbox.getRealPathFromURI(it, context) else it.path
            listImage1.add(image)
        }

        listImage.removeAll { it.id == null || it.id == 0 }
        listImage.addAll(listImage1)
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * Same merge as showMultiImage, for videos: the new selection replaces listVideo1, and
     * listVideo keeps the server videos (non-zero id) followed by the new picks.
     */
    fun showMultiVideo(uriList: List<Uri>) {
        selectedUriVideoList = uriList
        listVideo1.clear()
        uriList.forEach {
            val video = VideoHostel()
            video.url = if (it.scheme == "content") Toolbox.getRealPathFromURI(it, context) else it.path
            listVideo1.add(video)
        }

        listVideo.removeAll { it.id == null || it.id == 0 }
        listVideo.addAll(listVideo1)
        videoAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns true when a storage-read request was just issued. Returns false when the permission
     * is already granted, or below API level M where no runtime check runs. A null context makes
     * the comparison unequal, so a request is issued in that case too.
     */
    fun permissionIfNeeded(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.context?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                )
                return true
            }
        }
        return false
    }

    /**
     * Reads the id argument, which is 0 when absent. In update mode it starts the detail fetch and
     * relabels the form; in the other modes the map preview stays hidden until a location is
     * picked.
     */
    private fun getHostelDataToUpdate() {
        arguments?.apply {
            hostelId = getInt(ID)
            if (hostelId != 0) {
                viewModel.getHostelDetail(hostelId)
                btn_save.text = getLanguageValue("LBL_UPDATE_HOSTEL", "Cập nhật nhà", requireActivity())
                txt_title.text = getLanguageValue("LBL_UPDATE_HOSTEL", "Cập nhật nhà", requireActivity())
                // Rent mode cannot be changed on update, which matches updateHostel taking no
                // typeRent.
                txt_type_rent.visibility = View.GONE
                type_rent.visibility = View.GONE
            }
        }
        if (hostelId == 0)
            view_map.visibility = View.GONE
        // Registered in every mode, but only update mode starts a fetch that feeds it.
        viewModel.hostel.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            hostel = it
            it.images?.apply {
                // Server images carry ids, so they survive the id-based removals in onResume and
                // showMultiImage and are not uploaded again by save.
                getListImage().addAll(this)
            }
            getImageAdapter()?.notifyDataSetChanged()

            it.videos?.apply {
                getListVideo().addAll(this)
            }
            getVideoAdapter()?.notifyDataSetChanged()
            edt_name.setText(it.name)
            // One detail value feeds both the hostel type and the toggle below: TUNG_NGUOI selects
            // the dormitory styling, and any other value, null included, selects BAO_PHONG.
            setType(it.type ?: 0)
            txt_hostel_type.text = it.hostelTypeName
            if (it.type == HostelDetail.TUNG_NGUOI) {
                typeRent = HostelDetail.TUNG_NGUOI
                btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_grey)
                btn_ktx.setBackgroundResource(R.drawable.bg_stroke_orange)
                context?.apply {
                    img_bao_phong.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                    txt_bao_phong.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    txt_bao_phong_detail.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    img_ktx.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                    txt_ktx.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                    txt_ktx_detail.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_orange
                        )
                    )
                }
            } else {
                typeRent = HostelDetail.BAO_PHONG
                btn_bao_phong.setBackgroundResource(R.drawable.bg_stroke_orange)
                btn_ktx.setBackgroundResource(R.drawable.bg_stroke_grey)
                context?.apply {
                    img_bao_phong.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                    txt_bao_phong.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                    txt_bao_phong_detail.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_orange
                        )
                    )
                    img_ktx.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                    txt_ktx.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    txt_ktx_detail.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                }
            }
            edt_desc.setText(it.desc)
            edt_address.setText(it.address)

            // Region objects are rebuilt only when a ward id exists. That lets the region check in
            // save pass, and lets selectDistrict and selectWard open without picking again.
            // Otherwise the user must pick all three.
            if (!it.wardId.isNullOrEmpty()) {
                val province = Province()
                province.name = it.provinceName
                province.provinceid = it.provinceId
                this.province = province
                txt_province.text = it.provinceName

                val district = District()
                district.name = it.districtName
                district.districtid = it.districtId
                this.district = district
                txt_district.text = it.districtName

                val ward = Ward()
                ward.wardid = it.wardId
                ward.name = it.wardName
                this.ward = ward
                txt_ward.text = it.wardName
            }
            // A marker is placed only when both coordinates are non-zero and the map is already
            // ready; if the map comes later, onMapReady places it from the stored hostel.
            lat = it.lat?.toDouble() ?: 0.0
            lng = it.lng?.toDouble() ?: 0.0
            if (lat != 0.0 && lng != 0.0) {
                val sydney = LatLng(lat, lng)
                mMap?.addMarker(MarkerOptions().position(sydney).title(it.name))
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f))
            }
            // Only checked items are shown, appended after whatever the lists already hold.
            it.amenities?.apply {
                for (amenity in this) {
                    if (amenity.isCheck) {
                        this@CreateHostelFragment.amenities.add(amenity)
                    }
                }
            }
            amenityAdapter?.notifyDataSetChanged()

            it.policies?.apply {
                for (amenity in this) {
                    if (amenity.isCheck) {
                        this@CreateHostelFragment.policies.add(amenity)
                    }
                }
            }
            policyAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * The selected region. A null value means not chosen yet, which blocks save and the picker one
     * level down.
     */
    private var province: Province? = null
    private var district: District? = null
    private var ward: Ward? = null

    /**
     * A new province invalidates the district and ward that belonged to the previous one, so both
     * are cleared along with their labels.
     */
    private fun selectProvince() {
        val provinceFragment: ListProvinceFragment = ListProvinceFragment()
        provinceFragment.setOnProvinceSelectListener(object : ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province: Province) {
                this@CreateHostelFragment.province = province
                txt_province.text = province.name
                this@CreateHostelFragment.district = null
                txt_district.text = ""
                this@CreateHostelFragment.ward = null
                txt_ward.text = ""
            }
        })
        provinceFragment.show(childFragmentManager, null)
    }

    private fun selectDistrict() {
        if (province != null) {
            val districtFragment: ListDistrictFragment =
                ListDistrictFragment.newInstance(province?.provinceid ?: "")
            districtFragment.onDistrictSelectListener = (object :
                ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district: District) {
                    this@CreateHostelFragment.district = district
                    // This label puts a localized district prefix before the name, while the
                    // province label and the labels filled from a loaded detail show the bare
                    // name.
                    txt_district.text = "${getLanguageValue("LBL_DISTRICT","Quận/Huyện",requireActivity())} ${district.name}"
                    this@CreateHostelFragment.ward = null
                    txt_ward.text = ""
                }
            })
            districtFragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE", "Vui lòng chọn tỉnh/thành phố trước", requireActivity()))
        }
    }

    /**
     * Requires a district, because the ward list is fetched by its districtid; a new ward leaves
     * the province and district as they are.
     */
    private fun selectWard() {
        if (district != null) {
            val districtFragment = ListWardFragment.newInstance(district?.districtid ?: "")
            districtFragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward: Ward) {
                    this@CreateHostelFragment.ward = ward
                    txt_ward.text = "${getLanguageValue("LBL_WARD","Xã/Phường",requireActivity())} ${ward.name}"
                }
            }
            districtFragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui lòng chọn quận/huyện trước", requireActivity()))
        }
    }


    /**
     * SAVE DATA
     * To create or update
     */
    private fun save() {
        // Text is read as typed, with no trimming, so input made only of spaces still passes the
        // emptiness checks below.
        val name = edt_name.text.toString()
        val address = edt_address.text.toString()
        val desc = edt_desc.text.toString()
        // Coordinates come from the map camera target, not from the stored lat and lng. After a
        // pick the camera sits on the marker, so they match unless the user panned; with no map
        // yet, both become 0.0.
        lat = mMap?.cameraPosition?.target?.latitude ?: 0.0
        lng = mMap?.cameraPosition?.target?.longitude ?: 0.0

        val userRental = ArrayList<Int>()
        val userRentalText = ArrayList<String>()
        // Index 0 is skipped. Of the remaining items, those with id null or 0 are sent by name and
        // the others by id. Example: [X, Wifi(id 0), Parking(id 7)] gives userRentalText [Wifi]
        // and userRental [7].
        for (i in 0 until amenities.size) if (i != 0)
            if (amenities[i].id == null || amenities[i].id == 0) userRentalText.add(
                amenities[i].name ?: ""
            )
            else userRental.add(amenities[i].id ?: 0)
        val rules = ArrayList<Int>()
        val ruleText = ArrayList<String>()
        // Same split for policies: index 0 is skipped, unsaved rules go by name into ruleText and
        // saved ones go by id into rules.
        for (i in 0 until policies.size) if (i != 0)
            if (policies[i].id == null || policies[i].id == 0) ruleText.add(
                policies[i].name ?: ""
            )
            else rules.add(policies[i].id ?: 0)
        // Only new picks are sent, as file paths; server images with a non-zero id are left out,
        // and a null url becomes an empty string.
        val images = ArrayList<String>()
        for (i in 0 until listImage.size) if (listImage[i].id == null || listImage[i].id == 0) images.add(
            listImage[i].url ?: ""
        )

        val videos = ArrayList<String>()
        for (i in 0 until listVideo.size) if (listVideo[i].id == null || listVideo[i].id == 0) videos.add(
            listVideo[i].url ?: ""
        )

        // Listing mode sends product 2 and the price read from edt_price; the other modes send
        // null for both.
        var price: Long? = null
        var product: Int? = null
        if (this.typeCreate == TYPE_POST) {
            product = 2
            price = edt_price.money
        }

        // The base rule requires name, province, district, ward and address. Listing mode also
        // needs a location that is not 0.0,0.0, at least one newly picked image and a description.
        // After that, hostelId decides between create and update.
        if (name.isNotEmpty() && province != null && district != null && ward != null && address.isNotEmpty()) {
            if (this.typeCreate == TYPE_POST && ((lat == 0.0 && lng == 0.0) || images.isEmpty() || desc.isEmpty())) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            } else if (hostelId == 0) {
                viewModel.createHostel(
                    product,
                    images,
                    videos,
                    name,
                    type,
                    typeRent,
                    price,
                    province?.provinceid ?: "",
                    district?.districtid ?: "",
                    ward?.wardid ?: "",
                    lat,
                    lng,
                    userRental,
                    rules,
                    userRentalText,
                    ruleText,
                    address,
                    desc
                )
            } else {
                // Unlike createHostel, the update call leaves out product and typeRent and adds
                // the deleted image and video ids.
                viewModel.updateHostel(
                    hostelId,
                    images,
                    videos,
                    name,
                    type,
                    price,
                    province?.provinceid ?: "",
                    district?.districtid ?: "",
                    ward?.wardid ?: "",
                    lat,
                    lng,
                    userRental,
                    rules,
                    userRentalText,
                    ruleText,
                    address,
                    desc,
                    deletedImages,
                    deletedVideos
                )
            }
        } else toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))

        // These observers are replaced on every save press, including presses that fail
        // validation. They are null-safe because the view model may not have created the LiveData
        // yet.
        viewModel.isCreateHostelSuccess?.removeObservers(viewLifecycleOwner)
        viewModel.isUpdateSuccess?.removeObservers(viewLifecycleOwner)
        viewModel.isCreateHostelSuccess?.observe(
            viewLifecycleOwner,
            SaveSuccessObserver(this)
        )
        viewModel.isUpdateSuccess?.observe(viewLifecycleOwner, CreateHostelSaveObserver(this))
    }

    /**
     * Covers the case where the detail arrived before the map: hostel is already set, so its
     * marker is placed as soon as the map exists.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        hostel?.apply {
            val sydney = LatLng(lat?.toDouble() ?: 0.0, lng?.toDouble() ?: 0.0)
            mMap?.addMarker(MarkerOptions().position(sydney).title(name))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f))
        }
    }

    fun getREQUEST_CODE_MAP(): Int {
        return REQUEST_CODE_MAP
    }

    /**
     * Returns the live list, not a copy; the hostel observer appends server images to it directly.
     */
    fun getListImage(): ArrayList<Image> {
        return listImage
    }

    /**
     * Replaces the reference only; the current imageAdapter keeps showing the old list until
     * onResume builds a new one.
     */
    fun setListImage(listImage: ArrayList<Image>) {
        this.listImage = listImage
    }

    fun getListImage1(): ArrayList<Image> {
        return listImage1
    }

    fun setListImage1(listImage1: ArrayList<Image>) {
        this.listImage1 = listImage1
    }

    fun getListVideo(): ArrayList<VideoHostel> {
        return listVideo
    }

    /**
     * Replaces the reference only; videoAdapter is rebuilt on the new list at the next onResume.
     */
    fun setListVideo(listVideo: ArrayList<VideoHostel>) {
        this.listVideo = listVideo
    }

    fun getListVideo1(): ArrayList<VideoHostel> {
        return listVideo1
    }

    fun setListVideo1(listVideo1: ArrayList<VideoHostel>) {
        this.listVideo1 = listVideo1
    }

    fun getImageAdapter(): ImageAdapter? {
        return imageAdapter
    }

    fun setImageAdapter(imageAdapter: ImageAdapter?) {
        this.imageAdapter = imageAdapter
    }

    fun getVideoAdapter(): VideoAdapter? {
        return videoAdapter
    }

    fun setVideoAdapter(videoAdapter: VideoAdapter?) {
        this.videoAdapter = videoAdapter
    }

    fun getType(): Int {
        return type
    }

    /**
     * Called with the loaded detail's type; whatever is stored here is what save sends as the
     * hostel type.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun getOnCreateSuccessListener(): OnCreateSuccessListener? {
        return onCreateSuccessListener
    }

    fun setOnCreateSuccessListener(onCreateSuccessListener: OnCreateSuccessListener?) {
        this.onCreateSuccessListener = onCreateSuccessListener
    }

    /**
     * Single-method callback held in onCreateSuccessListener and set through
     * setOnCreateSuccessListener.
     */
    interface OnCreateSuccessListener {
        fun onCreateSuccess()
    }

    /**
     * Each label comes from getLanguageValue with a key and a Vietnamese fallback. This runs first
     * in onActivityCreated, so labels set later for a mode replace these.
     */
    private fun getLanguageText() {
        txt_title.text = getLanguageValue("LBL_CREATE_HOSTEL", "Tạo nhà", requireActivity())
        txt_b1.text = getLanguageValue("LBL_HOSTEL_INFORMATION", "Thông tin nhà", requireActivity())
        tvChoose.text = getLanguageValue("LBL_PLEASE_FILL_ALL_INFORMATION_BELOW", "Vui lòng chọn đầy đủ các thông tin dưới đây", requireActivity())
        txt_name_title.text = getLanguageValue("LBL_HOSTEL_NAME", "Tên nhà", requireActivity())
        tvTypeHouse.text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        // txt_type_rent gets a payment-method label here, which listing mode replaces with a
        // room-type label.
        txt_type_rent.text = getLanguageValue("LBL_PAYMENT_METHOD", "Hình thức thanh toán", requireActivity())
        txt_bao_phong.text = getLanguageValue("LBL_TYPE_RENT_ROOM", "Phòng trọ", requireActivity())
        txt_bao_phong_detail.text = getLanguageValue("LBL_PRICE_BY_ROOM", "Tính tiền theo phòng.\nChỉ có 1 hợp đồng tại 1 thời điểm", requireActivity())
        txt_ktx.text = getLanguageValue("LBL_TYPE_RENT_DORM", "Ký túc xá", requireActivity())
        txt_ktx_detail.text = getLanguageValue("LBL_PRICE_BY_PERSON", "Tính tiền theo giường.\nMỗi khách thuê 1 hợp đồng riêng biệt", requireActivity())
        tvPrice.text = getLanguageValue("LBL_PRICE", "Giá", requireActivity())
        txt_b2.text = getLanguageValue("LBL_ADDRESS_INFORMATION", "Thông tin địa chỉ", requireActivity())
        tvInputAddress.text = getLanguageValue("LBL_PLEASE_SELECT_ADDRESS_INFOR", "Nhập địa chỉ để khách tìm thấy nhà của bạn ", requireActivity())
        tvProvince.text = getLanguageValue("LBL_PROVINCE", "Tỉnh/Thành phố", requireActivity())
        tvDistrict.text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        tvWard.text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        addressDetail.text = getLanguageValue("LBL_ADDRESS_DETAIL", "Địa chỉ chi tiết", requireActivity())
        txt_location_title.text = getLanguageValue("LBL_SELECT_COORDINATE", "Vị trí trên bản đồ", requireActivity())
        btn_select_location.text = getLanguageValue("LBL_SELECT", "Chọn", requireActivity())
        txt_b3.text = getLanguageValue("LBL_DETAIL_INFORMATION", "Thông tin chi tiết", requireActivity())
        tvProvide.text = getLanguageValue("LBL_PRIVIDE_ALL_INFORMATION", "Cung cấp thông tin để khách tìm nhà nhìn thấy ", requireActivity())
        tvImage.text = getLanguageValue("LBL_IMAGES", "Hình ảnh", requireActivity())
        tvVideo.text = getLanguageValue("LBL_VIDEO", "Video", requireActivity())
        tvDetailDescription.text = getLanguageValue("LBL_DETAIL_DESCRIPTIONS", "Mô tả chi tiết(Tối thiểu 100 ký tự)", requireActivity())
        txt_b4.text= getLanguageValue("LBL_AMENITIES_AND_POLICIES", "Tiện ích & nội quy", requireActivity())
        tvChoosePolicie.text = getLanguageValue("LBL_AMENITIES_AND_POLICIES", "Chọn tiện ích và nội quy", requireActivity())
        btn_save.text = getLanguageValue("LBL_CREATE_HOSTEL", "Tạo nhà", requireActivity())
    }
}
