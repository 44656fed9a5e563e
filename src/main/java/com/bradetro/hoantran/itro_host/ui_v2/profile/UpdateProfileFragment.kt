/*
 * Shows an edit form prefilled from a User taken from the arguments and lets the user change name,
 * email, birthday, a linked province/district/ward address and an avatar. Changes go to
 * UpdateProfileViewModel when Save is pressed. Create the fragment with newInstance so
 * onViewCreated finds the User in its arguments. The three location ids and avatarPath live in
 * fields: the list dialogs and the image picker update them, and Save reads them. LiveData from
 * the ViewModel drives error handling, the progress dialog and a success dialog that calls the
 * optional OnUpdateSuccessListener and then goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import kotlinx.android.synthetic.main.fragment_update_profile.*
import kotlinx.android.synthetic.main.fragment_update_profile.view.*
import pub.devrel.easypermissions.EasyPermissions

class UpdateProfileFragment : BaseFragment2() {

    companion object {
        private const val USER = "user"
        /**
         * Stores the user as Serializable under USER, and onViewCreated casts it back, so User
         * must remain Serializable.
         */
        fun newInstance(user: User): UpdateProfileFragment {
            val fragment = UpdateProfileFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER, user)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    /**
     * Callback for the host screen, called only when the success dialog's button is pressed and
     * just before the fragment goes back.
     */
    interface OnUpdateSuccessListener{
        fun onSuccess()
    }

    private lateinit var viewModel: UpdateProfileViewModel
    /**
     * An empty string means no choice. selectDistrict and selectWard check for this to block
     * picking a child level before its parent is set.
     */
    private var provinceId = ""
    private var districtId = ""
    private var wardId = ""
    /**
     * Local path of a newly picked avatar. It stays empty unless the picker returns an image, and
     * Save sends it unchanged as the image argument.
     */
    private var avatarPath = ""

    /**
     * Builds a single-choice picker with the camera shown. origin(images) hands over the last
     * picked images as the starting selection, and captured photos are stored under the external
     * storage root.
     */
    private fun getImagePicker(): ImagePicker {
        return ImagePicker.create(this)
            .language("en") // Set image picker language
            .theme(R.style.ImagePickerTheme)
            .returnMode(ReturnMode.NONE) // set whether pick or / and camera action should return immediate result or not.
            .folderMode(false) // set folder mode
            .includeVideo(false) // include video
            .onlyVideo(false) // only video
            .toolbarArrowColor(Color.RED) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE") // done button text
            .single()
            .origin(images)
            .limit(999)
            .showCamera(true)
            .imageDirectory("Camera")   // directory name for captured image
            .imageFullDirectory(Environment.getExternalStorageDirectory().path) // can be full path
    }

    fun getOnUpdateSuccessListener(): OnUpdateSuccessListener? {
        return onUpdateSuccessListener
    }

    fun setOnUpdateSuccessListener(onUpdateSuccessListener: OnUpdateSuccessListener?) {
        this.onUpdateSuccessListener = onUpdateSuccessListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_update_profile, container, false)

    /**
     * Holds the most recent picker result. It is cleared and refilled on each result and read back
     * by getImagePicker through origin.
     */
    private val images = ArrayList<Image>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so view is already set and the label updates in getTextLanguage
        // take effect.
        getTextLanguage()
        viewModel = ViewModelProvider(this@UpdateProfileFragment).get(UpdateProfileViewModel::class.java)
        // Null error values are ignored, and any other value goes to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                resolveError(it!!)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Null location ids become "", so the order checks in selectDistrict and selectWard treat
        // them as unset.
        arguments?.let {
            val user: User = it.getSerializable(USER) as User
            // The avatar is loaded from the user's image path appended to a fixed base URL.
            Glide.with(this).load("https://app.example" + user.image).into(view.img_avatar)
            view.txt_phone.text = user.phone
            view.edt_name.setText(user.name)
            view.edt_email.setText(user.email)
            view.txt_birthday.text = user.birthday
            view.tvProvince.text = user.provinceName
            view.tvDistrict.text = user.districtName
            view.tvWard.text = user.wardName
            view.edt_address.setText(user.address)
            provinceId = user.provinceId ?: ""
            districtId = user.districtId ?: ""
            wardId = user.wardId ?: ""
        }

        view.btn_avatar.setOnClickListener { cameraTask() }

        view.tvProvince.setOnClickListener {
            selectProvince()
        }

        view.tvDistrict.setOnClickListener {
            selectDistrict()
        }

        view.tvWard.setOnClickListener {
            selectWard()
        }

        view.txt_birthday.setOnClickListener {
            // Gives selectDate the txt_birthday view as its target, and Save later reads that
            // view's text as the birthday.
            Toolbox.selectDate(context, null, null, view.txt_birthday)
        }

        view.btn_save.setOnClickListener {
            // Only the name is checked. Empty location ids and an empty avatarPath are sent as
            // they are.
            if (edt_name.text.isEmpty()){
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
            }else{
                // The user id and room id come from the stored user data, not from the User in the
                // arguments. Either one becomes 0 when nothing is stored.
                val userId = PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0
                val phone = txt_phone.text.toString()
                val name = edt_name.text.toString()
                val birthday = txt_birthday.text.toString()
                val email = edt_email.text.toString()
                val province_id = provinceId
                val district_id = districtId
                val ward_id = wardId
                val address = edt_address.text.toString()
                val image = avatarPath
                val room_id = PrefUtil.getDataUser(App.applicationContext())?.contract?.roomId ?: 0
                viewModel.updateProfile(userId, phone, name, birthday, email, province_id, district_id, ward_id, address,image,room_id)
            }
        }

        // The dialog's button first tells the host through the listener, then leaves with
        // onBackPressed.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY","Cập nhật thành công",requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    getOnUpdateSuccessListener()?.onSuccess()
                    activity?.onBackPressed()
                }
            })
        })

        // Asks for confirmation before leaving because unsaved edits are dropped. Leaving does not
        // call the success listener.
        view.btn_back.setOnClickListener {
            val msg = getLanguageValue("LBL_CLOSE_ALERT","Thao tác này sẽ hủy tất cả những thay đổi của bạn",requireActivity())
            showAlertDialog(msg,getLanguageValue("LBL_AGREE","Đồng ý",requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    activity?.onBackPressed()
                }
            })
        }

    }

    /**
     * Each label is looked up by key with a default text given inline.
     */
    private fun getTextLanguage() {
        view?.txt_title?.text = getLanguageValue("LBL_EDIT_PROFILE","Cập nhật thông tin",requireActivity())
        view?.tvName?.text = getLanguageValue("LBL_NAME","Họ tên",requireActivity())
        view?.tvDateOfBirth?.text = getLanguageValue("LBL_BIRTHDAY","Ngày sinh",requireActivity())
        view?.tvLabelProvince?.text = getLanguageValue("LBL_PROVINCE","Tỉnh/Thành phố",requireActivity())
        view?.tvLabelDistrict?.text = getLanguageValue("LBL_DISTRICT","Quận/Huyện",requireActivity())
        view?.tvLabelWard?.text = getLanguageValue("LBL_WARD","Xã/Phường",requireActivity())
        view?.tvAddress?.text = getLanguageValue("LBL_ADDRESS","Địa chỉ",requireActivity())
    }

    /**
     * Picking a province also clears the district and ward ids and labels. For example, switching
     * to another province leaves districtId "" until a new district is chosen, so a district from
     * the old province can never be sent with the new one.
     */
    private fun selectProvince() {
        val fragment = ListProvinceFragment()
        fragment.setOnProvinceSelectListener(object : ListProvinceFragment.OnProvinceSelectListener {
            override fun onSelected(province_: Province) {
                provinceId = province_.provinceid ?: ""
                tvProvince.text = province_.name
                districtId = ""
                tvDistrict.text = ""
                wardId = ""
                tvWard.text = ""
            }
        })
        fragment.show(childFragmentManager, null)
    }

    /**
     * The district list is opened for the current provinceId. With no province chosen, a toast
     * asks for one first.
     */
    private fun selectDistrict() {
        if (provinceId.isNotEmpty()) {
            val fragment = ListDistrictFragment.newInstance(provinceId)
            fragment.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district_: District) {
                    // Choosing a district clears the ward, which belonged to the previous
                    // district.
                    districtId = district_.districtid ?: ""
                    tvDistrict.text = district_.name
                    wardId = ""
                    tvWard.text = ""
                }
            }
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE","Vui lòng chọn tỉnh/thành phố trước",requireActivity()))
        }
    }

    /**
     * The ward list is opened for the current districtId. With no district chosen, a toast asks
     * for one first.
     */
    private fun selectWard() {
        if (districtId.isNotEmpty()) {
            val fragment = ListWardFragment.newInstance(districtId)
            fragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward_: Ward) {
                    wardId = ward_.wardid ?: ""
                    tvWard.text = ward_.name
                }
            }
            fragment.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST","Vui lòng chọn quận/huyện trước",requireActivity()))
        }
    }

    private fun hasCameraPermission() =
        EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)

    /**
     * With camera permission the picker opens at once. Otherwise EasyPermissions asks for CAMERA
     * under Const.RC_CAMERA_PERM, using a rationale string resource.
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
     * ImagePicker.shouldHandle decides whether this result belongs to the picker. Any other result
     * only reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            images.clear()
            images.addAll(ImagePicker.getImages(data))
            // Each pass overwrites both the avatar view and avatarPath, so the last returned image
            // wins. In single mode that is normally the only one.
            for (image: Image in images) {
                Glide.with(this).load(image.path).into(view?.img_avatar!!)
                avatarPath = image.path
            }
        }
    }

    /**
     * Opens the picker's intent for a result with request code 553. The picked images come back
     * through onActivityResult.
     */
    private fun startWithIntent() {
        val intent = getImagePicker().getIntent(requireActivity())
        startActivityForResult(intent, 553)
    }
}
