/*
 * Edits an existing room post: it reads a post id from its arguments, loads that post through
 * UpdatePostViewModel, and fills the form fields, the media list and the map from it. Province,
 * district and ward are chosen in that order through picker dialogs, and a province or district
 * choice clears the levels below it. Coordinates come from the loaded post, from
 * AddLocationActivity results, or from the map camera at save time. New photos come from
 * ImagePicker and join the server media in listImage, which MediaAdapter shows. After a successful
 * update, a dialog offers to continue or to close, and both paths notify onUpdateSuccessListener
 * and then leave the screen.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui_find_room.home.MediaAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.AddLocationActivity
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import pub.devrel.easypermissions.EasyPermissions

/**
 * A bottom-up fragment that is also the map callback, so mMap exists only after onMapReady has
 * run; every other use of the map checks for this first, or waits for a location result.
 */
class UpdatePostFragment : BaseFragmentBottomUp(), OnMapReadyCallback {
    /**
     * Request code for AddLocationActivity. The image picker uses its own code, 553, and its
     * result is recognised by ImagePicker.shouldHandle rather than by comparing codes.
     */
    val REQUEST_CODE_MAP = 123
    /**
     * The same list instance is handed to MediaAdapter, so changing it and then calling
     * notifyDataSetChanged updates the grid. Entries whose id is null or 0 are local files picked
     * here, and the others come from the server.
     */
    var listImage = ArrayList<Post.Media>()
    var listImage1 = ArrayList<Post.Media>()
    internal var hostelTypes = ArrayList<ISelectModel>()
    private var amenities = ArrayList<Amenity>()
    private var policies = ArrayList<Amenity>()
    /**
     * Passed unchanged to updateHostel at save.
     */
    internal var deletedImages = arrayListOf<Int>()
    private var typeCreate = ""
    /**
     * Together with district and province, these are set either from the loaded post or from the
     * picker dialogs. Save refuses to send while any of the three is null.
     */
    private var ward: Ward? = null
    private var district: District? = null
    private var province: Province? = null
    private lateinit var viewModel: UpdatePostViewModel
    /**
     * Read from the arguments. While it stays 0, no post is requested.
     */
    private var postId = 0
    /**
     * Taken from the loaded post (0 when the post has none) and sent back unchanged on save.
     */
    var type = 0
    private var post: Post? = null
    private lateinit var mMap: GoogleMap
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null
    private var selectedUriList: List<Uri>? = null
    var imageAdapter: MediaAdapter? = null
    /**
     * lat and lng are 0.0 until a post or a location result provides them. Save needs at least one
     * of them to be non-zero.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0

    /**
     * Holds the last selection returned by the picker. It is handed back to the picker as origin,
     * and it is cleared and refilled on each result.
     */
    private val images = ArrayList<Image>()

    interface OnUpdateSuccessListener {
        fun onSuccess()
    }

    /**
     * Each access builds a new picker configuration. It allows multi-select with the camera
     * enabled, excludes videos, allows up to 999 images, and starts from the current images
     * selection.
     */
    private val imagePicker: ImagePicker
        get() {
            return ImagePicker.create(this@UpdatePostFragment)
                    .language("en") // Set image picker language
                    .theme(R.style.ImagePickerTheme)
                    .returnMode(ReturnMode.NONE) // set whether pick and / or camera action should return immediate result or not.
                    .folderMode(false) // folder mode
                    .includeVideo(false) // include video
                    .onlyVideo(false) // only video
                    .toolbarArrowColor(Color.RED) // set toolbar arrow up color
                    .toolbarFolderTitle("Folder") // folder selection title
                    .toolbarImageTitle("Tap to select") // image selection title
                    .toolbarDoneButtonText("DONE") // done button text
                    .multi()
                    .origin(images)
                    .limit(999) // max images can be selected
                    .showCamera(true) // show camera or not
                    .imageDirectory("Camera") // directory name for captured image
                    .imageFullDirectory(Environment.getExternalStorageDirectory().path) // can be full path
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_post, container, false)
    }

    /**
     * The view already exists here, so getTextLanguage and the requireView lookups work. The view
     * model must be created before any observer is attached, and imageAdapter must exist before
     * getPostToUpdate so that loaded media reach the grid.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(UpdatePostViewModel::class.java)
        // Null error values are ignored, and any other value goes to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map loads asynchronously, and onMapReady may run before or after the post arrives,
        // so both places draw the post marker.
        mapFragment.getMapAsync(this)

        imageAdapter = MediaAdapter(listImage, true, true)
        imageAdapter?.onItemClickListener = MediaItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter
        // The observer is attached before the list is requested, so the result of
        // getListHostelType is not missed.
        viewModel.hostelTypes.observe(viewLifecycleOwner, HostelTypesObserver(this))
        viewModel.getListHostelType()

        // The current coordinates (0.0 when none are set) are sent as the extras lat and lng. The
        // chosen point comes back in onActivityResult under REQUEST_CODE_MAP.
        requireView().findViewById<TextView>(R.id.btn_select_location).setOnClickListener {
            val intent = Intent(context, AddLocationActivity::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            startActivityForResult(intent, REQUEST_CODE_MAP)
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

        getPostToUpdate()

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            save()
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(BackClickListener(this))

    }

    /**
     * Sets every label, hint and the save button text by passing a key and a Vietnamese text to
     * getLanguageValue.
     */
    private fun getTextLanguage() {
        val context = requireActivity()
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_UPDATE_POSTING", "Cập nhật tin đăng", context)
        requireView().findViewById<TextView>(R.id.txt_b1).text = getLanguageValue("LBL_HOSTEL_INFORMATION", "Thông tin nhà", context)
        requireView().findViewById<TextView>(R.id.tvChoose).text = getLanguageValue("LBL_PLEASE_FILL_ALL_INFORMATION_BELOW", "Vui lòng chọn đầy đủ các thông tin dưới đây", context)
        requireView().findViewById<TextView>(R.id.txt_name_title).text = getLanguageValue("LBL_HOSTEL_NAME", "Tên nhà", context)
        requireView().findViewById<TextView>(R.id.tvTypeHouse).text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", context)
        requireView().findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", context)
        requireView().findViewById<TextView>(R.id.txt_b2).text = getLanguageValue("LBL_ADDRESS_INFORMATION", "Thông tin địa chỉ", context)
        requireView().findViewById<TextView>(R.id.tvInputAddress).text = getLanguageValue("LBL_PLEASE_SELECT_ADDRESS_INFOR", "Nhập địa chỉ để khách tìm thấy nhà của bạn ", context)
        requireView().findViewById<TextView>(R.id.tvProvince).text = getLanguageValue("LBL_PROVINCE", "Tỉnh/Thành phố", context)
        requireView().findViewById<TextView>(R.id.tvDistrict).text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", context)
        requireView().findViewById<TextView>(R.id.tvWard).text = getLanguageValue("LBL_WARD", "Xã/Phường", context)
        requireView().findViewById<TextView>(R.id.tvAddressDetail).text = getLanguageValue("LBL_ADDRESS_DETAIL", "Địa chỉ chi tiết", context)
        requireView().findViewById<TextView>(R.id.txt_location_title).text = getLanguageValue("LBL_SELECT_COORDINATE", "Vị trí trên bản đồ", context)
        requireView().findViewById<TextView>(R.id.btn_select_location).text = getLanguageValue("LBL_SELECT", "Chọn", context)
        requireView().findViewById<TextView>(R.id.txt_b3).text = getLanguageValue("LBL_DETAIL_INFORMATION", "Thông tin chi tiết", context)
        requireView().findViewById<TextView>(R.id.tvProvide).text = getLanguageValue("LBL_PRIVIDE_ALL_INFORMATION", "Cung cấp thông tin để khách tìm nhà nhìn thấy ", context)
        requireView().findViewById<TextView>(R.id.tvImage).text = getLanguageValue("LBL_IMAGES", "Hình ảnh", context)
        requireView().findViewById<TextView>(R.id.tvDescription).text = getLanguageValue("LBL_DETAIL_DESCRIPTIONS", "Mô tả chi tiết(Tối thiểu 100 ký tự)", context)
        requireView().findViewById<EditText>(R.id.edt_desc).hint = getLanguageValue("LBL_HOSTEL_DESCRIPTION_EXAMPLE", "- Nhà đẹp mới hoàn thiện, không chung chủ.\\n-Gần trường đại học, xung quanh có chợ dân sinh giá rẻ, bến xe bus cách 100m.\\n-Các tiện ích đầy đủ: điều hòa, nóng lạnh, giường, tủ chỉ việc mang quần áo vào ở.\\n-Điện nước tính giá dân, phù hợp gia đình, người đi làm", context)
        requireView().findViewById<Button>(R.id.btn_save).text = getLanguageValue("LBL_UPDATE", "Cập nhật", context)
    }

    /**
     * Only the CAMERA permission is checked here.
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
    }

    /**
     * When the permission is already granted, the picker opens at once. Otherwise the permission
     * is requested with Const.RC_CAMERA_PERM and the storage rationale string.
     */
    fun cameraTask() {
        if (hasCameraPermission()) {
            startWithIntent()
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_read_and_write_to_storage),
                    Const.RC_CAMERA_PERM, Manifest.permission.CAMERA)
        }
    }

    private fun startWithIntent() {
        val intent = imagePicker.getIntent(requireActivity())
        startActivityForResult(intent, 553)
    }

    /**
     * The two branches are independent checks: one handles the location screen result, and the
     * other handles the image picker result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK) {
            // The map container is made visible only once a location has been chosen here.
            requireView().findViewById<RelativeLayout>(R.id.view_map).visibility = View.VISIBLE
            // A missing intent or extra falls back to 0.0, which save treats as no location when
            // both values are 0.0.
            lat = data?.getDoubleExtra(Const.LAT, 0.0) ?: 0.0
            lng = data?.getDoubleExtra(Const.LNG, 0.0) ?: 0.0

            val latLng = LatLng(lat, lng)
            mMap.addMarker(MarkerOptions().position(latLng))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

        }
        // Example: three server media and two earlier picks are shown, and the user now returns
        // four images. The two picks are dropped and the four are appended, so the grid shows 3 +
        // 4 = 7 items.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images

            images.clear()
            images.addAll(ImagePicker.getImages(data)!!)
            // Earlier picks (no id or id 0) are removed from the list, as the picker returns them again.
            listImage.removeAll { p -> p.id == null || p.id == 0 }
            for (bitmap in images) {
                // Only the file path is kept. The id stays unset, which marks the item as new for
                // save.
                val m = Post.Media(media = bitmap.path)
                listImage.add(m)
            }
            imageAdapter?.notifyDataSetChanged()
        }
    }

    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        for( p in listImage ){
            if( p.id == 0){
                listImage.remove(p)
            }
        }
        for (uri in uriList) {
            val m = Post.Media(media = uri.path)
            this.listImage.add(m)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * The post observer is registered even when postId is 0. In that case no request is made, so
     * the observer only fires if the view model publishes a post some other way.
     */
    private fun getPostToUpdate() {
        postId = arguments?.getInt(ID) ?: 0
        if (postId != 0) {
            viewModel.getPostDetail(postId)
        }
        viewModel.post.observe(viewLifecycleOwner, Observer {
            post = it
            // Server media are appended to listImage, after any images already picked.
            it.medias?.let { it1 -> listImage.addAll(it1) }
            imageAdapter?.notifyDataSetChanged()
            requireView().findViewById<EditText>(R.id.edt_name).setText(it.title)
            type = it.type ?: 0
            // The price is written as its toString text, and MoneyInputEditText parses it back
            // into money at save.
            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).setText(it.price.toString())
            requireView().findViewById<EditText>(R.id.edt_desc).setText(it.content)
            requireView().findViewById<EditText>(R.id.edt_address).setText(it.address)
            // The three address levels are rebuilt from the post's flat fields only when wardId is
            // non-empty. Otherwise they stay null, and the user must pick them before save will
            // proceed.
            if (!it.wardId.isNullOrEmpty()) {
                val p = Province()
                p.name = it.provinceName
                p.provinceid = it.provinceId
                province = p
                requireView().findViewById<TextView>(R.id.txt_province).text = it.provinceName
                val d = District()
                d.name = it.districtName
                d.districtid = it.districtId
                district = d
                requireView().findViewById<TextView>(R.id.txt_district).text = it.districtName
                val w = Ward()
                w.wardid = it.wardId
                w.name = it.wardName
                ward = w
                requireView().findViewById<TextView>(R.id.txt_ward).text = it.wardName
            }
            // Missing coordinates become 0.0, which the check below and save both treat as unset.
            lat = it.lat ?: 0.0
            lng = it.lng ?: 0.0
            // A marker is drawn only when both coordinates are non-zero and the map is ready;
            // otherwise onMapReady draws it.
            if (lat != 0.0 && lng != 0.0 && ::mMap.isInitialized) {
                val sydney = LatLng(lat, lng)
                mMap.addMarker(MarkerOptions().position(sydney).title(it.title))
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f))
            }
        })
        // Each loading value is passed to showOrHideProgressDialog.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
    }

    /**
     * A new province invalidates the district and ward chosen under the old one, so both are
     * cleared in the fields and in the labels.
     */
    private fun selectProvince() {
        val fragment = ListProvinceFragment()
        fragment.setOnProvinceSelectListener(object : ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province_: Province) {
                province = province_
                requireView().findViewById<TextView>(R.id.txt_province).text = province_.name
                district = null
                requireView().findViewById<TextView>(R.id.txt_district).text = ""
                ward = null
                requireView().findViewById<TextView>(R.id.txt_ward).text = ""
            }
        })

        fragment.show(childFragmentManager, null)
    }

    private fun selectDistrict() {
        // The district list is keyed by provinceid, so a province is required first; otherwise a
        // toast asks for one.
        if (province != null) {
            val fragment = ListDistrictFragment.newInstance(province?.provinceid
                    ?: "")
            fragment.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district_: District) {
                    district = district_
                    requireView().findViewById<TextView>(R.id.txt_district).text = district_.name
                    // Changing the district clears the ward, because the ward list depends on
                    // districtid.
                    ward = null
                    requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                }

            }
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE", "Vui lòng chọn tỉnh/thành phố trước", requireActivity()))
        }
    }

    private fun selectWard() {
        // The ward list is keyed by districtid, so a district is required first; otherwise a toast
        // asks for one.
        if (district != null) {
            val fragment = ListWardFragment.newInstance(district?.districtid ?: "")
            fragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward_: Ward) {
                    ward = ward_
                    requireView().findViewById<TextView>(R.id.txt_ward).text = ward_.name
                }
            }
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui lòng chọn quận/huyện trước", requireActivity()))
        }
    }

    private fun save() {
        val name = requireView().findViewById<EditText>(R.id.edt_name).text.toString()
        val address = requireView().findViewById<EditText>(R.id.edt_address).text.toString()
        val desc = requireView().findViewById<EditText>(R.id.edt_desc).text.toString()
        // mMap is lateinit and only set in onMapReady, so before the map has loaded the
        // coordinates already held are kept.
        val c = if (::mMap.isInitialized) mMap.cameraPosition else null

        // The coordinates saved are the camera centre, not the marker, so panning the map before
        // saving changes them. When the map has not loaded, the held lat and lng are kept.
        lat = c?.target?.latitude ?: lat
        lng = c?.target?.longitude ?: lng

        val listAmenity = ArrayList<Int>()
        val listAmenityName = ArrayList<String>()
        // Index 0 is always skipped. Entries with an id are sent by id, and the others by name;
        // for example, [first, {id 5}, {id 0, name "A"}] gives listAmenity [5] and listAmenityName
        // ["A"].
        for( i in amenities.indices){
            if( i == 0 ) continue
            if( amenities[i].id == null  || amenities[i].id == 0 ){
                listAmenityName.add(amenities[i].name ?: "")
                continue
            }
            listAmenity.add(amenities[i].id ?: 0)
        }

        val listPolicy = ArrayList<Int>()
        val listPolicyName = ArrayList<String>()
        // Uses the same split as the amenities: index 0 is skipped, ids go to listPolicy, and
        // names of entries without an id go to listPolicyName.
        for( i in policies.indices){
            if( i == 0 ) continue
            if( policies[i].id == null  || policies[i].id == 0 ){
                listPolicyName.add(policies[i].name ?: "")
                continue
            }
            listPolicy.add(policies[i].id ?: 0)
        }

        // Only newly added media (without a server id) are uploaded
        val listImg = ArrayList<String>()
        // Because server media are left out, listImg is empty unless at least one image has been
        // picked in this session, and the check below then blocks the update.
        for( i in listImage.indices){
            if( listImage[i].id == null || listImage[i].id == 0){
                listImg.add(listImage[i].media ?: "")
            }
        }

        // Reads the parsed amount as a Long from MoneyInputEditText instead of the raw text.
        val price: Long = requireView().findViewById<MoneyInputEditText>(R.id.edt_price).money
        // The required fields are the name, all three address levels, the detail address, at least
        // one non-zero coordinate and at least one new image. The description is checked
        // separately below; every failure shows the same required-fields toast.
        if (name.isNotEmpty() && province != null && district != null && ward != null && address.isNotEmpty() && (lat != 0.0 || lng != 0.0) && listImg.isNotEmpty()) {
            if (desc.isNotEmpty()) {
                if (typeCreate == CreateHostelFragment.TYPE_POST && (lat == 0.0 && lng == 0.0)) {
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                } else if (listImg.isEmpty() || desc.isEmpty()) {
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                } else {
                    // The hostel id comes from the loaded post (0 if none was loaded). Address ids
                    // fall back to an empty string, although the check above has already required
                    // all three objects.
                    viewModel.updateHostel(
                            post?.hostelId ?: 0,
                            listImg, name, type, price, province?.provinceid
                            ?: "", district?.districtid ?: "", ward?.wardid ?: "", lat, lng, listAmenity, listPolicy, listAmenityName, listPolicyName, address, desc,
                            deletedImages)
                }
            } else {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            }

        } else {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        }
        // The previous observer is removed before a new one is registered on each tap of save, so
        // the success dialog shows once.
        viewModel.isUpdateSuccess?.removeObservers(viewLifecycleOwner)
        // On an update result, UpdateSuccessFragment is shown in the parent fragment manager.
        // Continue goes through showLoginScreen, and close goes through removeTop.
        viewModel.isUpdateSuccess?.observe(viewLifecycleOwner, Observer {
            val fragment = UpdateSuccessFragment()
            fragment.setOnContinueClickListener(object : UpdateSuccessFragment.OnContinueClickListener {
                override fun onClick() {
                    showLoginScreen()
                }

            })
            fragment.setOnCloseClickListener(object : UpdateSuccessFragment.OnCloseClickListener {
                override fun onClick() {
                    removeTop()
                }
            })
            fragment.show(parentFragmentManager, null)
        })
    }



    /**
     * Continue after a saved post. Editing needs a signed-in user, so the sign-in screen opens
     * only when none is stored any more; the form then closes as with removeTop.
     */
    private fun showLoginScreen() {
        if (PrefUtil.getDataUser(App.applicationContext()) == null) {
            startActivity(Intent(requireActivity(), LoginActivity::class.java))
        }
        removeTop()
    }

    /**
     * Closes the form after a saved post and lets the caller reload its posts.
     */
    private fun removeTop() {
        // The listener runs before the back press, so the caller can refresh while this screen is
        // still attached.
        onUpdateSuccessListener?.onSuccess()
        activity?.onBackPressed()
    }

    /**
     * When the post has already loaded, its marker is drawn here, with 0.0 for any missing
     * coordinate. Otherwise the post observer draws it once the post arrives, now that mMap is
     * initialised.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        post?.let {
            val sydney = LatLng(it.lat ?: 0.0, it.lng ?: 0.0)
            mMap.addMarker(MarkerOptions().position(sydney).title(it.title))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f))
        }
    }

    /**
     * ID is the argument key that newInstance writes and getPostToUpdate reads.
     */
    companion object {
        private val ID = "id"

        /**
         * Stores the post id in the arguments, which survive fragment re-creation. getPostToUpdate
         * then loads the post for that id.
         */
        fun newInstance(id: Int): UpdatePostFragment {
            val fragment = UpdatePostFragment()
            val bundle = Bundle()
            bundle.putInt(ID, id)
            fragment.arguments = bundle
            return fragment

        }
    }


}
