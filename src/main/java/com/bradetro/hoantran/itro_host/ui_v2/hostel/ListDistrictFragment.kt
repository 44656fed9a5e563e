/*
 * A bottom sheet that loads the districts of the province id in its arguments through
 * HostelViewModel and lists them in a DistrictAdapter with a search box. The type argument picks
 * the mode. In single mode, tapping a row dismisses the sheet and passes that district to
 * onDistrictSelectListener. In multiple mode the done button is shown, and it passes the districts
 * whose isSelect is set to onMultipleDistrictSelectListener. Both listeners are plain fields that
 * the caller sets after newInstance.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Bottom sheet listing the districts of one province, searchable. TYPE_SINGLE reports the tapped
 * district and closes; TYPE_MULTIPLE lets up to three be ticked and reports them on done.
 */
class ListDistrictFragment : BaseBottomSheetFragment() {

    companion object {
        const val TYPE_SINGLE = DistrictAdapter.TYPE_SINGLE
        const val TYPE_MULTIPLE = DistrictAdapter.TYPE_MULTIPLE
        const val PROVINCE_ID = "provinceId"
        const val TYPE = "type"

        /**
         * Without a type, the sheet opens in single mode.
         */
        @JvmStatic
        fun newInstance(provinceId: String) = newInstance(provinceId, TYPE_SINGLE)

        @JvmStatic
        fun newInstance(provinceId: String, type: Int) = ListDistrictFragment().apply {
            arguments = Bundle().apply {
                putString(PROVINCE_ID, provinceId)
                putInt(TYPE, type)
            }
        }
    }

    interface OnDistrictSelectListener {
        fun onSelected(district: District)
    }

    interface OnMultipleDistrictSelectListener {
        fun onSelected(listDistrict: ArrayList<District>)
    }

    var onDistrictSelectListener: OnDistrictSelectListener? = null
    var onMultipleDistrictSelectListener: OnMultipleDistrictSelectListener? = null
    /**
     * The loaded districts. The adapter receives this same list, so the done button reads isSelect
     * from the same objects the adapter shows.
     */
    private val districts = ArrayList<District>()
    private var districtAdapter: DistrictAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_DISTRICT", "Chọn quận/huyện", requireActivity())
        view.findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
        // A missing argument bundle or a missing type falls back to single mode.
        val type = arguments?.getInt(TYPE, TYPE_SINGLE) ?: TYPE_SINGLE
        view.findViewById<ImageView>(R.id.btn_done).visibility = if (type == TYPE_MULTIPLE) View.VISIBLE else View.GONE

        val viewModel = ViewModelProvider(this).get(HostelViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        viewModel.districts.observe(viewLifecycleOwner, Observer {
            districts.clear()
            districts.addAll(it)
            // A new adapter is built on every load, and the search box and done flow reach it
            // through districtAdapter, so they always use the latest one.
            districtAdapter = DistrictAdapter(districts, type).apply {
                onItemClickListener = object : DistrictAdapter.OnItemClickListener {
                    override fun onClick(position: Int) {
                        // The position indexes the filtered rows the adapter shows.
                        val district = suggestions[position]
                        dismiss()
                        onDistrictSelectListener?.onSelected(district)
                    }
                }
            }
            view.findViewById<RecyclerView>(R.id.rcv).adapter = districtAdapter
        })
        // A missing province id is sent as an empty string.
        viewModel.getlistDistrict(arguments?.getString(PROVINCE_ID) ?: "")

        // Before the first load districtAdapter is null, so typing has no effect.
        view.findViewById<EditText>(R.id.edt_search).doAfterTextChanged { districtAdapter?.filer(it.toString()) }
        view.findViewById<ImageView>(R.id.btn_done).setOnClickListener {
            // The ticked districts are copied into a new list before the sheet is dismissed.
            onMultipleDistrictSelectListener?.onSelected(ArrayList(districts.filter { it.isSelect }))
            dismiss()
        }
        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener { dismiss() }
    }
}
