/*
 * Lets the user enter or edit a discount: an amount, a month string in "MM/yyyy" form and a set of
 * hostel ids. These go to CreateDiscountViewModel as a create when there is no discount argument,
 * or as an update when there is one. onActivityCreated wires everything in one pass: labels, view
 * model observers, prefill from the argument, the month picker, the hostel list with its extra
 * first row, the save check and the shared success observer. The month field and the hostels list
 * are the state the save button reads. On success the optional listener is called before the
 * screen goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Discount
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import java.util.Calendar

/**
 * Creates a monthly discount for some hostels, or edits one when built with newInstance(discount):
 * an amount, the month it applies to ("MM/yyyy") and the hostels, picked with a select-all row.
 */
class CreateDiscountFragment : BaseFragmentBottomUp() {

    companion object {
        private const val DISCOUNT = "discount"

        /**
         * With no arguments, discount stays null, so save always creates.
         */
        fun newInstance() = CreateDiscountFragment()

        fun newInstance(discount: Discount): CreateDiscountFragment {
            val fragment = CreateDiscountFragment()
            val bundle = Bundle()
            bundle.putSerializable(DISCOUNT, discount)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    /**
     * The caller sets this after newInstance. It is not kept in arguments, so it is not restored
     * if the system recreates the fragment.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    private lateinit var viewModel: CreateDiscountViewModel
    private var discount: Discount? = null
    /**
     * This list backs the hostel adapter directly; once data has arrived, index 0 is always the
     * select-all row.
     */
    private val hostels = arrayListOf<Hostel>()
    /**
     * Empty until the prefill or the picker sets it; an empty month blocks saving.
     */
    private var month = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_discount, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_CREATE_DISCOUNT", "Tạo giảm giá", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_DISCOUNT_MONEY", "Số tiền giảm", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMonth).text = getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvHostel).text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        viewModel = ViewModelProvider(this).get(CreateDiscountViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

        discount = arguments?.getSerializable(DISCOUNT) as Discount?
        discount?.let {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_UPDATE_DISCOUNT", "Sửa giảm giá", requireActivity())
            requireView().findViewById<MoneyInputEditText>(R.id.edt_money).setText((it.discount ?: 0).toString())
            // Month 3 gives "03/" followed by the year; a missing month and year give "00/0".
            month = String.format("%02d/%d", it.month ?: 0, it.year ?: 0)
            requireView().findViewById<TextView>(R.id.txt_month).text = month
        }
        requireView().findViewById<TextView>(R.id.txt_month).setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    // The month arrives zero-based, as in Calendar.
                    this@CreateDiscountFragment.month = String.format("%02d/%d", month + 1, year)
                    requireView().findViewById<TextView>(R.id.txt_month).text = this@CreateDiscountFragment.month
                }
            })
        }

        // The adapter shares the hostels list, so the observer only needs notifyDataSetChanged
        // after clearing and refilling it.
        val adapter = HostelSelectAdapter(hostels)
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).adapter = adapter
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            hostels.clear()
            // Row 0 selects or clears all the others.
            hostels.add(Hostel().apply { name = getLanguageValue("LBL_ALL", "Tất cả", requireActivity()) })
            // In edit mode the ids of the discount's hostels are pre-ticked; when creating, chosen
            // is empty and nothing starts ticked.
            val chosen = discount?.hostels?.map { h -> h.id } ?: listOf()
            it.forEach { h -> h.isSelect = chosen.contains(h.id) }
            hostels.addAll(it)
            // The select-all row starts ticked only when every real hostel is ticked. With no
            // hostels, all() would return true, so isNotEmpty keeps the row clear.
            hostels[0].isSelect = it.isNotEmpty() && it.all { h -> h.isSelect }
            adapter.notifyDataSetChanged()
        })
        viewModel.getListHostel()

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Rows with a null or zero id are dropped, so only real hostel ids are sent; for
            // example, ticked ids 5 and 8 give [5, 8].
            val hostelIds = ArrayList(hostels.filter { it.isSelect && (it.id ?: 0) != 0 }.map { it.id ?: 0 })
            val money = requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money
            // All three are required: a positive amount, a chosen month and at least one hostel.
            if (money <= 0 || month.isEmpty() || hostelIds.isEmpty()) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                return@setOnClickListener
            }
            val id = discount?.id
            if (id == null) viewModel.createDiscount(money, month, hostelIds)
            else viewModel.updateDiscount(id, money, month, hostelIds)
        }
        // Create and update share this observer, so both end the same way: the listener is called
        // first, then the screen goes back.
        val done = Observer<Boolean> {
            onCreateSuccessListener?.onSuccess()
            activity?.onBackPressed()
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, done)
        viewModel.upDateSuccess.observe(viewLifecycleOwner, done)
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
    }
}
