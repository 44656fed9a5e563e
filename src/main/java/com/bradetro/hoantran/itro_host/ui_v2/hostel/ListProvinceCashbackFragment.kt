/*
 * Shows a bottom sheet that lists provinces from an activity-scoped view model and lets the user
 * pick one or several. It reads the mode from its arguments, moves the "01" and "79" entries to
 * the front, and builds an adapter each time the list is emitted. A search field filters the
 * adapter; in single mode a row click dismisses and reports that province, while in multiple mode
 * the done button reports every selected province. Listeners must be set by the caller before the
 * user interacts.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ProvinceCashback
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListProvinceCashbackFragment : BaseBottomSheetFragment() {
    private var viewModel: ListProvinceViewModel? = null
    var provinceAdapter: ProvinceCashBackAdapter? = null
    var provinces = ArrayList<ProvinceCashback>()

    var onProvinceSelectListener: OnProvinceSelectListener? = null
    var onMultipleProvinceSelectListener: OnMultipleProvinceSelectListener? = null

    /**
     * Stays TYPE_SINGLE unless the arguments carry a TYPE entry.
     */
    var type = TYPE_SINGLE

    interface OnProvinceSelectListener {
        fun onSelected(province: ProvinceCashback)
    }

    interface OnMultipleProvinceSelectListener {
        fun onSelected(provinces: ArrayList<ProvinceCashback>)
    }

    companion object {
        var TYPE_SINGLE = 1
        var TYPE_MULTIPLE = 2

        var TYPE = "type"

        @JvmStatic
        fun newInstance(): ListProvinceCashbackFragment {
            return ListProvinceCashbackFragment()
        }

        /**
         * The no-argument newInstance sets no arguments, so that sheet always opens in single
         * mode.
         */
        fun newInstance(type: Int): ListProvinceCashbackFragment {
            val args = Bundle()
            args.putInt(TYPE, type)

            val sheetFragment = ListProvinceCashbackFragment()
            sheetFragment.arguments = args

            return sheetFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getLanguageText()

        // Scoped to the activity, so the sheet shares the province list and loading state with the
        // host activity; this is null when the fragment is not attached.
        viewModel = activity?.let { ViewModelProvider(it).get(ListProvinceViewModel::class.java) }

        arguments?.let {
            if (it.containsKey(TYPE)) {
                type = it.getInt(TYPE)
            }

            if (type == TYPE_MULTIPLE) {
                // The cast needs action_bar's parent to be a LinearLayout; multiple mode pushes
                // the bar down by 25dp.
                val layoutParams = requireView().findViewById<RelativeLayout>(R.id.action_bar)
                    .layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(
                        0,
                        Util.convertDpToPixel(25f, App.applicationContext()).toInt(),
                        0,
                        0
                )
                requireView().findViewById<RelativeLayout>(R.id.action_bar).layoutParams = layoutParams
            }
        }

        viewModel?.getlistProvince()
        viewModel?.provinceList?.observe(viewLifecycleOwner, Observer {
            provinces.clear()
            provinces.addAll(it)

            // Move provinces "01" and "79" to the top of the list
            for (i in 0 until provinces.size) {
                if (provinces[i].provinceId == "01") {
                    val item = provinces[i]
                    provinces.removeAt(i)
                    provinces.add(0, item)
                }

                if (provinces[i].provinceId == "79") {
                    val item = provinces[i]
                    provinces.removeAt(i)
                    provinces.add(0, item)
                }
            }

            // A new adapter is built on every emission; the extra argument 2 equals TYPE_MULTIPLE.
            if (type == TYPE_SINGLE) {
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.GONE
                provinceAdapter = ProvinceCashBackAdapter(provinces)
            } else {
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.VISIBLE
                provinceAdapter = ProvinceCashBackAdapter(provinces, 2)
            }

            // Set in both modes: any row click dismisses the sheet, then passes the province to
            // the single-select listener if one is set.
            provinceAdapter?.onItemClickListener = object : ProvinceCashBackAdapter.OnItemClickListener {
                override fun onClick(province: ProvinceCashback) {
                    dismiss()
                    onProvinceSelectListener?.onSelected(province)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = provinceAdapter
        })

        // The view model's loading flag shows or hides the progress dialog.
        viewModel?.loadingStatus?.observe(viewLifecycleOwner, Observer<@JvmSuppressWildcards Boolean> {
            showOrHideProgressDialog(it)
        })

        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit; before the first list arrives the adapter is null and the
                // text is ignored.
                provinceAdapter?.filer(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Reads isSelect from the full provinces list, not the filtered view, so items hidden by
        // search still count; the result can be empty.
        requireView().findViewById<ImageView>(R.id.btn_done).setOnClickListener {
            val selectedProvinces = ArrayList<ProvinceCashback>()
            provinces.forEach {
                if (it.isSelect) {
                    selectedProvinces.add(it)
                }
            }

            onMultipleProvinceSelectListener?.onSelected(selectedProvinces)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Called from onViewCreated, so requireView is valid; each label uses its key's localized
     * value, with the given text as the fallback.
     */
    private fun getLanguageText() {
        requireView().findViewById<TextView>(R.id.txt_title).text = "LBL_SELECT_PROVINCE".getLanguageValue("Chọn tỉnh/thành phố", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint = "LBL_SEARCH".getLanguageValue("Tìm kiếm", requireActivity())
    }
}
