/*
 * Shows the settlement screen for a rental contract and works out what the tenant still owes or
 * must get back. The contract id comes from the arguments, and the view model is asked for the
 * remaining invoice as of a date shown in txt_date. That date is today at first and is asked for
 * again whenever a new date is picked. The remainContract and liquidateSuccess streams are handled
 * by observer objects that are given this fragment. calculate turns the shared fields
 * contractInfo, debt, returnMoney and remain into the totals and explanation text.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.RemainContract
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class LiquidateContractFragment : BaseFragment2() {
    /**
     * Stays 0 when no contract id argument was passed, and 0 is then sent in the invoice requests.
     */
    internal var contractId = 0
    /**
     * Null until loaded; calculate then treats both the deposit and remain_collected as 0.
     */
    internal var contractInfo: RemainContract? = null
    internal lateinit var viewModel: LiquidateContractViewModel
    var onLiquidateSuccessListener: OnLiquidateSuccessListener? = null
    /**
     * Internal, like the other fields here, so code in the same module, such as the observers
     * handed this fragment, can read and set them; calculate reads debt but never assigns it.
     */
    internal var debt: Long = 0
    internal var returnMoney: Long = 0
    internal var remain: Long = 0

    interface OnLiquidateSuccessListener {
        fun onSuccess()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_liquidate_contract, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() is safe here; the labels and the error and loading
     * observers are set up before the first request is sent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes of this fragment.
        viewModel = ViewModelProvider(this).get(LiquidateContractViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { baseErrorSignal: BaseErrorSignal? ->
            if (baseErrorSignal != null) {
                resolveError(baseErrorSignal)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { aBoolean: Boolean ->
            showOrHideProgressDialog(aBoolean)
        })

        if (arguments != null && requireArguments().containsKey(CONTRACT_ID)) {
            contractId = requireArguments().getInt(CONTRACT_ID)
        }

        // The same formatted string is both displayed and sent as the invoice date, so the request
        // uses the day/month/year form.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.txt_date).setText(dateFormat.format(Date()))
        viewModel.getRemainInvoice(contractId, dateFormat.format(Date()))

        requireView().findViewById<TextView>(R.id.txt_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The callback does not use its year, month, day or calendar arguments. It sends
                // whatever text txt_date holds at that moment.
                Toolbox.selectDate(context, null, null, requireView().findViewById<TextView>(R.id.txt_date), object : Toolbox.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                        viewModel.getRemainInvoice(contractId, requireView().findViewById<TextView>(R.id.txt_date).getText().toString())
                    }
                })
            }
        })

        viewModel.remainContract.observe(viewLifecycleOwner, RemainContractObserver(this))
        viewModel.liquidateSuccess.observe(viewLifecycleOwner, LiquidateSuccessObserver(this))

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Guards against the fragment being detached when the click arrives.
                if (activity != null) {
                    requireActivity().onBackPressed()
                }
            }
        })
    }

    /**
     * Each label comes from getLanguageValue with a key and a Vietnamese fallback. It needs the
     * view to exist, so it is called only from onActivityCreated.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(getLanguageValue("LBL_RESIGN_CONTRACT", "Thanh lý hợp đồng", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_b1).setText(getLanguageValue("LBL_RESIGN_DATE", "Ngày thanh lý", requireActivity()))
        requireView().findViewById<TextView>(R.id.tvSystemCollect).setText(getLanguageValue("LBL_SELECT_LEAVING_DATE", "Chọn ngày khách đi để hệ thống tổng hợp tiền", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_b2).setText(getLanguageValue("LBL_DEBT_PORTION", "Phần khách nợ", requireActivity()))
        requireView().findViewById<TextView>(R.id.tvInvoiceNotCollect).setText(getLanguageValue("LBL_LIST_INVOICES_COLLECTED", "Danh sách hoá đơn chưa thu hết", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_empty_invoice).setText(getLanguageValue("LBL_ALL_PAID", "Khách đã thanh toán hết tất cả tiền nhà và tiền dịch vụ ", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_extra_name).setText(getLanguageValue("LBL_EXTRA_ROOM", "Tiền phòng thừa ", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_b3).setText(getLanguageValue("LBL_PAYOUT_PART", "Phần trả khách", requireActivity()))
        requireView().findViewById<TextView>(R.id.tvInclude).setText(getLanguageValue("LBL_EXCESS_CASH_DESCRIPTION","Gồm tiền cọc và tiền thu thừa nếu có", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_empty_return_money).setText(getLanguageValue("LBL_NO_DEPOSIT", "Khách không cọc và không có tiền thừa đã nộp ", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_b4).setText(getLanguageValue("LBL_CONCLUSION", "Tổng hợp", requireActivity()))
        requireView().findViewById<TextView>(R.id.tvCheck).setText(getLanguageValue("LBL_CHECK_CAREFULL_BEFORE_RESIGN", "Kiểm tra kỹ thông tin trước khi thanh lý ", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_1).setText(getLanguageValue("LBL_MONEY_DEBIT", "Tiền khách nợ", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_2).setText(getLanguageValue("LBL_PAYMENT_CUSTOMER", "Tiền trả khách", requireActivity()))
        requireView().findViewById<TextView>(R.id.txt_3).setText(getLanguageValue("LBL_MONEY_REMAIN", "Còn lại", requireActivity()))
        requireView().findViewById<CheckBox>(R.id.cb_deposit).setText(getLanguageValue("LBL_DEPOSIT", "Đặt cọc",requireActivity()))
    }

    /**
     * Example: deposit 5,000,000 and edt_deposit 3,000,000 passes the check. With both boxes
     * checked and remain_collected at 1,000,000, returnMoney is 4,000,000. A debt of 6,000,000
     * gives remain 2,000,000, the "need to collect" text. A debt of 3,000,000 gives -1,000,000,
     * the "must pay back" text.
     */
    internal fun calculate() {
        val tempMoney: Long = requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).money
        // The entered amount is checked against the deposit even when cb_deposit is unchecked. On
        // failure the method returns early, leaving the previous returnMoney, remain and displayed
        // totals untouched.
        if (tempMoney > (contractInfo?.deposit ?: 0L)) {
            toast(getLanguageValue("LBL_AMOUNT_RETURN", "Số tiền trả lại không được lớn hơn số tiền khách cọc", requireActivity()))
            return
        } else {
            // Reset before summing so repeated calls do not add the same amounts twice.
            returnMoney = 0
        }
        if (requireView().findViewById<CheckBox>(R.id.cb_room_money).isChecked()) {
            returnMoney += (contractInfo?.remain_collected?.amount ?: 0L)
        }
        if (requireView().findViewById<CheckBox>(R.id.cb_deposit).isChecked()) {
            returnMoney += requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).money
        }
        // Positive means the tenant still owes money, negative means money goes back to the
        // tenant, and zero means fully settled.
        remain = debt - returnMoney

        requireView().findViewById<TextView>(R.id.txt_debt).setText(Toolbox.formatNumber(debt))
        requireView().findViewById<TextView>(R.id.txt_return).setText(Toolbox.formatNumber(returnMoney))
        requireView().findViewById<TextView>(R.id.txt_remain).setText(Toolbox.formatNumber(remain))
        if (remain < 0) {
            // abs shows the amount as positive, because the message itself already states the
            // direction.
            requireView().findViewById<TextView>(R.id.txt_explain).setText(getLanguageValue("LBL_HAVE_PAY",
                    "Bạn phải trả lại cho người trọ số tiền là", requireActivity()) +
                    Toolbox.formatNumber(abs(remain)) + ".")
        } else if (remain == 0.toLong()) {
            requireView().findViewById<TextView>(R.id.txt_explain).setText(getLanguageValue("LBL_INN_HAS_PAID",
                    "Người trọ đã thanh toán đầy đủ tất cả số tiền. Bạn không phải thu thêm khoản nào từ người trọ", requireActivity()))
        } else {
            requireView().findViewById<TextView>(R.id.txt_explain).setText(getLanguageValue("LBL_NEED_COLLECT",
                    "Bạn cần thu của người trọ số tiền là", requireActivity()) +
                    Toolbox.formatNumber(abs(remain)))
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read in onActivityCreated.
         */
        private const val CONTRACT_ID = "contractId"
        /**
         * Builds the fragment with the contract id in its arguments so the id survives fragment
         * re-creation.
         */
        fun newInstance(contractId: Int): LiquidateContractFragment {
            val fragment = LiquidateContractFragment()
            val bundle = Bundle()
            bundle.putInt(CONTRACT_ID, contractId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
