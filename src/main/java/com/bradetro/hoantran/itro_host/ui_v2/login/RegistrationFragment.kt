/*
 * Shows the sign-up form for a new account, prefilled from the arguments built by newInstance
 * (phone, name, avatar, account type, social ids), and sends the data through
 * RegistrationViewModel. Helper listener classes read and write the public fields here (imagePath,
 * imageBitmap, type, regions, facebookId, zaloId and viewModel), so these hold the state shared
 * across the flow. onActivityCreated must set viewModel before initializeComponents attaches the
 * listeners that call it. On registerSuccess the screen opens a home activity chosen by the app's
 * package name and the stored user's type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import de.hdodenhof.circleimageview.CircleImageView
import gun0912.tedimagepicker.builder.TedImagePicker
import pub.devrel.easypermissions.EasyPermissions

class RegistrationFragment : BaseFragment2() {
    /**
     * Local file path of a picked avatar; stays empty when none was picked.
     */
    var imagePath: String = ""
    /**
     * Bitmap of the avatar downloaded from the avatar argument; picking a new image sets imagePath
     * but leaves this value as it was.
     */
    var imageBitmap: Bitmap? = null
    /**
     * Account type from the arguments; 2 switches the location picker to single select and its
     * title to the search-area label.
     */
    var type: Int? = null
    private var name: String? = null
    private var phone: String? = null
    private var avatar: String? = null
    private var countryCode: String? = null
    /**
     * Province ids chosen in the location picker, replaced on every selection and sent with the
     * registration.
     */
    var regions = ArrayList<String>()
    var facebookId: String? = null
    var zaloId: String? = null
    /**
     * Set in onActivityCreated before any listener that uses it is attached.
     */
    lateinit var viewModel: RegistrationViewModel

    companion object {
        private const val TYPE = "TYPE"
        private const val PHONE = "phone"
        private const val NAME = "name"
        private const val AVATAR = "avatar"
        private const val COUNTRY_CODE = "countryCode"
        private const val FACEBOOK_ID = "facebook_id"
        private const val ZALO_ID = "zalo_id"

        /**
         * Packs every value into the fragment arguments; initializeComponents reads them back with
         * the same keys.
         */
        fun newInstance(
            phone: String?,
            name: String?,
            avatar: String?,
            type: Int,
            countryCode: String?,
            facebookId: String?,
            zaloId: String?
        ): RegistrationFragment {
            val fragment = RegistrationFragment()
            val bundle = Bundle()
            bundle.putString(PHONE, phone)
            bundle.putString(NAME, name)
            bundle.putString(AVATAR, avatar)
            bundle.putInt(TYPE, type)
            bundle.putString(COUNTRY_CODE, countryCode)
            bundle.putString(FACEBOOK_ID, facebookId)
            bundle.putString(ZALO_ID, zaloId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_registration2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RegistrationViewModel::class.java)
        // Any error re-enables Save, which was disabled when registration started, and then hands
        // the signal to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            requireView().findViewById<Button>(R.id.btnSave)?.isEnabled = true
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer<Boolean> {
            showOrHideProgressDialog(it)
        })

        initializeComponents()
    }

    fun initializeComponents() {
        // With no arguments nothing is prefilled, but the click listeners below are still
        // attached.
        arguments?.let {
            phone = it.getString(PHONE)
            name = it.getString(NAME)
            avatar = it.getString(AVATAR)
            // getInt gives 0 when the key is missing, so type is never null once arguments exist.
            type = it.getInt(TYPE)
            countryCode = it.getString(COUNTRY_CODE)
            facebookId = it.getString(FACEBOOK_ID)
            zaloId = it.getString(ZALO_ID)

            // A non-empty phone is shown and locked; SaveClickListener treats a disabled phone
            // field as already known and registers without an SMS code.
            phone?.let { p ->
                if (p.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.edt_phone).setText(phone)
                    disableEditText(requireView().findViewById(R.id.edt_phone))
                }
            }
            if (type == 2) {
                requireView().findViewById<TextView>(R.id.txt_location_title).text =
                    getString(R.string.label_search_area)
            } else {
                requireView().findViewById<TextView>(R.id.txt_location_title).text =
                    getString(R.string.khu_vuc_kinh_doanh)
            }

            requireView().findViewById<EditText>(R.id.edt_name).setText(name)

            avatar?.let { av ->
                if (av.isNotEmpty()) {

                    // Downloads the social avatar as a bitmap, shows it and keeps it in
                    // imageBitmap so it is passed to register.
                    Glide.with(this)
                        .asBitmap()
                        .load(avatar)
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                requireView().findViewById<CircleImageView>(R.id.img_avatar)
                                    .setImageBitmap(resource)
                                imageBitmap = resource
                            }

                            // Left empty; a cleared load does not reset imageBitmap.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
            }
        }
        // Lets links inside the terms text respond to taps.
        requireView().findViewById<TextView>(R.id.txt_term).movementMethod =
            LinkMovementMethod.getInstance()

        requireView().findViewById<CircleImageView>(R.id.img_avatar).setOnClickListener {
            cameraTask()
        }

        requireView().findViewById<TextView>(R.id.txt_location)
            .setOnClickListener(LocationClickListener(this))
        requireView().findViewById<Button>(R.id.btnSave)?.setOnClickListener(
            SaveClickListener(
                this
            )
        )

        // Re-enables Save, then reads the user type from stored preferences and opens the matching
        // home screen; the local type shadows the field.
        viewModel.registerSuccess.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Button>(R.id.btnSave)?.isEnabled = true

            var type: Int? = null
            // For this package, type 1 opens MainActivity, 6 the staff home and 2 the tenant room
            // finder; any other or null type opens nothing.
            if (context?.packageName == "com.bradetro.hoantran.itro_host") {
                type = PrefUtil.getDataUser(App.applicationContext())?.user?.type
                if (type != null && type == 1)
                    // context!! throws if the fragment is detached when the event arrives.
                    startActivity(
                        MainActivity.getCallingIntent(context!!)
                    )
                else if (type != null && type == 6) {
                    startActivity(
                        MainStaffActivity.getCallingIntent(context!!)
                    )
                } else if (type != null && type == 2) {
                    startActivity(com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity.getCallingIntent(context))
                }
            } else if (context?.packageName == "com.itro.findroom") {
                type = PrefUtil.getDataUser(App.applicationContext())?.user?.type
                if (type != null && type == 1)
                    startActivity(
                        com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity.getCallingIntent(
                            context!!
                        )
                    )
                else if (type != null && type == 6) {
                    startActivity(
                        com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity.getCallingIntent(
                            context!!
                        )
                    )
                } else if (type != null && type == 2) {
                    startActivity(
                        com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity.getCallingIntent(
                            context
                        )
                    )
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Checked before each pick so the image picker only starts with camera permission.
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    private fun cameraTask() {
        if (hasCameraPermission()) {

            TedImagePicker.with(requireActivity())
                .start { uri -> showSingleImage(uri) }
        } else {
            // Asks for camera permission with a rationale; the picker is not started in this
            // branch.
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Shows the picked image in the avatar view and records a file path: content URIs are resolved
     * through Toolbox, others use the URI's own path.
     */
    private fun showSingleImage(uri: Uri) {
        Glide.with(this)
            .load(uri)
            .into(requireView().findViewById<CircleImageView>(R.id.img_avatar))
        imagePath = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context).toString() else uri.path.toString()
    }

    /**
     * Makes the field read-only; isEnabled = false is also the flag SaveClickListener checks to
     * skip phone verification.
     */
    private fun disableEditText(editText: EditText) {
        editText.isFocusable = false
        editText.isEnabled = false
        editText.isCursorVisible = false
        editText.keyListener = null
    }
}
