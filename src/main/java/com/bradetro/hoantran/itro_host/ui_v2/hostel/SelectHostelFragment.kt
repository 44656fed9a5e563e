/*
 * Bottom sheet that loads hostels through SelectHostelViewModel, shows them in rcv_hostel, and
 * reports the tapped one to onHostelSelectListener before closing itself. The newInstance
 * arguments decide whether an "all hostels" row is put first and whether only one rent type is
 * kept. The view model's errorSignal and loadingStatus feed the base sheet's error handling and
 * progress dialog. The listener is a plain field and is not stored in the arguments, so it has to
 * be set again whenever the sheet is rebuilt.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_select_hostel.*

class SelectHostelFragment : BaseBottomSheetFragment() {

    private lateinit var viewModel: SelectHostelViewModel
    var onHostelSelectListener: OnHostelSelectListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_hostel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        txt_title.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())

        viewModel = ViewModelProvider(this).get(SelectHostelViewModel::class.java)

        viewModel.run {
            errorSignal.observe(viewLifecycleOwner, Observer {
                it?.let {
                    resolveError(it)
                }
            })
            loadingStatus.observe(viewLifecycleOwner, Observer {
                showOrHideProgressDialog(it)
            })
        }

        // These defaults apply when there are no arguments at all, as with newInstance(): the
        // "all" row is shown and type -1 means no filtering.
        var showAll = true
        var type = -1

        arguments?.let {
            // getBoolean returns false for a missing key, so a bundle without SHOW_ALL hides the
            // "all" row instead of keeping the default true.
            showAll = it.getBoolean(SHOW_ALL)
            // The containsKey check keeps -1 when no type was passed, because getInt would
            // otherwise return 0 and filter by that type.
            if (it.containsKey(TYPE)) {
                type = it.getInt(TYPE)
            }
        }

        // The request starts before the observer is attached, but hostels is LiveData, so a value
        // that was posted earlier is still delivered when the observer attaches.
        viewModel.getListHostel()
        // Each emission builds a new list and a new adapter. For example, with showAll true, type
        // 2 and hostels of typeRent 1, 2, 2, the rows are [all, second, third].
        viewModel.hostels.observe(viewLifecycleOwner, Observer { hostels ->
            val list = ArrayList<Hostel>()
            if (showAll) {
                // Placeholder entry standing for "all hostels"
                list.add(Hostel().apply { name = getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity()) })
            }
            if (type != -1) {
                hostels.forEach {
                    if (it.typeRent == type) {
                        list.add(it)
                    }
                }
            } else {
                list.addAll(hostels)
            }
            val adapter = SelectHostelAdapter(list)
            adapter.onClickListener = (object : SelectHostelAdapter.OnClickListener {
                // The listener may be null, and in that case a tap only dismisses the sheet.
                override fun onClick(hostelId: Int?, name: String?, type: Int?, hostel: Hostel) {
                    onHostelSelectListener?.onSelected(hostelId, name, type, hostel)
                    dismiss()
                }
            })
            rcv_hostel.adapter = adapter
        })
        btn_close.setOnClickListener { dismiss() }
    }

    companion object {

        const val SHOW_ALL = "showAll"
        const val TYPE = "type"

        /**
         * With no arguments the sheet shows every hostel plus the "all" row.
         */
        fun newInstance() = SelectHostelFragment()

        fun newInstance(showAll: Boolean) = SelectHostelFragment().apply {
            arguments = Bundle().apply {
                putBoolean(SHOW_ALL, showAll)
            }
        }

        fun newInstance(type: Int, showAll: Boolean) = SelectHostelFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
                putBoolean(SHOW_ALL, showAll)
            }
        }
    }

    interface OnHostelSelectListener {
        /**
         * hostel is nullable here, but this fragment always passes a non-null Hostel.
         */
        fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?)
    }
}
