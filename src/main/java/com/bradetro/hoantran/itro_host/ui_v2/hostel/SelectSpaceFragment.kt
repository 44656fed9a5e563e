/*
 * Bottom sheet that lists the Space entries passed in its arguments and hands the chosen one to a
 * listener before closing. newInstance stores the list as a Serializable under LIST_MODEL.
 * onViewCreated builds the adapter, copies the arguments into list and then into the adapter, and
 * wires up the RecyclerView and the back button. The fragment acts as the adapter's listener, so a
 * row tap goes through onPlaceClick to the caller's onSpaceClick and then dismisses the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Space
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SelectSpaceFragment : BaseBottomSheetFragment(),
    SelectSpaceAdapter.SelectSpaceAdapterListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_space, container, false)
    }

    /**
     * Callback for the caller, separate from the adapter's interface of the same simple name; it
     * is set with setListener rather than through the arguments.
     */
    interface SelectSpaceAdapterListener {
        fun onSpaceClick(space: Space)
    }

    private lateinit var adapterSelectSpace: SelectSpaceAdapter
    private var listener: SelectSpaceAdapterListener? = null

    fun setListener(listener: SelectSpaceAdapterListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // This must run before the arguments are read, because setData and the RecyclerView both
        // use adapterSelectSpace.
        initAdapters()
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_SELECT_DISTANCE", "Chọn khoảng cách", requireActivity())
        arguments?.let {
            list.addAll(it.getSerializable(LIST_MODEL) as ArrayList<Space>)
            adapterSelectSpace.setData(list)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = adapterSelectSpace
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    private fun initAdapters() {
        adapterSelectSpace = SelectSpaceAdapter(arrayListOf())
        adapterSelectSpace.setListener(this)
    }

    override fun onPlaceClick(space: Space) {
        // If no listener was set, the sheet still closes without reporting the choice.
        listener?.onSpaceClick(space)
        dismiss()
    }

    companion object {
        const val LIST_MODEL: String = "listModel"
        fun newInstance(list: ArrayList<Space>): SelectSpaceFragment {
            val fragment = SelectSpaceFragment()
            val bundle = Bundle()
            bundle.putSerializable(LIST_MODEL, list)
            fragment.arguments = bundle
            return fragment
        }
    }

    var list: ArrayList<Space> = arrayListOf()
}
