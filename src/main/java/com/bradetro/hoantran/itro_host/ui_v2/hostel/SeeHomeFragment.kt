/*
 * Shows a bottom sheet form for booking a viewing of a hostel. It fills name and phone from the
 * stored user, lets the user pick a date and time in a SwitchDateTimeDialogFragment, and on save
 * passes the fields to SeeHomeViewModel.createMeeting. The view model's error, loading and seeHome
 * LiveData are observed with the view lifecycle, and a seeHome emission shows a success toast and
 * closes the sheet. The picked time is kept twice: day-first in tvDate for display, and year-first
 * in dateTime, which is the value actually sent. Callers build it through newInstance so the
 * hostel id arrives in the arguments.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class SeeHomeFragment : BaseBottomSheetFragment() {
    /**
     * Assigned in onViewCreated after the observers are attached; the save button handler reads
     * it, so it is set before any click can happen.
     */
    private lateinit var viewModel : SeeHomeViewModel
    /**
     * Read from the arguments bundle; stays 0 if the fragment was created without arguments.
     */
    private var hostelId: Int = 0
    private var dateTimeFragment: SwitchDateTimeDialogFragment? = null
    /**
     * Request-format schedule string, written only by the picker's positive button; it stays empty
     * until the user confirms a date.
     */
    private var dateTime = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_see_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so labels and hints are in place before prefilling; requireView works here
        // because onCreateView has already returned the inflated view.
        getTextLanguage()
        // Scoped to this fragment, so the view model and its LiveData live as long as this sheet,
        // not the hosting activity.
        val viewModel = ViewModelProvider(this)[SeeHomeViewModel::class.java]
        viewModel.errorSignal.observe(viewLifecycleOwner){
            it?.let {
                resolveError(it)
            }
        }
        viewModel.loadingStatus.observe(viewLifecycleOwner){
            showOrHideProgressDialog(it)
        }
        // Every emission counts as success, including a null body from the request, and closes the
        // form.
        viewModel.seeHome.observe(viewLifecycleOwner){
                toast(getLanguageValue("LBL_SUCCESS", "Thành công",requireActivity()))
                dismiss()
        }
        this.viewModel = viewModel
        if(arguments != null){
            // Key matches the one written by newInstance.
            hostelId = arguments!!.getInt(HOSTEL_ID)
        }
        // Prefills from saved user data; if the data or user is null, the fields get null text,
        // which leaves them empty.
        val data = PrefUtil.getDataUser(App.applicationContext())
        val user = data?.user
        requireView().findViewById<EditText>(R.id.edName).setText(user?.name)
        requireView().findViewById<EditText>(R.id.edPhone).setText(user?.phone)

        // Looks up a picker already attached under the tag "gg", the same tag used by show below,
        // so an existing instance is reused instead of creating a second one.
        dateTimeFragment = childFragmentManager.findFragmentByTag("gg") as SwitchDateTimeDialogFragment?
        if (dateTimeFragment == null){
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                getString(R.string.label_datetime_dialog),
                getString(android.R.string.ok),
                getString(android.R.string.cancel)
            )
        }
        // These settings run on every onViewCreated, so they apply to both a reused picker and a
        // new one.
        dateTimeFragment?.timeZone = TimeZone.getDefault()
        val  myDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val vietNamDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        dateTimeFragment?.set24HoursMode(true)
        dateTimeFragment?.highlightAMPMSelection = false
        // Allowed picks run from 1 January 1900 to 31 December 2100.
        dateTimeFragment?.setMinimumDateTime(GregorianCalendar(1900, Calendar.JANUARY, 1).time)
        dateTimeFragment?.setMaximumDateTime(GregorianCalendar(2100, Calendar.DECEMBER, 31).time)

        // Only the positive button has an effect; cancel and neutral leave both the label and
        // dateTime unchanged.
        dateTimeFragment?.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener {
            override fun onPositiveButtonClick(date: Date) {
                // The same Date is formatted twice: the label shows day-month-year, the stored
                // value uses year-month-day, both with 24-hour HH:mm.
                requireView().findViewById<TextView>(R.id.tvDate).text = vietNamDateFormat.format(date)
                dateTime = myDateFormat.format(date).toString()
            }

            override fun onNegativeButtonClick(date: Date) {
            }

            override fun onNeutralButtonClick(date: Date) {

            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener {
            // Each opening seeds the picker with the current local time to the minute, so an
            // earlier pick is not offered as the default.
            val calendar: Calendar = Calendar.getInstance()
            val currentYear: Int = calendar.get(Calendar.YEAR)
            val currentMonth: Int = calendar.get(Calendar.MONTH)
            val currentDay: Int = calendar.get(Calendar.DAY_OF_MONTH)
            val currentHour: Int = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinute: Int = calendar.get(Calendar.MINUTE)
            dateTimeFragment?.startAtCalendarView()
            dateTimeFragment?.setDefaultDateTime(
                GregorianCalendar(
                    currentYear,
                    currentMonth,
                    currentDay,
                    currentHour,
                    currentMinute
                ).time
            )
            // Shown on the child fragment manager under "gg", so the lookup above can find it
            // again.
            dateTimeFragment?.show(childFragmentManager, "gg")
        }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.edName).text.toString()
            val phone = requireView().findViewById<EditText>(R.id.edPhone).text.toString()
            val date = requireView().findViewById<TextView>(R.id.tvDate).text.toString()
            val note = requireView().findViewById<EditText>(R.id.edNote).text.toString()
            // Name, phone and the shown date text must be non-empty; the note may be empty.
            if(name.isNotEmpty() && phone.isNotEmpty() && date.isNotEmpty()){
                // No room id is passed, and the schedule sent is dateTime, not the displayed
                // label.
                this.viewModel.createMeeting(
                    hostelId,
                    null,
                    dateTime,
                    name,
                    phone,
                    note
                )
            }else{
                // On missing fields only a toast is shown, and the sheet stays open.
                toast(
                    getLanguageValue("ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity())
                )
            }

        }
    }

    /**
     * Each call passes a key and a Vietnamese default text to getLanguageValue and sets the result
     * as a label or hint.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).setText(
            getLanguageValue("LBL_APPOINTMENT","Hẹn xem nhà",requireActivity()))
        requireView().findViewById<TextView>(R.id.tvFullName).setText(
            getLanguageValue("LBL_NAME","Họ tên",requireActivity()))
        requireView().findViewById<EditText>(R.id.edName).hint =
            getLanguageValue("LBL_ENTER_FULL_NAME","Vui lòng nhập họ tên",requireActivity())

        requireView().findViewById<TextView>(R.id.tvPhoneNumber).setText(
            getLanguageValue("LBL_PHONE_NUMBER","Số điện thoại",requireActivity()))
        requireView().findViewById<EditText>(R.id.edPhone).hint =
            getLanguageValue("ALERT_ENTER_PHONE_NUMBER","Vui lòng nhập số điện thoại",requireActivity())

        requireView().findViewById<TextView>(R.id.tvTimeSeeHome).setText(
            getLanguageValue("LBL_TIME_VIEW_HOME","Thời gian hẹn",requireActivity()))
        requireView().findViewById<TextView>(R.id.tvNote).setText(
            getLanguageValue("LBL_NOTE","Ghi chú",requireActivity()))
    }

    companion object{
        const val HOSTEL_ID = "hostelId"
        /**
         * Stores the hostel id in the arguments so onViewCreated can read it back.
         */
        fun newInstance(hostelId: Int): SeeHomeFragment {
            val fragment = SeeHomeFragment()
            val args = Bundle()
            args.putInt(HOSTEL_ID,hostelId)
            fragment.arguments = args
            return fragment
        }
        
    }
}
