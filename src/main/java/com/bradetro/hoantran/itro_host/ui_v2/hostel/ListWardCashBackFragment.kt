/*
 * Shows a bottom sheet that lists the cash-back wards of one district, filters them as the user
 * types, and reports the tapped ward to a listener. The district id travels in the fragment
 * arguments. onViewCreated reads it, asks the activity-scoped ListWardViewModel to load wards, and
 * observes wardList and loadingStatus. Each list emission refills the wards field and installs a
 * fresh WardCashBackAdapter, whose click callback dismisses the sheet and passes the ward at that
 * position to onWardSelectListener. After every edit, the search text goes to the current
 * adapter's filer.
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
import com.bradetro.hoantran.itro_host.model.WardCashBack
import com.bradetro.hoantran.itro_host.ui.adapter.WardCashBackAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListWardCashBackFragment : BaseBottomSheetFragment() {

    private var wardAdapter: WardCashBackAdapter? = null
    /**
     * Backing list shared with each adapter and indexed by click position; it is cleared and
     * refilled on every emission rather than replaced.
     */
    private var wards: ArrayList<WardCashBack> = ArrayList()
    /**
     * Set by the host before showing the sheet; when it is null, tapping a ward closes the sheet
     * without reporting anything.
     */
    var onWardSelectListener: OnWardSelectListener? = null
    private var viewModel: ListWardViewModel? = null

    companion object {
        /**
         * Bundle key under which newInstance stores the district id and onViewCreated reads it
         * back.
         */
        val DISTRICT_ID = "districtId"

        @JvmStatic
        fun newInstance(districtId: String): ListWardCashBackFragment {
            // Passing the id through arguments rather than a constructor lets the framework
            // restore it when it recreates the fragment.
            return ListWardCashBackFragment().apply {
                arguments = Bundle().apply {
                    putString(DISTRICT_ID, districtId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getLanguageText()
        // Scoped to the activity, so the ViewModel and its wardList outlive this sheet and are
        // shared with anything else in that activity that requests the same class.
        viewModel = activity?.let { ViewModelProvider(it).get(ListWardViewModel::class.java) }
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_WARD", "Chọn xã/phường", requireActivity())
        var districtId = ""
        arguments?.let {
            // A missing argument falls back to an empty id, which is still sent to getListWard.
            districtId = it.getString(DISTRICT_ID) ?: ""
        }
        viewModel?.getListWard(districtId)
        // Because wardList is LiveData held by the activity-scoped ViewModel, a list stored by an
        // earlier request is delivered here at once, before the new request answers.
        viewModel?.wardList?.observe(viewLifecycleOwner, Observer {
            wards.clear()
            wards.addAll(it)
            // A new adapter is built on each emission, so the search listener below always filters
            // whichever adapter is current.
            wardAdapter = WardCashBackAdapter(wards).apply {
                onItemClickListener = object : WardCashBackAdapter.OnItemClickListener {
                    override fun onClick(position: Int) {
                        // The sheet is dismissed first, so the listener runs after closing has
                        // begun.
                        dismiss()
                        onWardSelectListener?.onSelected(wards[position])
                    }
                }
            }
            val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
            rcv.adapter = wardAdapter
            wardAdapter?.notifyDataSetChanged()
        })
        viewModel?.loadingStatus?.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        requireView().findViewById<EditText>(R.id.edt_search)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Runs after every edit with the whole field text. Before the first list
                        // arrives, wardAdapter is null and typing has no effect.
                        wardAdapter?.filer(s.toString())
                    }
                })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Needs the inflated view through requireView, so it can only be called from onViewCreated or
     * later.
     */
    private fun getLanguageText(){
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_WARD", "Chọn xã/phường", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
    }

    interface OnWardSelectListener {
        fun onSelected(ward: WardCashBack)
    }
}
