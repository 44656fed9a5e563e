/*
 * Shows the staff types from ListStaffTypeViewModel in a bottom sheet and hands the tapped one
 * back to the host. The host registers a listener with setListener. When the view is created, the
 * sheet observes the view model's error and loading signals and binds an adapter to a local list.
 * That list is refilled whenever staffTypes emits. The sheet dismisses itself after forwarding a
 * tap or when close is pressed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class DecentraliFragment : BaseBottomSheetFragment() {
    private lateinit var viewModel: ListStaffTypeViewModel
    var onItemClickListener: OnItemClickListener? = null
    fun setListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_decentrali, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_title)
            .setText(getLanguageValue("LBL_CHOOSE_PERMISSION",
                "Chọn Quyền",requireActivity()))
        viewModel = ViewModelProvider(this).get(ListStaffTypeViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { signal: BaseErrorSignal? ->
            if (signal != null) {
                resolveError(signal)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { status: Boolean? ->
            showOrHideProgressDialog(
                status!!
            )
        })
        // The adapter keeps this same list instance, so the observer below changes it in place and
        // then notifies, instead of building a new adapter.
        val listStaffType: ArrayList<StaffType> = ArrayList()
        val adapter = StaffTypeAdapter(listStaffType)
        adapter.onItemClickListener = object : StaffTypeAdapter.OnItemClickListener {
            override fun onClick(staffType: StaffType) {
                // The host is told first, then the sheet closes; with no listener set, a tap only
                // closes the sheet.
                onItemClickListener?.onClick(staffType)
                dismiss()
            }
        }
        val rcvHostel = requireView().findViewById<RecyclerView>(R.id.rcv_hostel)
        rcvHostel.adapter = adapter
        viewModel!!.staffTypes.observe(
            viewLifecycleOwner
        ) { staffTypes: List<StaffType> ->
            listStaffType.clear()
            listStaffType.addAll(staffTypes)
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<View>(R.id.btn_close).setOnClickListener { v: View? -> dismiss() }
    }

    /**
     * Implemented by the host; staffType is passed through unchanged from the adapter's click.
     */
    interface OnItemClickListener {
        fun onClick(staffType: StaffType?)
    }
}
