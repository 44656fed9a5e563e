/*
 * Shows a bottom sheet listing the districts of one province, loaded through
 * ListDistrictViewModel, with a search box and either single or multiple selection. newInstance
 * packs the province id and an optional mode into the arguments, and onViewCreated reads them,
 * requests the list and observes errors, loading state and the district list. Each list emission
 * refills the shared districts list and builds a new adapter over it. In single mode a tapped row
 * is reported through onDistrictSelectListener; the done button reports every flagged row through
 * onMultipleDistrictSelectListener.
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
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.util.ArrayList

class ListDistrictCashBackFragment: BaseBottomSheetFragment() {

    companion object{
        val TYPE_SINGLE = 1
        val TYPE_MULTIPLE = 2

        @JvmStatic
        fun newInstance(provinceId: String) = ListDistrictCashBackFragment().apply {
            arguments = Bundle().apply {
                putString(PROVINCE_ID, provinceId)
            }
        }
        /**
         * Argument key for the selection mode, read only when present in the bundle.
         */
        var TYPE = "type"
        val PROVINCE_ID = "provinceId"
        fun newInstance(provinceId: String, type: Int) = ListDistrictCashBackFragment().apply {
            arguments = Bundle().apply {
                putString(PROVINCE_ID, provinceId)
                putInt(TYPE, type)
            }
        }
    }

    interface OnDistrictSelectListener {
        fun onSelected(district: DistrictCashBack)
    }

    interface OnMultipleDistrictSelectListener {
        fun onSelected(provinces: ArrayList<DistrictCashBack>)
    }


    lateinit var viewModel: ListDistrictViewModel
    var onDistrictSelectListener: OnDistrictSelectListener? = null
    var onMultipleDistrictSelectListener: OnMultipleDistrictSelectListener? = null
    internal var districtAdapter : DistrictCashBackAdapter? = null
    /**
     * One list instance for the whole fragment life; it is cleared and refilled in place, and both
     * click handlers read from it.
     */
    internal var districts = ArrayList<DistrictCashBack>()
    var type = TYPE_SINGLE
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getLanguageText()
        viewModel = ViewModelProvider(this).get(ListDistrictViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })

        viewModel!!.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        arguments?.let {
            // A missing province id becomes an empty string, which is still passed to
            // getListDistrict.
            val provinceId = arguments?.getString(PROVINCE_ID) ?: ""
            viewModel?.getListDistrict(provinceId)
            // Only a bundle from the two-argument newInstance carries TYPE; otherwise the field
            // default stays.
            if(it.containsKey(TYPE)){
                type = it.getInt(TYPE)
            }
            // Compares against ListProvinceFragment's constant rather than this class's; the done
            // button is visible in every mode but that one.
            if(type == ListProvinceFragment.TYPE_SINGLE){
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.GONE
            }else{
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.VISIBLE
            }
        }
        // Every emission replaces the adapter with a new one built from the current type, so the
        // type must already be read from the arguments above.
        viewModel.districtList.observe(viewLifecycleOwner, Observer {
            districts.clear()
            districts.addAll(it)
            districtAdapter = DistrictCashBackAdapter(districts, type)
            districtAdapter?.onItemClickListener = object : DistrictCashBackAdapter.OnItemClickListener{
                override fun onClick(position: Int) {
                    // The sheet is dismissed before the listener is called, and the row is looked
                    // up by the adapter position in districts.
                    dismiss()
                    onDistrictSelectListener?.onSelected(districts[position])
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = districtAdapter
        })

        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(object :
            TextWatcher {
            // Filtering happens only after an adapter exists; text typed before the first list
            // arrives is not applied to it.
            override fun afterTextChanged(s: Editable?) {
                districtAdapter?.let {
                    it.filer(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<ImageView>(R.id.btn_done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Collects every district whose isSelect flag is set, in list order; an empty list
                // is still sent if none are flagged.
                var listSelected = arrayListOf<DistrictCashBack>()
                for(district in districts){
                    if(district.isSelect){
                        listSelected.add(district)
                    }
                }
                onMultipleDistrictSelectListener?.onSelected(listSelected)
                dismiss()
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

    }

    private fun getLanguageText(){
        // Each label falls back to the given default text when getLanguageValue has no value for
        // the key.
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_DISTRICT", "Chọn quận/huyện", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
    }



}
