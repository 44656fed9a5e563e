/*
 * Shows one room's details and images, and lets the user edit the room, delete it or add photos.
 * onActivityCreated must run first. It localises the labels, creates the view model and hides the
 * edit and delete buttons for restricted users. It then loads the room named by the roomId
 * argument and attaches the observers and click handlers that fill room, hostelId and the image
 * list. Adding photos runs cameraTask, then the picker, then showMultiImage, then updateRoom.
 * RoomImageItemListener uses the same listImage, deletedImages and imageAdapter fields to delete
 * images.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import gun0912.tedimagepicker.builder.TedImagePicker
import pub.devrel.easypermissions.EasyPermissions

class RoomInfoFragment : BaseFragment2() {

    /**
     * Assigned in onActivityCreated. Because the property is lateinit, any earlier access, such as
     * through cameraTask, throws.
     */
    internal lateinit var viewModel: RoomInfoViewModel
    /**
     * Stays 0 if the fragment was created without arguments, and in that case no room is fetched.
     */
    var roomId:Int = 0
    internal var room: RoomDetail? = null
    internal var hostelId = 0
    internal var listImage = ArrayList<Image>()
    /**
     * Scratch list rebuilt on every pick and then copied into listImage.
     */
    private var listImage1 = ArrayList<Image>()
    internal var imageAdapter: ImageAdapter? = null
    var selectedUriList: List<Uri>? = null

    /**
     * Image ids passed as deleteImageIdList to updateRoom, both from the delete dialog and after
     * photos are picked.
     */
    internal var deletedImages = ArrayList<Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so requireView finds the inflated layout here.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(RoomInfoViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { baseErrorSignal -> resolveError(baseErrorSignal) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Users of type 6 only get the actions granted by their permission list
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        val position = dataUser?.user?.type
        if (position == 6) {
            // Users of any other type keep both buttons visible, whatever their permission list
            // says.
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-room")) {
                requireView().findViewById<ImageView>(R.id.btn_update_room_info).visibility = View.GONE
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-room")) {
                requireView().findViewById<TextView>(R.id.btn_delete).visibility = View.GONE
            }
        }

        // newInstance stores the id under ROOM_ID. The fetched RoomDetail arrives later through
        // the roomDetail observer attached below.
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            viewModel.getRoomInfo(roomId)
        }

        viewModel.roomDetail.observe(viewLifecycleOwner, RoomDetailObserver(this))

        requireView().findViewById<ImageView>(R.id.btn_add_image).setOnClickListener(AddImageClickListener(this))

        requireView().findViewById<ImageView>(R.id.btn_update_room_info).setOnClickListener(UpdateRoomClickListener(this))

        viewModel.updateSuccess.observe(viewLifecycleOwner, UpdateSuccessObserver)

        requireView().findViewById<TextView>(R.id.btn_delete).setOnClickListener(DeleteRoomClickListener(this))

        viewModel.deleteSuccess.observe(viewLifecycleOwner, DeleteSuccessObserver(this))

    }

    private fun hasCameraPermission() =
        EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )

    internal fun cameraTask() {
        if (hasCameraPermission()) {
            // Reset so the picker opens with nothing preselected.
            selectedUriList = null
            TedImagePicker.with(requireActivity())
                .errorListener {
                    Log.d("ted", "message: $it")
                }
                .selectedUri(selectedUriList)
                .startMultiImage {
                    showMultiImage(it)
                }
        } else {
            // Without the permission, this call only asks for it and does not open the picker.
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM, Manifest.permission.CAMERA
            )
        }
    }

    private fun getTextLanguage() {
        val act = requireActivity()
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_ROOM_DETAIL", "Thông tin phòng", act)
        requireView().findViewById<TextView>(R.id.tvHouse).text = getLanguageValue("LBL_HOSTEL", "Nhà", act)
        requireView().findViewById<TextView>(R.id.tvRoom).text = getLanguageValue("LBL_ROOM", "Phòng", act)
        requireView().findViewById<TextView>(R.id.tvFloor).text = getLanguageValue("LBL_FLOOR", "Tầng/Khu/Dãy", act)
        requireView().findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", act)
        requireView().findViewById<TextView>(R.id.tvDesposit).text = getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc", act)
        requireView().findViewById<TextView>(R.id.tvSize).text = getLanguageValue("LBL_SIZE_AREA", "Diện tích", act)
        requireView().findViewById<TextView>(R.id.txt_max_tenant_title).text = getLanguageValue("LBL_NUMBER_BED", "Số giường", act)
        requireView().findViewById<TextView>(R.id.tvImage).text = getLanguageValue("LBL_IMAGES", "Hình ảnh", act)

    }

    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        listImage1.clear()
        val uriImageList = ArrayList<String>()
        for (uri in uriList) {
            val image = Image()
            image.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage1.add(image)
            uriImageList.add("${image.url}")
        }
        // The picked images replace the displayed list instead of being added to it.
        listImage.clear()
        listImage.addAll(listImage1)
        imageAdapter?.notifyDataSetChanged()

        // If the room has not loaded or a field is missing, these fall back to empty strings or 0,
        // the same defaults the delete flow uses.
        val roomName = room?.roomName ?: ""
        val blockName = room?.blockName ?: ""
        val money = room?.price?.toLong() ?: 0L
        val deposit = room?.deposit?.toLong() ?: 0L
        val size = room?.size?.toString() ?: ""
        val maxRenters = room?.maxRenters?.toString() ?: ""
        // The arguments are positional, in the same order as the named ones in
        // RoomImageItemListener's call; uriImageList carries the file paths built above.
        viewModel.updateRoom(
            roomId,
            hostelId,
            roomName,
            blockName,
            money,
            deposit,
            size,
            maxRenters,
            uriImageList,
            deletedImages
        )
    }

    companion object {
        private const val ROOM_ID = "roomId"

        fun newInstance(roomId: Int) =
            RoomInfoFragment().apply {
                // This key must match the one onActivityCreated reads, or roomId stays 0.
                arguments = Bundle().apply {
                    putInt(ROOM_ID, roomId)
                }
            }
    }
}
