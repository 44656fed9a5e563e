package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

/**
 * The fees of the room an invoice is made for. A row's checkbox includes the fee; how its amount
 * (thanhTien) is made depends on the fee type (see FeeCheckedChangeListener): meter readings
 * (1, 2 priced by the server; 9, 12 by the unit fee), a quantity times the fee (7, 10, 13) or a
 * quantity times a typed price (the rest). Every change reports the new total to the listener.
 */
class ServiceInvoiceAdapter1(var list: ArrayList<Fee>) : RecyclerView.Adapter<ServiceInvoiceAdapter1.ViewHolder>() {
    var listener: OnItemClickListener? = null
    var roomId: Int? = null

    interface OnItemClickListener {
        fun onMoneyTotal(tongTien: Long?)
    }

    fun setData(fees: List<Fee>) {
        list = ArrayList(fees)
        notifyDataSetChanged()
    }

    /** Sum of the amounts; an unchecked fee has its amount set to 0. */
    fun totalMoney(): Long = list.sumOf { it.thanhTien }

    /**
     * Asks the server for the amount of a progressive (type 1 or 2) fee over the meter delta and
     * writes it into the row; a failed request leaves the amount as it was.
     */
    fun getMoney(roomId: Int?, feeId: Int, start: Int, end: Int, type: Int?, position: Int, txtAmount: TextView) {
        NetworkModule.getService().getMoney(roomId, feeId, (end - start).toString(), type)
            ?.observeOnMain()
            ?.subscribe({ response ->
                val amount = (response.data ?: 0).toLong()
                if (position in list.indices) list[position].thanhTien = amount
                txtAmount.text = Toolbox.formatNumber(amount)
                listener?.onMoneyTotal(totalMoney())
            }, MoneyErrorConsumer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_invoice, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
        val onChecked = CompoundButton.OnCheckedChangeListener { box, isChecked ->
            FeeCheckedChangeListener(holder, item).onCheckedChanged(box, isChecked)
            holder.itemView.findViewById<TextView>(R.id.txt_amount).text = Toolbox.formatNumber(item.thanhTien)
        }
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(onChecked)
        // a ticked line (one loaded, or a recycled row) has its amount worked out as ticking it does
        if (item.isCheck == true) onChecked.onCheckedChanged(holder.itemView.findViewById(R.id.checkbox), true)
        holder.itemView.findViewById<EditText>(R.id.edt_start).onFocusChangeListener = StartFocusListener(holder, item)
        holder.itemView.findViewById<EditText>(R.id.edt_end).onFocusChangeListener = EndFocusListener(holder, item)
        holder.itemView.findViewById<EditText>(R.id.edt_quantity).onFocusChangeListener = QuantityFocusListener(holder, item)
        holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).onFocusChangeListener = PriceFocusListener(holder, item)
        holder.itemView.findViewById<ImageView>(R.id.btn_more).setOnClickListener(QuantityIncreaseListener(holder, item))
        holder.itemView.findViewById<ImageView>(R.id.btn_less).setOnClickListener(QuantityDecreaseListener(holder, item))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: ServiceInvoiceAdapter1 get() = this@ServiceInvoiceAdapter1

        fun bind(item: Fee) {
            val checked = item.isCheck == true
            val meter = item.type == 1 || item.type == 2 || item.type == 9 || item.type == 12
            val typedPrice = !meter && item.type != 7 && item.type != 10 && item.type != 13
            itemView.findViewById<TextView>(R.id.txt_name).text = item.name
            itemView.findViewById<TextView>(R.id.txt_price).text = Toolbox.formatNumber(item.fee ?: 0L)
            // The listener is detached first so restoring the state of a recycled row reports nothing.
            itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = checked
            itemView.findViewById<EditText>(R.id.edt_start).setText(item.start?.toInt()?.toString() ?: "")
            itemView.findViewById<EditText>(R.id.edt_end).setText(item.end?.toInt()?.toString() ?: "")
            item.qty = item.qty ?: 1.0
            itemView.findViewById<EditText>(R.id.edt_quantity).setText(item.qty.toString())
            itemView.findViewById<TextView>(R.id.txt_amount).text = Toolbox.formatNumber(item.thanhTien)
            itemView.findViewById<LinearLayout>(R.id.view_index).visibility = if (checked && meter) View.VISIBLE else View.GONE
            val quantity = if (checked && !meter) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(R.id.btn_less).visibility = quantity
            itemView.findViewById<ImageView>(R.id.btn_more).visibility = quantity
            itemView.findViewById<EditText>(R.id.edt_quantity).visibility = quantity
            val price = if (checked && typedPrice) View.VISIBLE else View.GONE
            itemView.findViewById<LinearLayout>(R.id.price_title).visibility = price
            itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).visibility = price
            itemView.findViewById<LinearLayout>(R.id.view_amount).visibility = if (checked) View.VISIBLE else View.GONE
        }

        /**
         * Removes the watcher that an earlier focus left on the field (kept in its tag, so it
         * outlives the listener of an earlier bind) and, on a focus gain, binds a new one to item.
         */
        fun watchWhileFocused(field: EditText, item: Fee, hasFocus: Boolean) {
            (field.getTag(field.id) as? TextWatcher)?.let { field.removeTextChangedListener(it) }
            if (hasFocus) {
                val watcher = GenericTextWatcher(field, item)
                field.addTextChangedListener(watcher)
                field.setTag(field.id, watcher)
            }
        }

        /**
         * Copies what is typed in one of the row's fields into the fee and recomputes its amount
         * the way FeeCheckedChangeListener does, while the fee is checked.
         */
        inner class GenericTextWatcher(private val view: EditText, private val item: Fee) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                when (view.id) {
                    R.id.edt_start -> item.start = text.toDoubleOrNull()
                    R.id.edt_end -> item.end = text.toDoubleOrNull()
                    R.id.edt_quantity -> item.qty = text.toDoubleOrNull()
                }
                if (item.isCheck != true) return
                val start = item.start?.toInt() ?: 0
                val end = item.end?.toInt() ?: 0
                val qty = item.qty ?: 0.0
                when (item.type) {
                    1, 2 -> if (end > start) {
                        getMoney(roomId, item.id ?: 0, start, end, item.type, adapterPosition, itemView.findViewById(R.id.txt_amount))
                        return
                    }
                    9, 12 -> item.thanhTien = if (end > start) (end - start).toLong() * (item.fee ?: 0L) else 0L
                    7, 10, 13 -> item.thanhTien = (qty * (item.fee ?: 0L)).toLong()
                    else -> item.thanhTien = (qty * itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).money).toLong()
                }
                itemView.findViewById<TextView>(R.id.txt_amount).text = Toolbox.formatNumber(item.thanhTien)
                listener?.onMoneyTotal(totalMoney())
            }
        }
    }
}
