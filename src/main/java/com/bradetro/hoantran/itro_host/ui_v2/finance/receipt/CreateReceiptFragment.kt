/*
 * Shows a bottom-up form that either creates a new receipt or edits an existing Payment passed in
 * the fragment arguments, and sends the result to CreateReceiptViewModel. All setup happens in
 * onActivityCreated, in this order: labels, view model observers, prefill from the receipt, click
 * handlers, and last the image adapter. The fields type, paymentMethod, hostelId, roomId,
 * listImage and deletedImages hold the form state, and the save handler reads them together with
 * the text fields. Images picked through cameraTask pass through showMultiImage into listImage,
 * where an entry with a null or 0 id counts as a new file to upload.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Image1
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.ui.adapter.Image1Adapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.contract.CloseAlertClickListener
import com.bradetro.hoantran.itro_host.ui_v2.contract.EmptyOnButtonClickListener
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CameraTaskErrorLogger
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

import gun0912.tedimagepicker.builder.TedImagePicker

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

/**
 * Every view lookup goes through requireView(), so each method here that touches a view must run
 * only while the fragment's view exists.
 */
class CreateReceiptFragment : BaseFragmentBottomUp() {
    companion object {
        /**
         * Argument keys; newInstance writes them and onActivityCreated reads them back.
         */
        private const val RECEIPT = "receipt"
        private const val IS_UPDATE = "isUpdate"

        /**
         * Builds the fragment with no arguments, so receipt stays null and the form opens in
         * create mode.
         */
        fun newInstance() = CreateReceiptFragment()

        /**
         * The receipt is stored as a Serializable, and its presence is what switches the form into
         * edit mode.
         */
        fun newInstance(receipt: Payment, isUpdate: Boolean): CreateReceiptFragment {
            val fragment = CreateReceiptFragment()
            val bundle = Bundle()
            bundle.putSerializable(RECEIPT, receipt)
            bundle.putBoolean(IS_UPDATE, isUpdate)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set from the IS_UPDATE argument in onActivityCreated.
     */
    private var iselect: Boolean = false
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Public and never assigned by this class's own methods; the save handler refuses to create a
     * receipt while it is null.
     */
    var hostelId: Int? = null

    /**
     * Passed to createCollect as it is, so it may stay null.
     */
    var roomId: Int? = null

    private var receipt: Payment? = null
    lateinit var viewModel: CreateReceiptViewModel
    /**
     * Replaced in full whenever viewModel.collectTypes emits a non-null list.
     */
    var collectTypes = ArrayList<ISelectModel>()
    /**
     * The selected collect type id; 0 means none, and save stops with a toast until it is
     * non-zero.
     */
    var type: Int = 0
    /**
     * 2 matches the banking button and 1 the cash button, as the two click handlers set them.
     */
    private var paymentMethod: Int = 2
    /**
     * Sent only with updateCollect; create mode never passes it.
     */
    var deletedImages = ArrayList<Int>()
    /**
     * Shared by reference with imageAdapter, so every change here is followed by
     * notifyDataSetChanged. An entry with a real id is an existing server file; an entry with a
     * null or 0 id is a new local file.
     */
    var listImage: ArrayList<Image1> = arrayListOf()
    var imageAdapter: Image1Adapter? = null
    /**
     * The last picker result, passed back to the picker so the earlier picks show as already
     * selected.
     */
    private var selectedUriList: List<Uri>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_create_receipt, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // getTextLanguage runs first, and it already needs the inflated view.
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this)[CreateReceiptViewModel::class.java]
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.apply {
                this@CreateReceiptFragment.resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // With no arguments this block is skipped and receipt stays null.
        arguments?.apply {
            receipt = getSerializable(RECEIPT) as Payment
            iselect = getBoolean(IS_UPDATE)
        }

        // Edit mode hides the hostel and room pickers because updateCollect takes neither a hostel
        // nor a room.
        if (receipt != null) {
            requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = android.view.View.GONE

            requireView().findViewById<TextView>(R.id.txt_hostel).visibility = android.view.View.GONE
            requireView().findViewById<TextView>(R.id.tvChooseRoom).visibility = android.view.View.GONE

            requireView().findViewById<TextView>(R.id.txt_room).visibility = android.view.View.GONE

            requireView().findViewById<MoneyInputEditText>(R.id.edt_money).setText(receipt?.amount?.toString())

            type = receipt?.typeCollectId ?: 0
            requireView().findViewById<TextView>(R.id.txt_type).text = receipt?.typeName
            requireView().findViewById<EditText>(R.id.edt_payer).setText(receipt?.payer)

            // Turns the server's "yyyy-MM-dd HH:mm:ss" value into the "dd/MM/yyyy" form used by
            // the date field, dropping the time. On a ParseException the field keeps its layout
            // text.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val outputFormat = SimpleDateFormat("dd/MM/yyyy")
            try {
                requireView().findViewById<TextView>(R.id.txt_date).text = outputFormat.format(inputFormat.parse(receipt?.dateAction!!))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            requireView().findViewById<EditText>(R.id.edt_info).setText(receipt?.name)

            // Only 1 selects cash; any other value, null included, falls to banking and sets
            // paymentMethod to 2.
            if (receipt?.paymentMethod == 1) {
                paymentMethod = 1
                requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_grey)
                requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_orange)
                context?.apply {
                    requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                    requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                    requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                }
            } else {
                paymentMethod = 2
                requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_orange)
                requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_grey)
                context?.apply {
                    requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                    requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                    requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                    requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(this, R.color.grey500))
                }
            }

            requireView().findViewById<EditText>(R.id.edt_note).setText(receipt?.note)

            // Rebuilds listImage from the receipt's files and keeps their ids, so the save step
            // treats them as existing and leaves them out of filesId. imageAdapter is still null
            // at this point, because listImage() runs at the end, so the notify call does nothing;
            // the adapter is later built over this same list.
            listImage.clear()
            receipt?.files?.forEach { response ->
                val model = Image1()
                model.url = response.file
                model.id = response.id
                listImage.add(model)
            }
            imageAdapter?.notifyDataSetChanged()
        }

        // The request is sent before the observer is attached; LiveData hands the latest value to
        // the observer once it is attached.
        viewModel.getListCollectType()
        viewModel.collectTypes.observe(viewLifecycleOwner, Observer {
            it?.let {
                collectTypes.clear()
                collectTypes.addAll(it)
            }
        })

        // An existing receipt keeps its own date
        if (receipt == null) {
            // Defaults to today in the same dd/MM/yyyy format that the prefill writes.
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.txt_date).text = sdf.format(Date())
        }
        // Passes the date TextView itself to Toolbox.selectDate, together with two null arguments.
        requireView().findViewById<TextView>(R.id.txt_date).setOnClickListener {
            Toolbox.selectDate(context, null, null, requireView().findViewById<TextView>(R.id.txt_date))
        }

        // The hostel and room listeners receive this fragment rather than a callback.
        requireView().findViewById<TextView>(R.id.txt_hostel)
            .setOnClickListener(TxtHostelClickListener(this))
        requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener(TxtRoomClickListener(this))

        // The same styling as the banking branch of the prefill: banking turns orange and cash
        // turns grey.
        requireView().findViewById<LinearLayout>(R.id.btn_banking).setOnClickListener {
            paymentMethod = 2
            requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_orange)
            requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.apply {
                requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(this, R.color.grey500))
            }
        }
        // Mirror of the banking handler; cash is marked with 1.
        requireView().findViewById<LinearLayout>(R.id.btn_cash).setOnClickListener {
            paymentMethod = 1
            requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_grey)
            requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_orange)
            context?.apply {
                requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(this, R.color.grey500))
                requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(this, R.color.color_orange))
            }
        }

        requireView().findViewById<TextView>(R.id.txt_type).setOnClickListener(TxtTypeClickListener(this))
        requireView().findViewById<TextView>(R.id.btn_add_type).setOnClickListener(AddTypeClickListener(this))
        // After a new type is added, reloads the list so that collectTypes includes it.
        viewModel.addReceiptTypeSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS","Thêm thành công",requireActivity()),EmptyOnButtonClickListener())
            viewModel.getListCollectType()
        })
        // Checks run in the order type, date, content, payer, and the first failure toasts and
        // returns. The amount is not checked here.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (type == 0) {
                toast(getLanguageValue("ALERT_SELECT_PAYMENT_TYPE","Vui lòng chọn loại phiếu thu",requireActivity()))
                return@setOnClickListener
            }
            if (requireView().findViewById<TextView>(R.id.txt_date).text.toString().isEmpty()) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edt_info).text.toString().isEmpty()) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edt_payer).text.toString().isEmpty()) {
                toast(getLanguageValue("ALERT_SELECT_PAYER","Vui lòng nhập người nộp tiền",requireActivity()))
                return@setOnClickListener
            }

            // Collects the paths of new images only. For example, ids [12, null, 0] yield two
            // paths and skip the file with id 12; a null url becomes "".
            val filesId = ArrayList<String>()
            for (i in 0 until listImage.size) {
                if (listImage[i].id == null || listImage[i].id == 0) {
                    val path = listImage[i].url ?: ""
                    filesId.add(path)
                }
            }

            // Create or update is chosen by whether a receipt was passed in, not by iselect.
            if (receipt == null) {
                if (hostelId == null) {
                    toast(getLanguageValue("LBL_PLEASE_SELECT_HOSTEL","Vui lòng chọn nhà trọ",requireActivity()))
                    return@setOnClickListener
                }
                // A new receipt needs hostelId; roomId and the money value go through unchecked.
                viewModel.createCollect(hostelId, roomId, requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money, type,
                                        requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                                        requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                                        requireView().findViewById<EditText>(R.id.edt_payer).text.toString(),
                                        paymentMethod, requireView().findViewById<EditText>(R.id.edt_note).text.toString(), filesId)
            } else {
                // Falls back to id 0 if the receipt has no id.
                viewModel.updateCollect(receipt?.id ?: 0,
                                        requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money, type,
                                        requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                                        requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                                        requireView().findViewById<EditText>(R.id.edt_payer).text.toString(),
                                        paymentMethod, requireView().findViewById<EditText>(R.id.edt_note).text.toString(), deletedImages, filesId)
            }
        }
        // Both observers receive the fragment, which gives them access to fields such as
        // onCreateSuccessListener.
        viewModel.createSuccess.observe(viewLifecycleOwner, CreateSuccessObserver(this))
        viewModel.updateSuccess.observe(viewLifecycleOwner, UpdateSuccessObserver(this))

        // The back button's handler receives the fragment itself.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(CloseAlertClickListener(this))

        // Runs last so the adapter wraps listImage after the prefill has filled it.
        listImage()
    }

    /**
     * Each label takes its text from getLanguageValue with a key and a Vietnamese fallback, so a
     * missing translation still shows readable text.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà",requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text =
            getLanguageValue("LBL_SELECT_ROOM","Chọn phòng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvMoney).text =
            getLanguageValue("LBL_PROCEEDS","Số tiền thu",requireActivity())
        requireView().findViewById<TextView>(R.id.tvCollectType).text =
            getLanguageValue("LBL_INCOME_TYPE","Loại thu",requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateCollect).text =
            getLanguageValue("LBL_DATE_PAYMENT","Ngày thu",requireActivity())
        requireView().findViewById<TextView>(R.id.tvContent).text =
            getLanguageValue("LBL_CONTENT_COLLECT","Nội dung thu",requireActivity())
        requireView().findViewById<TextView>(R.id.tvPayer).text =
            getLanguageValue("LBL_SUBMITTER","Người nộp",requireActivity())
        requireView().findViewById<TextView>(R.id.tvCollect).text =
            getLanguageValue("LBL_PAYMENT_METHOD","Hình thức thanh toán",requireActivity())
        requireView().findViewById<TextView>(R.id.txt_banking).text =
            getLanguageValue("LBL_BANK_TRANSFER","Chuyển khoản",requireActivity())
        requireView().findViewById<TextView>(R.id.txt_cash).text =
            getLanguageValue("LBL_CASH","Tiền mặt",requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text =
            getLanguageValue("LBL_NOTE","Ghi chú",requireActivity())
        requireView().findViewById<TextView>(R.id.tvAttach).text =
            getLanguageValue("LBL_ATTACHMENTS","Tài liệu đính kèm",requireActivity())
    }

    /**
     * Creates a new adapter over the shared listImage and attaches it to rcv_image; item clicks go
     * to ImageItemClickListener, which holds this fragment.
     */
    private fun listImage() {
        imageAdapter = Image1Adapter(listImage, true, true)
        imageAdapter?.onItemClickListener = ImageItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter
    }

    /**
     * Called by the picker with the full current selection, not just the newly added images.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        // Removes entries whose id is null or 0 before re-adding the selection, so picking again replaces
        // the earlier picks instead of adding them twice. Entries with any other id are kept,
        // including server files with a real id.
        listImage.removeAll { data -> data.id == null || data.id == 0 }
        uriList.forEach {
            val model = Image1()
            // Stores the picked file's path (a content URI's file from the gallery): the save step
            // sends it as a file to upload.
            model.url = if (it.scheme == "content") Toolbox.getRealPathFromURI(it, context) else it.path
            listImage.add(model)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    /** camera and image */
    private fun hasCameraPermission(): Boolean = EasyPermissions.hasPermissions(
        requireActivity(), Manifest.permission.CAMERA
    )

    /**
     * With the CAMERA permission granted, opens TedImagePicker for several images, preselects
     * selectedUriList and sends the result to showMultiImage. Without it, the method only asks for
     * the permission with Const.RC_CAMERA_PERM, and the request itself does not open the picker.
     */
    fun cameraTask() {
        if (hasCameraPermission()) {
            TedImagePicker.with(requireActivity())
                .errorListener(CameraTaskErrorLogger)
                .selectedUri(selectedUriList)
                .startMultiImage { uriList -> showMultiImage(uriList) }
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
     * The single callback type stored in onCreateSuccessListener.
     */
    interface OnCreateSuccessListener {
        fun onSuccess()
    }
}
