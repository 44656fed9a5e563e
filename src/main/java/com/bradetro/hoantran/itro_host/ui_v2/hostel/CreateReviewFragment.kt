/*
 * Shows a bottom sheet where a user rates a hostel, writes a comment and attaches photos, then
 * submits them through CreateReviewViewModel. All setup happens in onActivityCreated: it localizes
 * the labels, observes the view model's error, loading and success LiveData, and reads the hostel
 * id and an optional starting rating from the arguments. Photos come from TedImagePicker once
 * camera permission is held. Picked URIs become Image entries in listImage, which the adapter
 * displays and which save turns into a list of url strings. On success the host listener is
 * notified and a dialog button dismisses the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.net.Uri

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.ui.adapter.Image2Adapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

import gun0912.tedimagepicker.builder.TedImagePicker

import kotlinx.android.synthetic.main.fragment_add_review.*

import pub.devrel.easypermissions.EasyPermissions

class CreateReviewFragment: BaseBottomSheetFragment() {
    private val listImage1: ArrayList<Image> = ArrayList()
    private lateinit var viewModel: CreateReviewViewModel
    /**
     * The adapter is built on this same list object, so changes made here appear after
     * notifyDataSetChanged.
     */
    private var listImage: ArrayList<Image> = ArrayList()
    /**
     * Read from the arguments and sent with the review. It stays 0 when the argument is absent.
     */
    var hostelId: Int = 0
    private var imageAdapter: Image2Adapter? = null
    /**
     * Holds the last picker result, which is passed back to the picker so the earlier choice
     * starts out selected.
     */
    private var selectedUriList: List<Uri>? = null

    /**
     * May be null. When set, it is called before the success dialog appears.
     */
    var onAddReviewSuccessListener: OnAddReviewSuccessListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_review, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getLanguageText()
        viewModel = ViewModelProvider(this).get(CreateReviewViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID, 0)
            // Only the two-argument newInstance stores a rating. The change listener is attached
            // further down, so this initial value does not set txt_rating.
            if (it.containsKey(RATING)) {
                val star = it.getFloat(RATING)
                rating_bar.rating = star
            }
        }

        imageAdapter = Image2Adapter(listImage, true)
        imageAdapter?.onItemClickListener = object : Image2Adapter.OnItemClickListener {
            override fun onClick(position: Int) {}

            // The adapter's add tile either opens the picker or asks for camera permission.
            override fun onAddImage() {
                cameraTask()
            }

            override fun onImageDeleted(index: Int) {}

        }

        rcv_image.adapter = imageAdapter

        rating_bar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // The branches are checked in order, so each label covers a range. For example,
                // 1.5 fails rating <= 1 and matches rating <= 2, and 4.5 falls through to the
                // 5-star label.
                when {
                    rating <= 1 -> txt_rating.text = getLanguageValue("RATING_1_STAR", "Rất tệ", requireActivity())
                    rating <= 2 -> txt_rating.text = getLanguageValue("RATING_2_STAR", "Tệ", requireActivity())
                    rating <= 3 -> txt_rating.text = getLanguageValue("RATING_3_STAR", "Bình thường", requireActivity())
                    rating <= 4 -> txt_rating.text = getLanguageValue("RATING_4_STAR", "Tốt", requireActivity())
                    else -> txt_rating.text = getLanguageValue("RATING_5_STAR", "Rất tốt", requireActivity())
                }
            }

        }

        btn_cancel.setOnClickListener { dismiss() }

        btn_save.setOnClickListener {
            // An empty comment makes the click do nothing. Each image url is sent as is, and a
            // null url becomes an empty string.
            if (edt_comment.text.toString().isNotEmpty()) {
                val photoList: ArrayList<String> = ArrayList()
                listImage.forEach {
                    photoList.add(it.url ?: "")
                }
                viewModel.createReview(hostelId, rating_bar.rating, edt_comment.text.toString(), photoList)
            }
        }

        // Every emission triggers the callback and the dialog, whatever its value. The dialog's
        // button closes the sheet.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            onAddReviewSuccessListener?.onSuccess()
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    dismiss()
                }
            })
        })

    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    /**
     * Without permission, the picker is not opened in this call. The permission request is made
     * under Const.RC_CAMERA_PERM instead.
     */
    private fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener { message -> Log.d("ted", "message: $message") }
                .selectedUri(selectedUriList)
                .startMultiImage { uriList: List<Uri> ->
                    showMultiImage(
                        uriList
                    )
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
     * Stores the result as the next preselection, then replaces entries whose id is null or 0 with
     * one new entry per picked URI. Entries with other ids are kept. Example: ids [5, null, 0]
     * plus two picked URIs give [5, new, new].
     */
    private fun showMultiImage(uriList: List<Uri>) {
        this.selectedUriList = uriList
        // Drop images with no id or id 0 before adding the new selection
        listImage.removeAll { it.id == null || it.id == 0 }
        for (uri in uriList) {
            val image = Image()
            // The picked file's path becomes the photo url sent on save.
            image.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage.add(image)
        }

        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * Each label uses its language key, with the Vietnamese text as fallback.
     */
    private fun getLanguageText() {
        txt_title.text = getLanguageValue("LBL_RATING", "Đánh giá", requireActivity())
        tvFeelThisHouse.text = getLanguageValue("LBL_FEEL_THIS_HOUSE", "Bạn thấy nhà này như thế nào?", requireActivity())
        tvContent.text = getLanguageValue("LBL_RATING_CONTENT", "Nội dung đánh giá", requireActivity())
        tvImage.text = getLanguageValue("LBL_IMAGES", "Hình ảnh", requireActivity())
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read back in onActivityCreated.
         */
        private var HOSTEL_ID = "hostelId"
        private var RATING = "rating"

        fun newInstance(hostelId: Int): CreateReviewFragment {
            val fragment = CreateReviewFragment()
            fragment.arguments = Bundle().apply {
                putInt(HOSTEL_ID, hostelId)
            }
            return fragment
        }

        fun newInstance(hostelId: Int, rating: Float): CreateReviewFragment {
            val fragment = CreateReviewFragment()
            fragment.arguments = Bundle().apply {
                putInt(HOSTEL_ID, hostelId)
                putFloat(RATING, rating)
            }
            return fragment
        }
    }

    /**
     * Implemented by the host so it can react after the review is created.
     */
    interface OnAddReviewSuccessListener{
        fun onSuccess()
    }
}
