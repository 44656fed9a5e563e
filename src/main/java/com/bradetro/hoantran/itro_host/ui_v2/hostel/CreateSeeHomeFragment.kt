/*
 * Presents a bottom-up form for booking a house viewing and submits it through SeeHomeViewModel.
 * The user picks a hostel, then a room within it, then a date and time from a reusable dialog, and
 * enters a name, phone and note. The fragment holds the choices in hostelId, roomId and dateTime.
 * Save checks the required fields and calls createMeeting. Each seeHome emission then shows a
 * success toast, posts a sticky "done" ActionEvent and navigates back. initDateTime must run
 * before the date field is tapped, since the tap handler only uses the dialog instance it
 * prepares.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class CreateSeeHomeFragment : BaseFragmentBottomUp() {
    /**
     * Zero means no hostel is chosen yet; both the room picker and the save check refuse to
     * continue while it is 0.
     */
    var hostelId = 0
    /**
     * Stays null until a room is picked and is reset to null whenever the hostel changes, so a
     * room from the previous hostel is never submitted.
     */
    var roomId: Int? = null
    private lateinit var viewModel: SeeHomeViewModel
    private var dateTimeFragment: SwitchDateTimeDialogFragment? = null
    /**
     * Holds the chosen time in the year-first format that is sent to createMeeting, while tvDate
     * shows a day-first version of the same instant.
     */
    private var dateTime = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_create_see_home,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the view exists, because getTextLanguage looks up views through
        // requireView and would throw before that.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(SeeHomeViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.apply {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Any emission is treated as a successful creation; errors arrive separately through
        // errorSignal.
        viewModel.seeHome.observe(viewLifecycleOwner, Observer {
            toast(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
            // A sticky post is kept by EventBus, so a subscriber that registers after this
            // fragment closes still receives "done".
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.onBackPressed()
        })
        val tvHostel = requireView().findViewById<TextView>(R.id.txt_hostel)
        tvHostel.setOnClickListener {
            val fragmentHostel = SelectHostelFragment.newInstance(false)
            fragmentHostel.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                    id?.let {
                        hostelId = it
                    }
                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                    // Clears the room, because the previous room belonged to the hostel that was
                    // just replaced.
                    roomId = null
                    requireView().findViewById<TextView>(R.id.txt_room).text = ""
                }
            }
            fragmentHostel.show(childFragmentManager, null)
        }
        val tvRoom = requireView().findViewById<TextView>(R.id.txt_room)
        tvRoom.setOnClickListener {
            if (hostelId != 0) {
                val fragmentRoom =
                    SelectRoomFragment.newInstance(hostelId, 5)
                fragmentRoom.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                    override fun onSelected(room: Room) {
                        roomId = room.id
                        requireView().findViewById<TextView>(R.id.txt_room).text = room.name
                    }
                }
                fragmentRoom.show(childFragmentManager, null)
            }else{
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            }
        }
        initDateTime()
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener {
            val c = Calendar.getInstance()
            val mYear = c.get(Calendar.YEAR)
            val mMonth = c.get(Calendar.MONTH)
            val mDay = c.get(Calendar.DAY_OF_MONTH)
            val mHour = c.get(Calendar.HOUR_OF_DAY)
            val mMinute = c.get(Calendar.MINUTE)
            // Calls are null-safe because dateTimeFragment is only assigned in initDateTime; the
            // picker opens on its calendar view, preset to the current local time on each tap.
            dateTimeFragment?.startAtCalendarView()
            dateTimeFragment?.setDefaultDateTime(GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute).time)
            // The tag must match the one initDateTime looks up, so that the same dialog is found
            // again after the fragment is recreated.
            dateTimeFragment?.show(childFragmentManager, "gg")
        }

        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            val customerName = requireView().findViewById<EditText>(R.id.edName).text.toString()
            val customerPhone = requireView().findViewById<EditText>(R.id.edPhone).text.toString()
            val appointment = requireView().findViewById<TextView>(R.id.tvDate).text.toString()
            val note = view.findViewById<EditText>(R.id.edNote).text.toString()
            // Room and note are optional. The appointment check reads the displayed tvDate text,
            // which is filled together with dateTime in onPositiveButtonClick.
            if (customerName.isNotEmpty() && customerPhone.isNotEmpty() && appointment.isNotEmpty() && hostelId != 0) {
                // A Kotlin string template turns a null roomId into the text "null", so the room
                // argument is always a String.
                viewModel.createMeeting(hostelId, "${roomId}", dateTime, customerName, customerPhone, note)
            } else {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            }
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_APPOINTMENT", "Hẹn xem nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFullName).text = getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<EditText>(R.id.edName).hint = getLanguageValue("LBL_ENTER_FULL_NAME", "Vui lòng nhập họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        requireView().findViewById<EditText>(R.id.edPhone).hint = getLanguageValue("ALERT_ENTER_PHONE_NUMBER", "Vui lòng nhập số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTimeSeeHome).text = getLanguageValue("LBL_TIME_VIEW_HOME", "Thời gian hẹn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
    }

    private fun initDateTime() {
        // Reuses a dialog already registered under this tag, such as one restored by the fragment
        // manager, and creates a new one only when none exists.
        dateTimeFragment = childFragmentManager.findFragmentByTag("gg") as SwitchDateTimeDialogFragment?
        if (dateTimeFragment == null) {
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                getString(R.string.label_datetime_dialog),
                getString(android.R.string.ok),
                getString(android.R.string.cancel)
            )
        }
        // The dialog interprets and returns times in the device's default time zone.
        dateTimeFragment?.timeZone = TimeZone.getDefault()
        // Both patterns format the same Date: myDateFormat puts the year first for the request,
        // and vietNamDateFormat puts the day first for display.
        val myDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val vietNamDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())

        // Set to 24 hours mode
        dateTimeFragment?.set24HoursMode(true)
        // Don't highlight AM or PM
        dateTimeFragment?.setHighlightAMPMSelection(false)
        // Set the minimum date
        dateTimeFragment?.minimumDateTime = GregorianCalendar(1900, Calendar.JANUARY, 1).time
        // Set the maximum date
        dateTimeFragment?.maximumDateTime = GregorianCalendar(2100, Calendar.DECEMBER, 31).time
        dateTimeFragment?.setOnButtonClickListener(object :
            SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener {
            // Sets the display text and the request value together, which keeps the save check on
            // tvDate consistent with the dateTime that is sent.
            override fun onPositiveButtonClick(date: Date) {
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    vietNamDateFormat.format(date)
                dateTime = myDateFormat.format(date).toString()
            }

            // Cancel and neutral do nothing, so any earlier choice stays in both tvDate and
            // dateTime.
            override fun onNegativeButtonClick(date: Date) {
            }

            override fun onNeutralButtonClick(date: Date) {
            }
        })
    }
}
