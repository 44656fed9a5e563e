/*
 * RecyclerView adapter that shows each ChangeUser in the backing list as an item_house_hold row of
 * labelled fields and lets the user delete a row in place. A deletion changes the same list object
 * that was passed in, so any other holder of that reference sees the removal too.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ChangeUser

class ChangeUserAdapter(var list: java.util.ArrayList<ChangeUser>): RecyclerView.Adapter<ChangeUserAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_house_hold, parent, false))
    }
    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * The delete listener is attached again on every bind and removes the entry at the bound
     * position. It then calls notifyDataSetChanged, which rebinds all rows so that their positions
     * match the shortened list.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            list.removeAt(position)
            notifyDataSetChanged()
        }

    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: ChangeUser) {
            itemView.findViewById<TextView>(R.id.tvName).text = "Họ tên : ${item.name}"
            itemView.findViewById<TextView>(R.id.tvDate).text = "Ngày sinh : ${item.birthday}"
            itemView.findViewById<TextView>(R.id.tvGender).text = "Giới tính : ${item.gender}"
            itemView.findViewById<TextView>(R.id.tvLocation).text = "Nơi sinh : ${item.birthLocation}"
            itemView.findViewById<TextView>(R.id.tvJob).text = "Nghề nghiệp : ${item.job}"
            itemView.findViewById<TextView>(R.id.tvFolk).text = "Dân tộc : ${item.folk}"
            itemView.findViewById<TextView>(R.id.tvNationality).text = "Quốc tịch : ${item.nationality}"
            itemView.findViewById<TextView>(R.id.tvIdnumber).text = "Quốc tịch : ${item.idNumber}"
            itemView.findViewById<TextView>(R.id.tvRelation).text = "Quan hệ với người có thay đổi : ${item.relation}"

        }
    }
}
