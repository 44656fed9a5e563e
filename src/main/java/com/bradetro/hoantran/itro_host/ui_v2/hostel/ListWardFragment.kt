/*
 * Presents a bottom sheet listing the wards of one district, narrows it by search text, and hands
 * the chosen Ward to a listener. The district id is stored in the arguments by newInstance and
 * read back in onViewCreated, which asks the activity-scoped HostelViewModel for the wards and
 * observes its wards and loadingStatus. Every emission refills the wards field and builds a new
 * WardAdapter, whose click callback closes the sheet and reports the ward at the clicked position.
 * Text typed into the search field is forwarded to the current adapter's filer.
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
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui.adapter.WardAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListWardFragment : BaseBottomSheetFragment() {

    private var wardAdapter: WardAdapter? = null
    /**
     * Shared with each adapter built below and indexed by the clicked position; its contents are
     * swapped on each emission, but the list object stays the same.
     */
    private var wards: ArrayList<Ward> = ArrayList()
    /**
     * Assigned by the caller before showing the sheet; if it is left null, a tap only dismisses.
     */
    var onWardSelectListener: OnWardSelectListener? = null
    private var viewModel: HostelViewModel? = null

    companion object {
        /**
         * Key used both to write the id in newInstance and to read it in onViewCreated.
         */
        val DISTRICT_ID = "districtId"

        @JvmStatic
        fun newInstance(districtId: String): ListWardFragment {
            // Keeping the id in arguments lets it survive fragment recreation by the framework.
            return ListWardFragment().apply {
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
        // Taken from the activity's ViewModelProvider, so the same HostelViewModel instance is
        // shared with other fragments of that activity.
        viewModel = activity?.let { ViewModelProvider(it).get(HostelViewModel::class.java) }
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_WARD", "Chọn xã/phường", requireActivity())
        var districtId = ""
        arguments?.let {
            // Without an argument the id is an empty string, and the request is still made with
            // it.
            districtId = it.getString(DISTRICT_ID) ?: ""
        }
        viewModel?.getlistWard(districtId)
        // As LiveData on a ViewModel that outlives this sheet, wards may immediately deliver a
        // list left from an earlier request before the new one completes.
        viewModel?.wards?.observe(viewLifecycleOwner, Observer {
            wards.clear()
            wards.addAll(it)
            // Rebuilding the adapter on each emission keeps the search listener pointed at the
            // latest one through wardAdapter.
            wardAdapter = WardAdapter(wards).apply {
                onItemClickListener = object : WardAdapter.OnItemClickListener {
                    override fun onClick(position: Int) {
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
                        // Called once per edit with the full current text; until the first list
                        // arrives, wardAdapter is null and nothing is filtered.
                        wardAdapter?.filer(s.toString())
                    }
                })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Uses requireView, so it must run after the view is created, as it does from onViewCreated.
     */
    private fun getLanguageText(){
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_WARD", "Chọn xã/phường", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
    }

    interface OnWardSelectListener {
        fun onSelected(ward: Ward)
    }
}
