/*
 * Lists a contract's renters in a RecyclerView, optionally led by an add-tenant row. When isAdd is
 * true, the constructor inserts an empty Renter at index 0 of the caller's list. getItemViewType,
 * onCreateViewHolder and onBindViewHolder then all treat position 0 as that row, giving it the
 * item_add_tenant layout and routing its tap to onAddTenant. The other rows use item_tenant_3,
 * show an avatar and a name, and report taps through onClick.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class ContractTenantAdapter(var list: ArrayList<Renter>,var isAdd:Boolean) : RecyclerView.Adapter<ContractTenantAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    init {
        // Placeholder entry at index 0 for the "add tenant" row
        if(isAdd){
            // This changes the caller's own list and shifts its indexes by one: with 3 renters the
            // size becomes 4, and the real renters sit at positions 1 to 3, which are also the
            // values onClick reports.
            list.add(0, Renter())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if(viewType!=0) view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tenant_3, parent, false)
        else
            view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_tenant, parent, false)

        return ViewHolder(view)
    }
    /**
     * 0 marks the add row and 1 every renter row; onCreateViewHolder uses this value to choose the
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isAdd && position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        if(!isAdd || position != 0) {
            val item = list.get(position)
            viewHolder.bind(item)
        }
        if(isAdd && position == 0){
            viewHolder.itemView.findViewById<TextView>(R.id.tvLabelAddTenant).text = "${getLanguageValue("LBL_CREATE_TENANT","Thêm khách thuê",viewHolder.itemView.context)}"
        }

        viewHolder.itemView.setOnClickListener {
            if(isAdd && position == 0) {
                onItemClickListener?.onAddTenant()
            }
            else{
                onItemClickListener?.onClick(position)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The avatar is loaded by appending renter.image to a fixed base address; the placeholder
         * row never reaches this method.
         */
        fun bind(renter: Renter) {
            Glide.with(itemView)
                .load("https://api.example${renter.image}")
                .into(itemView.findViewById<CircleImageView>(R.id.img_avatar))
            itemView.findViewById<TextView>(R.id.txt_name).text = renter.name
        }
    }

    interface OnItemClickListener {
        fun onAddTenant()
        fun onClick(position: Int)

    }
}
