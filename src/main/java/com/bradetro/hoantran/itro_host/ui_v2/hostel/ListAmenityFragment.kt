/*
 * A bottom sheet for picking amenities or policies, with the mode chosen by the type argument,
 * where the user can also add custom entries. onViewCreated reads the type and the preselected ids
 * and asks HostelViewModel for the matching list. Each list that arrives is copied into the shared
 * amenities list, with preselected ids marked, and gets a new adapter. Custom entries are added to
 * the same list already selected. The done button gives every selected item to onSelectListener
 * and then closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class ListAmenityFragment: BaseBottomSheetFragment() {

    private var amenityAdapter: AmenitySelectAdapter? = null
    lateinit var viewModel: HostelViewModel
    private var amenities = ArrayList<Amenity>()
    var onSelectListener: OnSelectListener? = null
    /**
     * Defaults to AMENITY; any other value, POLICY included, takes the policies branch.
     */
    private var type = AMENITY
    /**
     * Ids that start selected, compared with each loaded item's id.
     */
    private var selectedIds = ArrayList<Int>()

    companion object{
        val TYPE = "type"
        val SELECTED_IDS = "selectedIds"
        val AMENITY = 1
        val POLICY = 2
        @JvmStatic
        fun newInstance(type: Int, selectedId: ArrayList<Int>): ListAmenityFragment {
            val fragment = ListAmenityFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putIntegerArrayList(SELECTED_IDS, selectedId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_select_amenity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Its title text is only a placeholder, since the type branch below always sets the title
        // again.
        getLanguageText()
        // Scoped to this fragment, so the loaded list belongs to this sheet's own ViewModel
        // instance.
        viewModel = ViewModelProvider(this)[HostelViewModel::class.java]
        viewModel.errorSignal.observe(viewLifecycleOwner) { signal -> signal?.let { resolveError(it) } }
        viewModel.loadingStatus.observe(viewLifecycleOwner) { status -> showOrHideProgressDialog(status) }
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_AMENITIES", "Chọn tiện tích", requireActivity())
        requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.VISIBLE
        // With no arguments, type stays AMENITY and selectedIds stays empty.
        arguments?.let {
            type = it.getInt(TYPE)
            // newInstance always stores a non-null list here, so the cast holds for fragments
            // built through it.
            selectedIds = it.getIntegerArrayList(SELECTED_IDS) as ArrayList<Int>
        }
        if (type == AMENITY) {
            requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_AMENITIES", "Chọn tiện tích", requireActivity())
            viewModel.getListAmenity()
        }
        else {
            requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_POLICIES", "Chọn nội quy", requireActivity())
            viewModel.getListPolicies()
        }
        // Each emission clears amenities, which also drops any custom entries, and then builds a
        // new adapter. For example, with selectedIds [2, 5] and loaded ids 1, 2 and 3, only item 2
        // starts selected.
        viewModel.amenities.observe(viewLifecycleOwner) { list ->
            amenities.clear()
            list?.let {
                for (amenity in it){
                    if (selectedIds.contains(amenity.id)){
                        amenity.isSelect = true
                    }
                    amenities.add(amenity)
                }
            }
            amenityAdapter = AmenitySelectAdapter(amenities)
            // Row direction with wrapping lays the items out like tags that flow onto a new line
            // when a row is full.
            val lm = FlexboxLayoutManager(context)
            lm.flexDirection = FlexDirection.ROW
            lm.flexWrap = FlexWrap.WRAP
            requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = lm
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = amenityAdapter
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { dismiss() }
        // Reads isSelect from the shared amenities list, so loaded items and custom entries are
        // handled the same way.
        requireView().findViewById<ImageView>(R.id.btn_done).setOnClickListener {
            val selectedList = ArrayList<Amenity>()
            for (item in amenities){
                if (item.isSelect){
                    selectedList.add(item)
                }
            }
            onSelectListener?.onSelected(selectedList)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            // Only an empty field is skipped; any other text, even spaces, becomes an entry.
            if (requireView().findViewById<EditText>(R.id.edt_add).text.isNotEmpty()){
                // Only name and isSelect are set on the new entry, so it is returned to the
                // listener without an id from the loaded data.
                val amenity = Amenity()
                amenity.name = requireView().findViewById<EditText>(R.id.edt_add).text.toString()
                amenity.isSelect = true
                amenities.add(amenity)
                // amenityAdapter is null until the first list arrives, and that arrival clears
                // amenities, so an entry added before then is lost.
                amenityAdapter?.notifyDataSetChanged()
                requireView().findViewById<EditText>(R.id.edt_add).setText("")
            }
        }
    }

    private fun getLanguageText() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_PROVINCE", "Chọn tỉnh/thành phố", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_add).hint = getLanguageValue("LBL_ADD_AMENITIES", "Thêm tiện ích", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_add).text = getLanguageValue("LBL_ADD", "Thêm", requireActivity())
    }

    /**
     * Gets only the selected items; the list is empty when nothing is selected.
     */
    interface OnSelectListener{
        fun onSelected(amenities: ArrayList<Amenity>)
    }
}
