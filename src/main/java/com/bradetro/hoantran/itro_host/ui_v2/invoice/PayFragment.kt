/*
 * Collects a payment for either one invoice or a list of invoices. A factory method stores the
 * invoice id or ids, the amount and the payer in the arguments. onActivityCreated reads them back,
 * fills the form and wires the payment-method toggles, the date picker and the pay buttons to
 * PayViewModel calls. The view model's observed signals drive error handling, the progress dialog
 * and the success dialog. paymentMethod is shared state: the toggles write it, and each pay call
 * reads it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

import kotlinx.android.synthetic.main.fragment_pay.view.*

import java.text.SimpleDateFormat
import java.util.Date

class PayFragment : BaseFragmentBottomUp() {

    /**
     * 0 means no single invoice was given; the pay button and note visibility both treat 0 as the
     * multi-invoice case.
     */
    private var invoiceId = 0
    /**
     * The amount passed in. It also acts as the upper limit that checkInputNumber enforces on the
     * edited amount.
     */
    private var money = 0L
    private var invoiceIds: ArrayList<Int>? = null
    /**
     * Called right after the success dialog is shown, without waiting for the dialog's button.
     */
    var onPaySuccessListener: OnPaySuccessListener? = null

    private lateinit var viewModel: PayViewModel

    companion object {

        const val INVOICE_ID = "invoiceId"
        const val MONEY = "money"
        const val PAYER = "payer"
        const val INVOICE_IDS = "invoiceIds"

        /**
         * Writes no INVOICE_IDS key, so invoiceIds stays null and the single-invoice payMoney path
         * is taken.
         */
        fun newInstance(invoiceId: Int, money: Long, payer : String?) : PayFragment {
            val fragment = PayFragment()
            val bundle = Bundle()

            bundle.putInt(INVOICE_ID, invoiceId)
            bundle.putLong(MONEY, money)
            bundle.putString(PAYER, payer)

            fragment.arguments = bundle
            return fragment
        }

        /**
         * Writes no INVOICE_ID key, so invoiceId stays 0 and the pay button goes to payMultiple.
         */
        fun newInstance(invoiceIds: ArrayList<Int>?, money: Long, payer : String?): PayFragment {
            val fragment = PayFragment()
            val bundle = Bundle()

            bundle.putIntegerArrayList(INVOICE_IDS, invoiceIds)
            bundle.putLong(MONEY, money)
            bundle.putString(PAYER, payer)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay, container, false)
    }

    /**
     * Every step dereferences view with !!, so the view from onCreateView must already exist;
     * getTextLanguage runs first for the same reason.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        // ViewModelProvider(this) scopes the view model to this fragment, so it lives only as long
        // as the fragment does.
        viewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer{ errorSignal ->
            if (errorSignal != null) {
                resolveError(errorSignal)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer{ loading ->
            showOrHideProgressDialog(loading)
        })

        if(arguments != null) {
            if (arguments!!.containsKey(INVOICE_ID)) {
                invoiceId = arguments!!.getInt(INVOICE_ID)
            }

            if (arguments!!.containsKey(INVOICE_IDS)) {
                invoiceIds = arguments!!.getIntegerArrayList(INVOICE_IDS)
            }

            // getLong returns 0 when MONEY is missing, and every entered amount above 0 would then
            // disable the pay button.
            money = arguments!!.getLong(MONEY)
            val payer = arguments!!.getString(PAYER)

            view!!.edt_payer.setText(payer)
            // The amount is prefilled before the watcher is attached below, so this initial text
            // does not trigger checkInputNumber.
            view!!.edt_money.setText(money.toString())

            // The note field is shown only for a single invoice. payMultiple still reads its text
            // even while it is hidden.
            if(invoiceId == 0) {
                view!!.txt_note_title.visibility = View.GONE
                view!!.edt_note.visibility = View.GONE
            } else {
                view!!.txt_note_title.visibility = View.VISIBLE
                view!!.edt_note.visibility = View.VISIBLE
            }
        }

        view!!.edt_money.addTextChangedListener(textWatcher)

        // Selects bank transfer (paymentMethod 2) by making the banking button orange and cash
        // grey. The icon and text colours change only while a context is attached.
        view!!.findViewById<LinearLayout>(R.id.btn_banking).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                paymentMethod = 2
                view!!.findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_orange)
                view!!.findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_grey)
                val context = context
                if (context != null) {
                    view!!.findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(context!!, R.color.color_orange))
                    view!!.findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(context!!, R.color.color_orange))
                    view!!.findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(context!!, R.color.grey500))
                    view!!.findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(context!!, R.color.grey500))
                }
            }
        })

        // Mirror of the banking toggle: sets paymentMethod to 1 and swaps the orange and grey
        // styling.
        view!!.findViewById<LinearLayout>(R.id.btn_cash).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                paymentMethod = 1
                view!!.findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(R.drawable.bg_stroke_grey)
                view!!.findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(R.drawable.bg_stroke_orange)
                val context = context
                if (context != null) {
                    view!!.findViewById<ImageView>(R.id.img_banking).setColorFilter(ContextCompat.getColor(context!!, R.color.grey500))
                    view!!.findViewById<TextView>(R.id.txt_banking).setTextColor(ContextCompat.getColor(context!!, R.color.grey500))
                    view!!.findViewById<ImageView>(R.id.img_cash).setColorFilter(ContextCompat.getColor(context!!, R.color.color_orange))
                    view!!.findViewById<TextView>(R.id.txt_cash).setTextColor(ContextCompat.getColor(context!!, R.color.color_orange))
                }
            }
        })

        // The date defaults to today as dd/MM/yyyy. The text of this view is what both pay calls
        // send as the payment date.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        view!!.findViewById<TextView>(R.id.txt_date).text = sdf.format(Date())

        view!!.findViewById<TextView>(R.id.txt_date).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Toolbox.selectDate is given txt_date as its target view, which is the text both
                // pay calls read as the date.
                Toolbox.selectDate(context, null, null, view!!.findViewById<TextView>(R.id.txt_date))
            }
        })

        // An empty payer only shows a toast. With invoiceId 0 and no invoiceIds, nothing is sent.
        // Note that payMultiple takes the note before the date, while payMoney takes the date
        // before the note.
        view!!.findViewById<Button>(R.id.btn_pay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (view!!.edt_payer.text.toString().length == 0) {
                    toast(getLanguageValue("ALERT_SELECT_PAYER", "Vui lòng nhập người nộp tiền", requireActivity()))
                } else if (invoiceId == 0) {
                    if (invoiceIds != null) {
                        viewModel.payMultiple(view!!.edt_money.money!!, view!!.edt_payer.text.toString(),
                                paymentMethod, view!!.edt_note.text.toString(), view!!.txt_date.text.toString(), invoiceIds!!)
                    }
                } else {
                    viewModel.payMoney(invoiceId, view!!.edt_money.money!!, view!!.edt_payer.text.toString(),
                            paymentMethod, view!!.txt_date.text.toString(), view!!.edt_note.text.toString())
                }
            }
        })

        // Sends every invoice without an amount, payer check or note. When no list was given, the
        // single invoiceId is wrapped, for example 42 becomes [42].
        view!!.findViewById<TextView>(R.id.btn_pay_all).setOnClickListener {
            viewModel.payAll(invoiceIds ?: arrayListOf(invoiceId), view!!.edt_payer.text.toString(), paymentMethod, view!!.txt_date.text.toString())
        }

        // On success, the dialog's button closes this screen through onBackPressed.
        viewModel.paySuccess.observe(viewLifecycleOwner, Observer{
            showSuccessDialog(getLanguageValue("LBL_PAYMENT_SUCCESS", "Thanh toán thành công", requireActivity()) , object : OnButtonClickListener{
                override fun onClick() {
                    activity?.onBackPressed()
                }
            })
            onPaySuccessListener?.onSuccess()
        })

        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Each label comes from getLanguageValue by key, with the given text as the fallback. It reads
     * view, so it must run after the view is created.
     */
    private fun getTextLanguage() {
        view!!.findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_CREATE_PAYMENT", "Thu tiền", requireActivity())
        view!!.findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", requireActivity())
        view!!.findViewById<TextView>(R.id.btn_pay_all).text = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
        view!!.findViewById<TextView>(R.id.tvPayment).text = getLanguageValue("LBL_PAYMENT_METHOD", "Hình thức thanh toán", requireActivity())
        view!!.findViewById<TextView>(R.id.txt_banking).text = getLanguageValue("LBL_BANK_TRANSFER", "Chuyển khoản", requireActivity())
        view!!.findViewById<TextView>(R.id.txt_cash).text = getLanguageValue("LBL_CASH", "Tiền mặt", requireActivity())
        view!!.findViewById<TextView>(R.id.tvDate).text = getLanguageValue("LBL_DATE_PAYMENT", "Ngày thu", requireActivity())
        view!!.findViewById<TextView>(R.id.tvPayer).text = getLanguageValue("LBL_SUBMITTER", "Người nộp", requireActivity())
        view!!.findViewById<TextView>(R.id.txt_note_title).text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        view!!.findViewById<Button>(R.id.btn_pay).text = getLanguageValue("LBL_PAYM", "Thanh toán", requireActivity())
    }

    /**
     * Only onTextChanged acts; it checks the amount on every edit.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            if(p0 != null) {
                checkInputNumber(p0)
            }
        }
    }

    /**
     * Removes '$', ',' and '.' before parsing. With money 1000000, the text "1,500,000" becomes
     * 1500000, which is greater, so the pay button is greyed and disabled; "900.000" becomes
     * 900000 and enables it. Text that does not parse, such as an empty field, throws
     * NumberFormatException, and the button keeps its last state.
     */
    private fun checkInputNumber (moneyNumber : CharSequence) {
        var regex = "[$,.]"
        val moneyNumberTemp = moneyNumber.toString().replace(regex.toRegex(), "")
        try {
            if(moneyNumberTemp.toLong() > money) {
                view!!.findViewById<Button>(R.id.btn_pay).setBackgroundResource(R.drawable.bg_edt_form_noedit)
                view!!.findViewById<Button>(R.id.btn_pay).isEnabled = false
            } else {
                view!!.findViewById<Button>(R.id.btn_pay).isEnabled = true
                view!!.findViewById<Button>(R.id.btn_pay).setBackgroundResource(R.drawable.bg_btn_orange)
            }
        }catch (e : NumberFormatException){}
    }

    /**
     * Starts at 2, so a payment made without tapping either toggle is sent as banking.
     */
    private var paymentMethod = 2 // 2 : banking payment, 1 : cash

    /**
     * Implemented by the caller and assigned to onPaySuccessListener to learn when a payment
     * succeeds.
     */
    interface OnPaySuccessListener{
        fun onSuccess()
    }
}
