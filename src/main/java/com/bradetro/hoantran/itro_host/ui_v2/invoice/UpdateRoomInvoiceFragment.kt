/*
 * Shows a bottom-up form for editing one room bill, filled from the arguments that newInstance
 * packs: bill id, start and end dates, unit price, discount and amount. Every edit sends the same
 * five values to the view model's calculateRoomMoney. Date edits send them at once, and price and
 * discount edits send them one second after typing stops, via a Timer and Handler pair per field.
 * The amount field is refreshed only from the view model's money data. Save calls updateRoomBill,
 * and the success dialog then notifies onUpdateListener and goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class UpdateRoomInvoiceFragment : BaseFragmentBottomUp() {

    companion object {

        /**
         * Bundle keys that newInstance writes and onActivityCreated reads back, so both sides must
         * use these same constants.
         */
        private const val BILL_ID = "billId"

        private const val START_DATE = "startDate"

        private const val END_DATE = "endDate"

        private const val PRICE = "price"

        private const val DISCOUNT = "discount"

        private const val MONEY = "money"

        /**
         * Builds the fragment with its initial values in arguments rather than constructor
         * parameters, so they are kept when the system recreates the fragment.
         */
        fun newInstance(
            billId: Int,
            startDate: String,
            endDate: String,
            price: Int,
            discount: Int,
            money: Int
        ): UpdateRoomInvoiceFragment {
            val fragment = UpdateRoomInvoiceFragment()
            val args = Bundle()
            args.putInt(BILL_ID, billId)
            args.putString(START_DATE, startDate)
            args.putString(END_DATE, endDate)
            args.putInt(PRICE, price)
            args.putInt(DISCOUNT, discount)
            args.putInt(MONEY, money)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Assigned in onActivityCreated before any observer or listener below uses it.
     */
    private lateinit var viewModel: UpdateRoomInvoiceViewModel

    /**
     * Set by the caller before showing the fragment; it is called only after a successful update
     * and the user's tap on the success dialog.
     */
    var onUpdateListener: OnUpdateListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_room_invoice, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() here and in getTextLanguage has an inflated layout
     * to search.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        viewModel = ViewModelProvider(this)[UpdateRoomInvoiceViewModel::class.java]

        //Error signal
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer
        { signal ->
            signal?.let {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isShow ->
            showOrHideProgressDialog(isShow)
        })

        // Captured by every listener and handler below; it stays 0 if the fragment was made
        // without arguments.
        var billId = 0

        arguments?.let {
            billId = it.getInt(BILL_ID)
            requireView().findViewById<TextView>(R.id.txt_start_date)?.text = it.getString(START_DATE)
            requireView().findViewById<TextView>(R.id.txt_end_date).text = it.getString(END_DATE)
            // These fields are filled before the text watchers are attached further down, so the
            // initial values start no delayed recalculation.
            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).setText(it.getInt(PRICE).toString())
            requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).setText(it.getInt(DISCOUNT).toString())
            // Shows the amount passed in, until the view model's money data replaces it.
            requireView().findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber(it.getInt(MONEY))
        }

        requireView().findViewById<TextView>(R.id.txt_start_date)?.setOnClickListener {

            // If the field text is not in dd/MM/yyyy form, parsing fails, and the picker receives
            // null as its starting date.
            var date: Date? = null
            try {
                date = dateFormat.parse(
                        requireView().findViewById<TextView>(R.id.txt_start_date)?.text.toString()
                )
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            Toolbox.showDatePickerDialog(
                    context,
                    date,
                    null,
                    null,
                    object : Toolbox.OnDateSetListener {
                        override fun onDateSet(
                                year: Int,
                                month: Int,
                                day: Int,
                                calendar: Calendar
                        ) {
                            // The picked date is written back in the same dd/MM/yyyy form, so the
                            // next tap can parse it again.
                            requireView().findViewById<TextView>(R.id.txt_start_date)
                                    ?.text = dateFormat.format(calendar.time)

                            // Reads every value back from the views, so the new start date goes
                            // out with the end date, price and discount as currently shown.
                            viewModel.calculateRoomMoney(
                                billId,
                                    requireView().findViewById<TextView>(R.id.txt_start_date)?.text.toString(),
                                    requireView().findViewById<TextView>(R.id.txt_end_date).text.toString(),
                                    requireView().findViewById<MoneyInputEditText>(R.id.edt_price).getMoney(),
                                    requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).getMoney()
                            )
                        }
                    })
        }

        // Mirrors the start-date listener but writes the end date before recalculating.
        requireView().findViewById<TextView>(R.id.txt_end_date).setOnClickListener {
            var date: Date? = null
            try {
                date = dateFormat.parse(
                    requireView().findViewById<TextView>(R.id.txt_end_date).text.toString()
                )
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            Toolbox.showDatePickerDialog(
                context,
                date,
                null,
                null,
                object : Toolbox.OnDateSetListener {
                    override fun onDateSet(
                        year: Int,
                        month: Int,
                        day: Int,
                        calendar: Calendar
                    ) {
                        requireView().findViewById<TextView>(R.id.txt_end_date)
                            .text = dateFormat.format(calendar.time)

                        viewModel.calculateRoomMoney(
                                billId,
                                requireView().findViewById<TextView>(R.id.txt_start_date)?.text.toString(),
                                requireView().findViewById<TextView>(R.id.txt_end_date).text.toString(),
                                requireView().findViewById<MoneyInputEditText>(R.id.edt_price).getMoney(),
                                requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).getMoney()
                        )
                    }
                })
        }

        // Recalculate one second after the last edit of the price
        requireView().findViewById<MoneyInputEditText>(R.id.edt_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each keystroke cancels the pending Timer, which drops its scheduled task, so earlier
            // edits never trigger a recalculation.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (timer != null) {
                    timer?.cancel()
                }
            }

            override fun afterTextChanged(editable: Editable) {

                // A fresh Timer is needed because a cancelled Timer cannot schedule again. For
                // example, typing three digits within one second leaves only the last task, which
                // fires one second after the last digit.
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    // TimerTask runs on the Timer's own thread, so it only posts a message, and
                    // the view work happens in the handler.
                    override fun run() {
                        val message = Message()
                        message.what = 1
                        // The handler is assigned further down in this method, which is done long
                        // before the first task fires one second after an edit.
                        handler?.sendMessage(message)
                    }
                }, 1000)
            }
        })

        // Created here on the main thread, so handleMessage runs on that thread's Looper, where
        // views may be touched.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // The message arrives up to a second after the edit, and the fragment's view may
                // be gone by then, so requireView() would throw without this check.
                if (msg.what == 1 && view != null) {

                    viewModel.calculateRoomMoney(
                            billId,
                            requireView().findViewById<TextView>(R.id.txt_start_date)?.text.toString(),
                            requireView().findViewById<TextView>(R.id.txt_end_date).text.toString(),
                            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).getMoney(),
                            requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).getMoney()
                    )
                }
            }
        }

        // Recalculate one second after the last edit of the discount
        requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (timer2 != null) {
                    timer2?.cancel()
                }
            }

            override fun afterTextChanged(editable: Editable) {

                timer2 = Timer()
                timer2?.schedule(object : TimerTask() {
                    override fun run() {
                        val message = Message()
                        message.what = 1
                        handler2?.sendMessage(message)
                    }
                }, 1000)
            }
        })

        // Counterpart of handler for discount edits. It also runs on the main thread and checks
        // that the view still exists.
        handler2 = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                if (msg.what == 1 && view != null) {

                    viewModel.calculateRoomMoney(
                            billId,
                            requireView().findViewById<TextView>(R.id.txt_start_date).text.toString(),
                            requireView().findViewById<TextView>(R.id.txt_end_date).text.toString(),
                            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).getMoney(),
                            requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).getMoney()
                    )
                }
            }
        }

        // The only place the displayed amount changes after setup; the date pickers and both
        // debounced handlers all end here through calculateRoomMoney.
        viewModel.money.observe(viewLifecycleOwner, Observer { money ->
            requireView().findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber(money)
        })

        // Sends the values as shown, so an amount that has not yet been recalculated does not
        // affect what is saved; only the dates, price and discount are passed.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            viewModel.updateRoomBill(
                    billId,
                    requireView().findViewById<TextView>(R.id.txt_start_date)?.text.toString(),
                    requireView().findViewById<TextView>(R.id.txt_end_date).text.toString(),
                    requireView().findViewById<MoneyInputEditText>(R.id.edt_price).getMoney(),
                    requireView().findViewById<MoneyInputEditText>(R.id.edt_discount).getMoney()
            )
        }

        // Closing happens in the dialog's button callback, so the listener and back navigation
        // wait until the user dismisses the success message.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                            getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", requireActivity()),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            // Notifies the listener before going back, while the fragment is still
                            // attached.
                            this@UpdateRoomInvoiceFragment.onUpdateListener?.onSuccess()
                            activity?.onBackPressed()
                        }
                    })
        })

        // Asks for confirmation first, because leaving discards the edited values; nothing is
        // saved here.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            showAlertDialog(
                getLanguageValue(
                    "LBL_CLOSE_ALERT",
                    "Thao tác này sẽ hủy tất cả những thay đổi của bạn",
                                requireActivity()
                ),
                    getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        activity?.onBackPressed()
                    }
                })
        }
    }

    /**
     * Handler and timer for price edits; both are replaced on each edit and shared across the
     * watcher callbacks.
     */
    private var handler: Handler? = null

    private var handler2: Handler? = null

    /**
     * Holds only the most recent pending delay, which is why onTextChanged can cancel it.
     */
    private var timer: Timer? = null

    private var timer2: Timer? = null

    /**
     * Callback for whoever opened the fragment, fired once per confirmed successful update.
     */
    interface OnUpdateListener {

        fun onSuccess()
    }

    /**
     * The single date pattern used both to parse the fields for the picker and to write picked
     * dates back.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    /**
     * Each label gets the value from getLanguageValue for its key, with the Vietnamese text given
     * as the fallback.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_FIX_HOUSE_BILL", "Sửa hoá đơn tiền nhà", requireActivity())

        requireView().findViewById<TextView>(R.id.tvStartDate).text =
            getLanguageValue("LBL_START_DATE", "Ngày bắt đầu", requireActivity())

        requireView().findViewById<TextView>(R.id.tvEndDate).text =
            getLanguageValue("LBL_END_DATE", "Ngày kết thúc", requireActivity())

        requireView().findViewById<TextView>(R.id.tvUnitPrice).text =
            getLanguageValue("LBL_UNIT_PRICE", "Đơn giá", requireActivity())

        requireView().findViewById<TextView>(R.id.tvDisCount).text =
            getLanguageValue("LBL_DISCOUNT", "Giảm giá", requireActivity())

        requireView().findViewById<TextView>(R.id.tvMoney).text =
            getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", requireActivity())
    }

}
