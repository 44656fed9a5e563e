/*
 * Shows each Staff as a row with name, phone, a text badge built by Toolbox.getAcronymName from
 * the name, and an avatar loaded with Glide, and reports row taps by adapter position to an
 * optional listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_staff.view.*

class StaffAdapter(var list: ArrayList<Staff>) :
    RecyclerView.Adapter<StaffAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_staff, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.run {
            setOnClickListener {
                onItemClickListener?.onClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(staff: Staff) {
            itemView.run {
                txt_name.text = staff.name
                txt_phone.text = staff.phone
                txt_image.text = Toolbox.getAcronymName(staff.name)
                // the default avatar is not loaded; the initials are shown instead
                if (staff.image != "/frontend3/assets/img/avatar_thue@1x.png")
                    // Image paths are relative, so a fixed host prefix is prepended; Glide clear
                    // in the other branch drops any image a recycled row still holds from an
                    // earlier staff member.
                    Glide.with(this)
                        .load("https://rental-host.example" + staff.image)
                        .into(img_avatar)
                else
                    Glide.with(this).clear(img_avatar)

                // backgroundTintList needs API 21; the colour is drawn at random from
                // Const.colorRandom on each bind, so a badge can change colour whenever its row is
                // rebound.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    txt_image.backgroundTintList = context.resources.getColorStateList(Const.colorRandom.random())
                }
            }
        }
    }
}
