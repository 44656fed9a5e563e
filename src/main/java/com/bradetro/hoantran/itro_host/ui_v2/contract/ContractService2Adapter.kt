/*
 * Shows fee items as rows, each with a name, a price label, a checkbox and a quantity field with
 * more and less buttons. onBindViewHolder first detaches the checkbox and text listeners left by
 * an earlier binding of the row. It then lets ViewHolder.bind fill the views from the FeeItem, and
 * only then attaches new listeners, so filling the views raises no callbacks. Checkbox and
 * quantity changes are passed by position to the OnItemClickListener; the adapter itself never
 * writes them back into list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FeeItem
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.item_service_contract.view.*

class ContractService2Adapter(
    var list: ArrayList<FeeItem>
) :
    RecyclerView.Adapter<ContractService2Adapter.ViewHolder>() {

    // When null, check and quantity changes still update the row on screen but are reported to
    // nobody.
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_contract, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Detaching first keeps the isChecked assignment in bind from firing the listener a
        // recycled row still holds, which would report under its old position.
        holder.itemView.checkbox.setOnCheckedChangeListener(null)
        // Removes the watcher from this holder's previous binding; without it, setText in bind
        // would report the new quantity under the old position, and watchers would pile up on each
        // rebind.
        holder.quantityWatcher?.let { holder.itemView.edt_quantity.removeTextChangedListener(it) }
        holder.bind(list[position])
        // The position captured here is the index reported later, together with the quantity text
        // current at the moment of the toggle.
        holder.itemView.checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isCheck: Boolean) {
                onItemClickListener?.onCheckChange(position, isCheck, holder.itemView.edt_quantity.text.toString())
                if (isCheck) {
                    holder.itemView.edt_quantity.visibility = View.VISIBLE
                    holder.itemView.btn_less.visibility = View.VISIBLE
                    holder.itemView.btn_more.visibility = View.VISIBLE
                }
                else {
                    holder.itemView.edt_quantity.visibility = View.GONE
                    holder.itemView.btn_less.visibility = View.GONE
                    holder.itemView.btn_more.visibility = View.GONE
                }
            }
        })

        // afterTextChanged also runs for programmatic edits made after binding: the more and
        // less buttons each report the new text through getText.
        val watcher = object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onItemClickListener?.getText(position, s.toString())
            }

        }
        // Kept on the holder so the next binding of the same row can remove exactly this watcher.
        holder.quantityWatcher = watcher
        holder.itemView.edt_quantity.addTextChangedListener(watcher)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null until the first binding; only onBindViewHolder sets it.
         */
        var quantityWatcher: TextWatcher? = null

        @SuppressLint("SetTextI18n")
        fun bind(item: FeeItem) {

            itemView.txt_name.text = item.name
            // A null isUsed is treated as unchecked, and the same null case hides the quantity
            // controls below.
            itemView.checkbox.isChecked = item.isUsed ?: false
            itemView.edt_quantity.setText(item.qty.toString())

            if(item.isUsed == true){
                itemView.edt_quantity.visibility = View.VISIBLE
                itemView.btn_less.visibility = View.VISIBLE
                itemView.btn_more.visibility = View.VISIBLE
            }
            else{
                itemView.edt_quantity.visibility = View.GONE
                itemView.btn_less.visibility = View.GONE
                itemView.btn_more.visibility = View.GONE
            }
            // Price unit label for each fee type
            val mapTypePrice :MutableMap<Int, String> = HashMap()
            // Types 1 and 2 share one label, and 7, 10 and 13 share another, both read through
            // getLanguageValue with the given fallback text.
            mapTypePrice[1] = getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang",itemView.context)
            mapTypePrice[2] = getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang",itemView.context)
            mapTypePrice[3] = itemView.context.getString(R.string.label_money_month_piece)
            mapTypePrice[4] = itemView.context.getString(R.string.label_month_money)
            mapTypePrice[5] = itemView.context.getString(R.string.label_month_money)
            mapTypePrice[6] = itemView.context.getString(R.string.label_month_money)
            mapTypePrice[7] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định",itemView.context)
            mapTypePrice[8] =itemView.context.getString(R.string.label_people_money)
            mapTypePrice[9] = itemView.context.getString(R.string.label_kmh_money)
            mapTypePrice[10] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định",itemView.context)
            mapTypePrice[11] = itemView.context.getString(R.string.label_people_money)
            mapTypePrice[12] = itemView.context.getString(R.string.label_m3_money)
            mapTypePrice[13] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định",itemView.context)
            mapTypePrice[14] = itemView.context.getString(R.string.label_month_money)
            // These five types show only the label with no amount, e.g. type 7 shows just the
            // unknown-price label. Every other type prefixes the fee formatted by
            // Toolbox.formatNumberNotD, with a null fee shown as 0.
            if(item.type == 1 || item.type == 2 || item.type == 7 || item.type == 10 || item.type == 13)
                itemView.txt_price.text = "${mapTypePrice[item.type]}"
            else
                itemView.txt_price.text = "${Toolbox.formatNumberNotD(item.fee ?: 0)} ${ mapTypePrice[item.type]}"

            // Parses the current text and writes it back plus one, e.g. "3" becomes "4"; setText
            // then fires the watcher, which reports the new text through getText. Non-numeric or
            // empty text throws, is caught and printed, and the field stays unchanged.
            itemView.btn_more.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    try {
                        itemView.edt_quantity.setText((itemView.edt_quantity.text.toString().toInt() + 1).toString())
                    } catch (e: Exception) {
                        print(e)
                    }
                }
            })

            itemView.btn_less.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    try {
                        // The check stops the count at zero: "1" becomes "0", and a further click
                        // changes nothing.
                        if(itemView.edt_quantity.text.toString().toInt() > 0)
                            itemView.edt_quantity.setText((itemView.edt_quantity.text.toString().toInt() - 1).toString())
                    } catch (e: Exception) {
                        print(e)
                    }
                }
            })
        }

    }

    // Implemented by the host screen; positions are adapter indexes captured at bind time.
    interface OnItemClickListener {
        fun onCheckChange(position: Int, isChecked: Boolean, text:String)
        /**
         * Receives the whole field text after every change, typed or from the buttons, so it may
         * be empty or non-numeric.
         */
        fun getText(position: Int, text:String)
    }
}
