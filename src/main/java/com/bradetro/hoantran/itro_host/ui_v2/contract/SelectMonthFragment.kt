/*
 * Presents a bottom sheet list of the Month values passed to newInstance and hands the one the
 * user taps back to a SelectMonthListener before closing. Data moves from the serialized argument
 * into list, then into SelectMonthAdapter's own list through setData. Taps come back from the
 * adapter into onPlaceClick here, which forwards them and closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Month
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SelectMonthFragment : BaseBottomSheetFragment(), SelectMonthAdapter.SelectMonthAdapterListener {
    /**
     * Assigned in initAdapters; reading it before then throws for an uninitialized lateinit.
     */
    private lateinit var adapterSelectPlace: SelectMonthAdapter
    private var listener: SelectMonthListener? = null
    /**
     * Filled from the arguments; setData copies its contents into the adapter's list.
     */
    var list: ArrayList<Month> = ArrayList()

    fun setListener(listener: SelectMonthListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_TIME_MONTH", "Chọn Tháng", requireActivity())

        // Must run before the arguments block, which calls setData on adapterSelectPlace.
        initAdapters()

        arguments?.apply {
            // Expects the ArrayList that newInstance stored under LIST_MODEL; if the entry is
            // missing, getSerializable gives null and the non-null cast throws.
            list.addAll(getSerializable(LIST_MODEL) as ArrayList<Month>)
            adapterSelectPlace.setData(list)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = adapterSelectPlace
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    private fun initAdapters() {
        adapterSelectPlace = SelectMonthAdapter(arrayListOf())
        adapterSelectPlace.setListener(this)
    }

    interface SelectMonthListener {
        fun onPlaceClick(place: Month)
    }

    /**
     * Runs when the adapter reports a tap. It forwards the Month and then closes, so a single tap
     * both picks a month and closes the sheet.
     */
    override fun onPlaceClick(place: Month) {
        listener?.onPlaceClick(place)
        dismiss()
    }

    companion object {
        const val LIST_MODEL = "listModel"

        /**
         * The list goes into the Bundle as a Serializable, so its Month items must be serializable
         * when the bundle is saved.
         */
        fun newInstance(list: ArrayList<Month>): SelectMonthFragment {
            val fragment = SelectMonthFragment()
            val args = Bundle()
            args.putSerializable(LIST_MODEL, list)
            fragment.arguments = args
            return fragment
        }
    }
}
