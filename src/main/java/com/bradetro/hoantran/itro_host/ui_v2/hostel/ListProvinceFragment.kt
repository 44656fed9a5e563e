/*
 * Shows a bottom sheet of provinces loaded through the activity-scoped HostelViewModel, with a
 * search box that filters the adapter and two modes chosen by the TYPE argument. In single mode a
 * tap on a row closes the sheet and hands that province to onProvinceSelectListener. In multiple
 * mode a done button collects the provinces whose isSelect flag is set and passes them to
 * onMultipleProvinceSelectListener. Each listener is read only when a selection happens, so it
 * must be set before then.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.ui.adapter.ProvinceAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_select.*

class ListProvinceFragment : BaseBottomSheetFragment() {

	// Backing list for the adapter, refilled in place on each emission and scanned again by the
	// done button.
	var provinces = ArrayList<Province>()
	var provinceAdapter: ProvinceAdapter? = null
	private var viewModel: HostelViewModel? = null
	private var onProvinceSelectListener: OnProvinceSelectListener? = null
	private var onMultipleProvinceSelectListener: OnMultipleProvinceSelectListener? = null

	var type = TYPE_SINGLE

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_select, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		getLanguageText()

		// Scoped to the activity, so the province list and loading flag are shared with anything
		// else in that activity that asks for HostelViewModel.
		viewModel = activity?.let { ViewModelProvider(it).get(HostelViewModel::class.java) }
		arguments?.let {
			if (it.containsKey(TYPE)) {
				type = it.getInt(TYPE)
			}
			// Only multiple mode pushes the action bar 25dp down; single mode keeps the layout's
			// own margins.
			if (type == TYPE_MULTIPLE) {
				val layoutParam = action_bar.layoutParams as LinearLayout.LayoutParams
				layoutParam.setMargins(0, (Util.convertDpToPixel(25f, App.applicationContext())).toInt(), 0, 0)
				action_bar.layoutParams = layoutParam
			}
		}

		// Loading is requested before observing; LiveData hands the latest value to a newly
		// registered observer, so an early emission is not lost.
		viewModel?.getlistProvince()
        viewModel?.provinces?.observe(viewLifecycleOwner, object : Observer<List<Province>>{
			override fun onChanged(t: List<Province>?) {
				provinces.clear()
				provinces.addAll(t!!)

				// move the provinces with ids "01" and "79" to the top of the list
				for (i in provinces.indices) {
					// Removing at i and inserting at 0 shifts earlier items right by one, so the
					// item now at i was already checked and the size never changes; the later of
					// the two ids ends up first. Example: [A, 01, B, 79] becomes [01, A, B, 79] at
					// i=1, then [79, 01, A, B] at i=3.
					if (provinces[i].provinceid == "01") {
						val province = provinces[i]
						provinces.removeAt(i)
						provinces.add(0, province)
					}
					if (provinces[i].provinceid == "79") {
						val province = provinces[i]
						provinces.removeAt(i)
						provinces.add(0, province)
					}
				}
				// A new adapter is built on every emission and replaces the previous one; multiple
				// mode passes 2 where single mode uses the default constructor.
				if (type == TYPE_SINGLE) {
					btn_done.visibility = View.GONE
					provinceAdapter = ProvinceAdapter(provinces)

				} else {
					btn_done.visibility = View.VISIBLE
					provinceAdapter = ProvinceAdapter(provinces, 2)
				}

				// Set in both modes; it closes the sheet first and notifies only
				// onProvinceSelectListener.
				provinceAdapter?.onItemClickListener = object : ProvinceAdapter.OnItemClickListener {
					override fun onClick(province: Province) {
						dismiss()
						onProvinceSelectListener?.onSelected(province)
					}
				}
				rcv.adapter = provinceAdapter
			}
		})

		viewModel?.loadingStatus?.observe(viewLifecycleOwner, object : Observer<Boolean>{
			override fun onChanged(t: Boolean?) {
				showOrHideProgressDialog(t!!)
			}
		})

		edt_search.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(editable: Editable?) {
				// Targets whichever adapter is current; before the first emission it is null and
				// typing does nothing.
				provinceAdapter?.filer(editable.toString())
			}

			override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

			}
		})

		btn_done.setOnClickListener {
			val selectProvinces = ArrayList<Province>()
			// Keeps the backing list's reordered order; if nothing is selected the listener still
			// receives an empty list.
			for (p in provinces) {
				if (p.isSelect) {
					selectProvinces.add(p)
				}
			}
			onMultipleProvinceSelectListener?.onSelected(selectProvinces)
			dismiss()
		}

		btn_back.setOnClickListener { dismiss() }

	}

	private fun getLanguageText() {
		txt_title.text = getLanguageValue("LBL_SELECT_PROVINCE", "Chọn tỉnh/thành phố", requireActivity())
		edt_search.hint = getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
	}

	fun getOnProvinceSelectListener(): OnProvinceSelectListener? {
		return onProvinceSelectListener
	}

	fun setOnProvinceSelectListener(onProvinceSelectListener: OnProvinceSelectListener?) {
		this.onProvinceSelectListener = onProvinceSelectListener
	}

	fun getOnMultipleProvinceSelectListener(): OnMultipleProvinceSelectListener? {
		return onMultipleProvinceSelectListener
	}

	fun setOnMultipleProvinceSelectListener(onMultipleProvinceSelectListener: OnMultipleProvinceSelectListener?) {
		this.onMultipleProvinceSelectListener = onMultipleProvinceSelectListener
	}

	interface OnProvinceSelectListener {
		fun onSelected(province: Province)
	}

	interface OnMultipleProvinceSelectListener {
		fun onSelected(provinces: ArrayList<Province>)
	}

	companion object {

		/**
		 * Readable from anywhere but assignable only inside the companion; newInstance(type)
		 * stores the mode under the TYPE key.
		 */
		var TYPE_SINGLE = 1
			private set
		var TYPE_MULTIPLE = 2
			private set

		var TYPE = "type"

		@JvmStatic
		fun newInstance(): ListProvinceFragment {
			return ListProvinceFragment()
		}


		fun newInstance(type: Int): ListProvinceFragment {
			val args = Bundle()
			args.putInt(TYPE, type)
			val fragment = ListProvinceFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
