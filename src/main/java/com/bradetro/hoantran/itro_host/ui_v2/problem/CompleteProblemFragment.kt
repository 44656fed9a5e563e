/*
 * A bottom sheet for marking a problem complete: it collects a comment, a completion time and
 * picked images, and passes them to onActionClickListener when Save is tapped. onActivityCreated
 * runs after the view exists, which every requireView call here needs. It sets the labels,
 * prepares the date-time picker, attaches the image adapter and wires the buttons. Images flow
 * from cameraTask to the picker, then to showMultiImage, which edits listImage in place. Save
 * later reads listImage together with the comment and time text fields.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.ui.adapter.Image2Adapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment

import gun0912.tedimagepicker.builder.TedImagePicker

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

import pub.devrel.easypermissions.EasyPermissions

class CompleteProblemFragment : BaseBottomSheetFragment() {
    /**
     * Holds the last picker result and is passed back to the picker, so reopening it starts with
     * those images already selected.
     */
    private var selectedUriList: List<Uri>? = null
    private var imageAdapter: Image2Adapter? = null
    /**
     * This is the list given to imageAdapter. showMultiImage changes it in place and then notifies
     * the adapter.
     */
    private var listImage = arrayListOf<Image>()
    private var listImage1 = arrayListOf<Image>()
    private var dateTimeFragment: SwitchDateTimeDialogFragment? = null
    var onActionClickListener: OnActionClickListener? = null

    companion object {
        fun newInstance(): CompleteProblemFragment {
            return CompleteProblemFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_complete_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Construct SwitchDateTimePicker
        dateTimeFragment = childFragmentManager.findFragmentByTag("gg") as SwitchDateTimeDialogFragment?
        if (dateTimeFragment == null) {
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                getString(R.string.label_datetime_dialog),
                getString(android.R.string.ok),
                getString(android.R.string.cancel)
            )
        }
        dateTimeFragment?.setTimeZone(TimeZone.getDefault())
        // Uses a day/month/four-digit-year format with 24-hour time. The field starts at the
        // current time, and the picker writes back in the same format, so Save always gets this
        // shape.
        val myDateFormat = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault())
        val strDate = myDateFormat.format(java.util.Date())
        requireView().findViewById<TextView>(R.id.tvTimeComplete).text = strDate
        dateTimeFragment?.set24HoursMode(true)
        dateTimeFragment?.setHighlightAMPMSelection(false)
        // These bounds fix the years the picker lets the user scroll through.
        dateTimeFragment?.minimumDateTime = GregorianCalendar(1900, Calendar.JANUARY, 1).time
        dateTimeFragment?.maximumDateTime = GregorianCalendar(2100, Calendar.DECEMBER, 31).time
        // Set listener
        dateTimeFragment?.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener {
            // Only confirming a date changes the field. Cancel and the neutral button leave the
            // shown time as it was.
            override fun onPositiveButtonClick(date: Date) {
                // Date is get on positive button click
                requireView().findViewById<TextView>(R.id.tvTimeComplete).text = myDateFormat.format(date)
            }

            override fun onNegativeButtonClick(date: Date) {
                // Date is get on negative button click
            }

            override fun onNeutralButtonClick(date: Date) {

            }

        })
        // When the add tile is tapped, the adapter calls back into onAddImage, which starts the
        // permission check and picker.
        imageAdapter = Image2Adapter(listImage, true)
        imageAdapter?.onItemClickListener = object : Image2Adapter.OnItemClickListener {
            override fun onImageDeleted(index: Int) {}
            override fun onClick(position: Int) {}

            override fun onAddImage() {
                cameraTask()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // Builds the URL list from listImage and skips entries whose url is null or empty. The
        // local list shadows the field, which is why the loop names the field with
        // this@CompleteProblemFragment.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            val listImage = ArrayList<String>()
            for (item in this@CompleteProblemFragment.listImage) {
                if (!item.url.isNullOrEmpty()) {
                    listImage.add(item.url!!)
                }
            }
            // Sends the comment, the collected URLs and the time exactly as the field displays it,
            // as a formatted string rather than a Date.
            onActionClickListener?.onComplete(
                requireView().findViewById<EditText>(R.id.edt_comment).text.toString(),
                listImage,
                requireView().findViewById<TextView>(R.id.tvTimeComplete).text.toString()
            )
        }
        // Each tap opens the picker at the current clock time, not at the time already shown in
        // the field.
        requireView().findViewById<TextView>(R.id.tvTimeComplete).setOnClickListener {
            val year: Int
            val month: Int
            val day: Int
            val hour: Int
            val minute: Int
            val myCalendar = Calendar.getInstance()
            year = myCalendar[Calendar.YEAR]
            month = myCalendar[Calendar.MONTH]
            day = myCalendar[Calendar.DAY_OF_MONTH]
            hour = myCalendar[Calendar.HOUR_OF_DAY]
            minute = myCalendar[Calendar.MINUTE]
            // Opens on the calendar page first. The same "gg" tag used here is the one looked up
            // when the fragment starts.
            dateTimeFragment?.startAtCalendarView()
            dateTimeFragment?.setDefaultDateTime(GregorianCalendar(year, month, day, hour, minute).time)
            dateTimeFragment?.show(childFragmentManager, "gg")
        }

    }


    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            android.Manifest.permission.CAMERA
        )
    }

    /**
     * With camera permission the multi-image picker opens, preselected with selectedUriList.
     * Without it, only a permission request with Const.RC_CAMERA_PERM is made here.
     */
    private fun cameraTask() {
        if (hasCameraPermission()) {
            // Have permission, open the picker
            TedImagePicker.with(requireActivity())
                .errorListener { message -> Log.d("ted", "message: $message") }
                .selectedUri(selectedUriList)
                .startMultiImage { uriList -> showMultiImage(uriList) }
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_read_and_write_to_storage),
                Const.RC_CAMERA_PERM,
                android.Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Fills the four section labels through getLanguageValue. Each call passes a key, a Vietnamese
     * text and the activity.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).setText(
            getLanguageValue(
                "LBL_COMPLETE",
                "Hoàn thành",
                requireActivity()
            )
        )
        requireView().findViewById<TextView>(R.id.tvContent)
            .setText(
                getLanguageValue(
                    "LBL_CONTENT",
                    "Nội dung",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.room_title)
            .setText(
                getLanguageValue(
                    "LBL_COMPLETION_TIME",
                    "Thời gian hoàn thành",
                    requireActivity()
                )
            )
        requireView().findViewById<TextView>(R.id.tvImage)
            .setText(
                getLanguageValue(
                    "LBL_IMAGES",
                    "Hình ảnh",
                    requireActivity()
                )
            )

    }

    /**
     * The picker returns the whole current selection, so earlier picked entries (id null or 0) are
     * removed before it is re-added. This prevents duplicates. Entries with any other id are kept.
     * For example, two kept entries plus three old picks, followed by a new selection of four,
     * gives six entries.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        selectedUriList = uriList
        // Drop previously picked local images (no id or id 0) before adding the new selection
        val iterator = listImage.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            if (value.id == null || value.id == 0) {
                iterator.remove()
            }
        }
        uriList.forEach { uri ->
            val image = Image()
            // Content-scheme URIs are turned into a path through Toolbox.getRealPathFromURI. Other
            // URIs use their path directly.
            image.url = if (uri.scheme == "content") Toolbox.getRealPathFromURI(uri, context) else uri.path
            listImage.add(image)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by the host. onComplete receives the comment, the non-empty image URLs and the
     * completion time string.
     */
    interface OnActionClickListener {
        fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String)
    }
}
