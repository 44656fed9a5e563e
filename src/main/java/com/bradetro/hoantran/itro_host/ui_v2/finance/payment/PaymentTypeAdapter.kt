/*
 * Shows each SpendType in the list as a row with its name and a menu button, and reports taps on
 * that button to an optional listener by list position. The button appears only for types whose
 * isDefault is 0 or null, so default types get no menu.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.view.LayoutInflater
import android.view.View

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.SpendType
import kotlinx.android.synthetic.main.item_receipt_type.view.*

import java.util.ArrayList

class PaymentTypeAdapter(var list: ArrayList<SpendType>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<PaymentTypeAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_receipt_type, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.btn_menu.setOnClickListener {
            // With no listener set the tap does nothing; the callback gets the index into list,
            // not the SpendType itself.
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        fun bind(spendType: SpendType) {
            itemView.txt_name.text = spendType.name
            // Any other isDefault value, e.g. 1, hides the button with GONE so it takes no space
            // in the row.
            if (spendType.isDefault==0 || spendType.isDefault==null) {
                itemView.btn_menu.visibility = View.VISIBLE
            } else {
                itemView.btn_menu.visibility = View.GONE
            }
        }

    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

}
