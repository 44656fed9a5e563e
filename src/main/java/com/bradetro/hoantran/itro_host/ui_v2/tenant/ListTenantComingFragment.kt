/*
 * Shows upcoming reserves as a list and as per-day dots on a calendar, and opens detail, delete
 * and deposit screens from them. The fragment asks ListTenantComingViewModel for the reserve list
 * and rebuilds both the adapter's backing list and a date-to-dots map whenever listReserveData
 * emits. Deleting from the detail dialog goes through delReserve, whose deleteSuccess signal shows
 * a dialog and reloads the list. Creating or editing a deposit reloads through getListReserve from
 * the success callback. loadingStatus drives the progress dialog for both requests.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ReserveData
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.deposit.CreateDepositFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import jp.co.recruit_mp.android.lightcalendarview.LightCalendarView
import jp.co.recruit_mp.android.lightcalendarview.MonthView
import jp.co.recruit_mp.android.lightcalendarview.WeekDay
import jp.co.recruit_mp.android.lightcalendarview.accent.DotAccent

class ListTenantComingFragment : BaseFragmentRightTo() {
    companion object {
        fun newInstance() = ListTenantComingFragment()
    }

    private lateinit var viewModel: ListTenantComingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_tenant_coming, container, false)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title comes from getLanguageValue, with the literal as the fallback when no
        // translated label exists.
        view!!.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_COMING_SOON", "Khách sắp đến", requireActivity())
        viewModel = ViewModelProvider(this).get(ListTenantComingViewModel::class.java)
        // This pattern must match the reserves' dateJoin text, a date and a time separated by a
        // single space, because each entry is parsed with it when grouping.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
        val monthFormat = SimpleDateFormat("MM/yyyy")

        view!!.findViewById<LightCalendarView>(R.id.calendar_view).apply {
            setWeekDayFilterColor(WeekDay.SUNDAY, Color.WHITE)
            setDayFilterColor(WeekDay.SUNDAY, Color.WHITE)
            setWeekDayFilterColor(WeekDay.SATURDAY, Color.WHITE)
            setDayFilterColor(WeekDay.SATURDAY, Color.WHITE)

            val calendarFrom = Calendar.getInstance()
            // The month field is set out of range and the lenient Calendar normalizes it, so month
            // index 3 minus 12 gives -9, which becomes the same month one year earlier.
            calendarFrom.set(Calendar.MONTH, calendarFrom.get(Calendar.MONTH) - 12)
            monthFrom = calendarFrom.time

            val calendarTo = Calendar.getInstance()
            calendarTo.set(Calendar.MONTH, calendarTo.get(Calendar.MONTH) + 12)
            monthTo = calendarTo.time

            val calendarCurrent = Calendar.getInstance()
            // The calendar first shows the previous month, and the month label below is filled
            // from it; both are moved to the current month once the list arrives.
            calendarCurrent.set(Calendar.MONTH, calendarCurrent.get(Calendar.MONTH) - 1)
            monthCurrent = calendarCurrent.time
        }
        view!!.findViewById<TextView>(R.id.txt_month).text =
            monthFormat.format(view!!.findViewById<LightCalendarView>(R.id.calendar_view).monthCurrent)

        // This list is shared by the adapter and the list observer, which refills it in place so
        // the adapter keeps the same reference.
        val reserveList = ArrayList<ReserveData>()
        val adapter = ReserveAdapter(reserveList).apply {
            onItemClickListener = object : ReserveAdapter.OnItemClickListener {
                override fun onClick(reserveData: ReserveData) {
                    val dialog = ReserveDetailFragment.newInstance(reserveData)
                    dialog.onButtonClickListener = object : ReserveDetailFragment.OnButtonClickListener {
                        override fun onDelete(money: Long) {
                            // A reserve with a null id is sent as id 0; the amount comes from the
                            // detail dialog.
                            viewModel.delReserve(reserveData.id ?: 0, money)
                        }

                        override fun onUpdate() {
                            val createDepositFragment = CreateDepositFragment.newInstance(reserveData)
                            createDepositFragment.onCreateSuccessListener = object : CreateDepositFragment.OnCreateSuccessListener {
                                override fun onSuccess() {
                                    viewModel.getListReserve()
                                }
                            }
                            this@ListTenantComingFragment.switchFragment(createDepositFragment, android.R.id.content)
                        }
                    }
                    // If the fragment is no longer attached to an activity, the click returns
                    // without showing the dialog.
                    dialog.show(activity?.supportFragmentManager ?: return, null)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rcv_reserve).apply {
            this.adapter = adapter
        }

        // deleteSuccess only ever carries true, so every successful delete shows the dialog and
        // then fetches the list again.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer<Boolean> {
            showSuccessDialog(getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()), object: OnButtonClickListener {
                override fun onClick() {}
            })
            viewModel.getListReserve()
        })

        // The request starts before the observer is attached; LiveData still delivers the latest
        // value to the new observer, so no result is missed.
        viewModel.getListReserve()
        viewModel.listReserveData.observe(viewLifecycleOwner, Observer<List<ReserveData>> {
            // A copy is taken so that clearing reserveList cannot affect the list held by the
            // LiveData.
            val temp = ArrayList<ReserveData>(it)

            reserveList.apply {
                clear()
                addAll(temp)
            }
            adapter.notifyDataSetChanged()

            // Group reserves by their join date
            val map: LinkedHashMap<Date, ArrayList<ReserveData>> = linkedMapOf()
            temp.forEach {
                // Parsing uses the pattern above; a dateJoin in any other shape makes parse fail.
                val time = dateFormat.parse(it.dateJoin)
                // Sets every reserve on a day to the same 23:00 key so reserves sharing a date
                // collapse into one map entry. Minutes and seconds are cleared too, so every
                // reserve on the same date shares a key.
                time.hours = 23
                time.minutes = 0
                time.seconds = 0
                val list = map.getOrPut(time, { arrayListOf() })
                list.add(it)
            }
            // Each day key gets one 10F dot per reserve, with the reserve passed as the third
            // argument, so three reserves on one day give three dots.
            val monthMap = hashMapOf<Date, ArrayList<DotAccent>>()
            map.forEach { (key, value) ->
                val list = arrayListOf<DotAccent>()
                value.forEach { list.add(DotAccent(10F, null, it)) }
                monthMap[key] = list
            }

            // The listener is replaced on every emission, so it always holds the monthMap built
            // from the newest list.
            view!!.findViewById<LightCalendarView>(R.id.calendar_view).setOnStateUpdatedListener(object : LightCalendarView.OnStateUpdatedListener {
                override fun onDateSelected(date: Date) {
                    // The tapped day is passed on as dd/MM/yyyy text, and a successful create
                    // reloads the list.
                    val createDepositFragment = CreateDepositFragment.newInstance(
                        SimpleDateFormat("dd/MM/yyyy").format(date)
                    )
                    createDepositFragment.onCreateSuccessListener = object : CreateDepositFragment.OnCreateSuccessListener {
                        override fun onSuccess() {
                            viewModel.getListReserve()
                        }
                    }
                    this@ListTenantComingFragment.switchFragment(createDepositFragment, android.R.id.content)
                }

                override fun onMonthSelected(date: Date, view: MonthView) {
                    this@ListTenantComingFragment.view!!.findViewById<TextView>(R.id.txt_month).text = monthFormat.format(date)
                    // The whole map is handed to each month view, not only the entries for that
                    // month.
                    view.setAccents(monthMap)
                }
            })
            // The listener is installed before monthCurrent moves from last month to the current
            // month.
            view!!.findViewById<LightCalendarView>(R.id.calendar_view).monthCurrent = Calendar.getInstance().time
        })

        // loadingStatus is set by both view model requests, true on subscribe and false on the
        // first result or on error.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer<Boolean> {
            showOrHideProgressDialog(it)
        })

        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }
}
