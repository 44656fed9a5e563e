/*
 * Shows a report form for a hostel, a conversation or a post. The target's id and kind arrive in
 * the arguments bundle built by newInstance. Once the view exists, onActivityCreated fills in the
 * labels, binds a ReportViewModel and wires five checkboxes that add or remove their reason code
 * in the shared types list. Save sends the id, that list and the comment text to the view model
 * call for the target kind. The fragment observes the view model's error, loading and reported
 * signals, and success shows a message whose button goes back, as back and cancel do.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ReportFragment : BaseFragmentBottomUp() {

	private lateinit var viewModel: ReportViewModel
	/**
	 * Target id read from the arguments; stays 0 if no arguments were supplied.
	 */
	private var id_ = 0
	/**
	 * Reason codes 0 to 4 that are sent in types; they are separate from the companion target
	 * kinds, which reuse the values 0 to 2.
	 */
	private val TYPE_WRONG_DATA = 0
	private val TYPE_CANT_CONTACT = 1
	private val TYPE_NOT_REAL = 2
	private val TYPE_HIRED = 3
	private val TYPE_SALE = 4

	/**
	 * Reason codes in the order the boxes were checked; a checkbox calls its listener only when
	 * its state changes, so each code appears at most once.
	 */
	private var types = ArrayList<Int>()
	/**
	 * Stays hostel when no arguments are present.
	 */
	private var type = TYPE_HOSTEL

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_report_hostel, container, false)
	}

	companion object {
		val ID = "id"
		val TYPE = "type"
		val TYPE_HOSTEL = 0
		val TYPE_CONVERSATION = 1
		val TYPE_POST = 2

		/**
		 * Stores the target id and kind under ID and TYPE, which onActivityCreated reads back.
		 */
		fun newInstance(id: Int, type: Int) =
			ReportFragment().apply {
				arguments = Bundle().apply {
					putInt(ID, id)
					putInt(TYPE, type)
				}
			}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Works here because onActivityCreated runs after onCreateView has returned the view, so
		// requireView succeeds.
		getTextLanguage()
		viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
		viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
			// A null error is skipped, so nothing is shown for it.
			if (it != null) {
				resolveError(it)
			}
		})

		viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
			showOrHideProgressDialog(it)
		})

		arguments?.let {
			id_ = it.getInt(ID)
			type = it.getInt(TYPE)

		}
		// Only hostel and post set a title; a conversation report keeps the title from the layout.
		if (type == TYPE_HOSTEL) {
			requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_HOUSE_REPORT","Báo cáo nhà",requireActivity())
		}
		if (type == TYPE_POST){
			requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_REPORT_POSTING","Báo cáo tin đăng", requireActivity())
		}
		requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
			activity?.onBackPressed()
		}
		requireView().findViewById<CheckBox>(R.id.cb_wrong_data)
			.setOnCheckedChangeListener { buttonView, isChecked ->
				if (isChecked) {
					types.add(TYPE_WRONG_DATA)
				} else {
					// Removes by value, not by index, because Kotlin resolves remove on a list of
					// Int to the element overload.
					types.remove(TYPE_WRONG_DATA)
				}
			}
		requireView().findViewById<CheckBox>(R.id.cb_cant_contact)
			.setOnCheckedChangeListener { buttonView, isChecked ->
				if (isChecked) {
					types.add(TYPE_CANT_CONTACT)
				} else {
					types.remove(TYPE_CANT_CONTACT)
				}
			}
		requireView().findViewById<CheckBox>(R.id.cb_not_real)
			.setOnCheckedChangeListener { buttonView, isChecked ->
				if (isChecked) {
					types.add(TYPE_NOT_REAL)
				} else {
					types.remove(TYPE_NOT_REAL)
				}
			}
		requireView().findViewById<CheckBox>(R.id.cb_hired)
			.setOnCheckedChangeListener { buttonView, isChecked ->
				if (isChecked) {
					types.add(TYPE_HIRED)
				} else {
					types.remove(TYPE_HIRED)
				}
			}
		requireView().findViewById<CheckBox>(R.id.cb_sale)
			.setOnCheckedChangeListener { buttonView, isChecked ->
				if (isChecked) {
					types.add(TYPE_SALE)
				} else {
					types.remove(TYPE_SALE)
				}
			}

		requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
			activity?.onBackPressed()
		}

		requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
			// The comment is read when the button is clicked, and any other type value makes the
			// button do nothing. Example: after newInstance(7, TYPE_POST) with the wrong-data and
			// sale boxes checked, this calls reportPost(7, [0, 4], text).
			if (type == TYPE_HOSTEL) {
				viewModel.reportHostel(
					id_,
					types,
					requireView().findViewById<EditText>(R.id.edt_comment).text.toString()
				)
			} else if (type == TYPE_CONVERSATION) {
				viewModel.reportConversation(
					id_,
					types,
					requireView().findViewById<EditText>(R.id.edt_comment).text.toString()
				)
			}else if (type == TYPE_POST){
				viewModel.reportPost(id_,
					types,
					requireView().findViewById<EditText>(R.id.edt_comment).text.toString())
			}
		}

		// Runs on each reported emission; the message's button closes the form in the same way as
		// back.
		viewModel.reported.observe(viewLifecycleOwner, Observer {
			Util.showMessenger(getLanguageValue("LBL_SUCCESS","Thành công",requireActivity()), context, object : Util.OnButtonClickListener {
				override fun onClick() {
					activity?.onBackPressed()
				}
			})
		})
	}

	/**
	 * Sets each static label to getLanguageValue for its key, passing the text shown after each
	 * key as the second argument.
	 */
	private fun getTextLanguage() {
		requireView().findViewById<TextView>(R.id.tvWrongInforHouse).text = getLanguageValue("LBL_REPORT_WRONG_INFO","Sai thông tin nhà",requireActivity())
		requireView().findViewById<TextView>(R.id.tvLocation).text = getLanguageValue("LBL_REPORT_INFORMATION_PLACEHOLDER","Thông tin về ảnh, giá, mô tả, vị trí...",requireActivity())
		requireView().findViewById<TextView>(R.id.tvNotTouch).text = getLanguageValue("LBL_CANNOT_TOUCH","Không liên lạc được",requireActivity())
		requireView().findViewById<TextView>(R.id.tvMess).text = getLanguageValue("LBL_NOT_RESPONSE","Bạn nhắn tin liên lạc nhưng chủ nhà lâu không trả lời",requireActivity())
		requireView().findViewById<TextView>(R.id.tvHouseNotReal).text = getLanguageValue("LBL_REPORT_FAKE_HOSTEL","Nhà không có thật",requireActivity())
		requireView().findViewById<TextView>(R.id.tvHouseNotRoom).text = getLanguageValue("LBL_REPORT_HOSTEL_INVALID","Nhà đã cho thuê, không còn phòng",requireActivity())
		requireView().findViewById<TextView>(R.id.tvBroker).text = getLanguageValue("LBL_REPORT_BROKER","Môi giới",requireActivity())
		requireView().findViewById<TextView>(R.id.tvResponse).text = getLanguageValue("LBL_OTHER_FEEDBACK","Phản hồi khác của bạn",requireActivity())
	}

}
