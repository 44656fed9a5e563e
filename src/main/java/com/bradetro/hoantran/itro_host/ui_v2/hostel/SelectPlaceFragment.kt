/*
 * Bottom sheet that lists the places passed in through newInstance and forwards the picked one to
 * its listener, then dismisses. The fragment registers itself as SelectPlaceAdapter's listener, so
 * taps go from the adapter to onPlaceClick here and then on to the outer listener of this
 * fragment's own nested SelectPlaceAdapterListener type. The listener is a plain field, not an
 * argument, so it must be set again after the fragment is recreated.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Place
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_select_place.*

class SelectPlaceFragment : BaseBottomSheetFragment(), SelectPlaceAdapter.SelectPlaceAdapterListener {

    private lateinit var adapterSelectPlace: SelectPlaceAdapter

    var list = arrayListOf<Place>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_place, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This has to run before the arguments are read, because adapterSelectPlace is lateinit
        // and setData would throw if it were not yet created.
        initAdapters()
        txt_title.text = getLanguageValue("LBL_CHOOSE_PLACE", "Chọn địa điểm", requireActivity())
        arguments?.let {
            // The argument is cast unchecked to ArrayList<Place> and appended to the list field.
            list.addAll(it.getSerializable(LIST_MODEL) as ArrayList<Place>)
            // setData copies the items into the adapter's own list, so later changes to list are
            // not shown until setData is called again.
            adapterSelectPlace.setData(list)
        }

        rcv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = adapterSelectPlace
        }
        btn_back.setOnClickListener { dismiss() }
    }

    private fun initAdapters() {
        adapterSelectPlace = SelectPlaceAdapter(mutableListOf())
        adapterSelectPlace.setListener(this)
    }

    override fun onPlaceClick(place: Place) {
        // When no listener is set, picking a place only closes the sheet.
        listener?.onPlaceClick(place)
        dismiss()
    }

    companion object {
        const val LIST_MODEL = "listModel"

        fun newInstance(list: ArrayList<Place>) = SelectPlaceFragment().apply {
            arguments = Bundle().apply {
                putSerializable(LIST_MODEL, list)
            }
        }
    }

    // The type here is this fragment's nested interface, not the adapter's interface of the same
    // name.
    private var listener: SelectPlaceAdapterListener? = null

    fun setListener(listener: SelectPlaceAdapterListener) {
        this.listener = listener
    }

    interface SelectPlaceAdapterListener {
        fun onPlaceClick(place: Place)
    }


}
