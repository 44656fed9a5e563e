/*
 * Shows a bottom sheet that lists work places from the activity-scoped HostelViewModel, lets the
 * user filter them by typed text, and hands the chosen place to whoever set listener.
 * onViewCreated sets the labels and adapter first, then observes workPlaceList and loadingStatus
 * so each new list replaces the adapter contents, and requests the unfiltered list with a null
 * query. Each keystroke restarts a one-second timer whose task sends the current text as the
 * query. A row tap reaches onPlaceClick, which forwards the place and closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the adapter's listener interface so that row taps come back to this fragment's
 * onPlaceClick.
 */
class ListWorkPlaceFragment : BaseBottomSheetFragment(), SelectWorkPlaceAdapter.SelectMonthAdapterListener {
    private var viewModel: HostelViewModel? = null
    var listener: SelectMonthListener? = null
    private lateinit var adapterSelectPlace: SelectWorkPlaceAdapter
    /**
     * Holds the pending search task; onTextChanged cancels it and afterTextChanged replaces it, so
     * only the timer started after the last keystroke runs its query.
     */
    var timer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getLanguageText()
        // initAdapters has to run before the observers below, because the workPlaceList observer
        // calls setData on the lateinit adapter.
        initAdapters()
        // Scoping to the activity means this sheet gets the same HostelViewModel instance as other
        // fragments of that activity that use the activity as the scope.
        viewModel = activity?.let { ViewModelProvider(it).get(HostelViewModel::class.java) }
        viewModel?.workPlaceList?.observe(viewLifecycleOwner, Observer {
            adapterSelectPlace.setData(it)
        })
        viewModel?.loadingStatus?.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel?.getlistworkPlace(null)
        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling here means a task still waiting from an earlier keystroke never runs
                // its query.
                timer?.cancel()
            }

            override fun afterTextChanged(s: Editable?) {
                // Search only after typing has paused for a second
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        viewModel?.getlistworkPlace(s.toString())
                    }

                }, 1000)
            }

        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { dismiss() }
    }

    private fun initAdapters() {
        adapterSelectPlace = SelectWorkPlaceAdapter(mutableListOf())
        adapterSelectPlace.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.rcv).apply {
            setHasFixedSize(true)
            adapter = adapterSelectPlace
        }
    }
    private fun getLanguageText() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_FIELD_WORK", "Nơi làm việc", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
    }

    interface SelectMonthListener {
        fun onPlaceClick(place : WorkPlaceResponse)
    }

    override fun onPlaceClick(place: WorkPlaceResponse) {
        listener?.onPlaceClick(place)
        // Dismissal comes after the callback, so the listener receives the place before the sheet
        // closes.
        dismiss()
    }
}
