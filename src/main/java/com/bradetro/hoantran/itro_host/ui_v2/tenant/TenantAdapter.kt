/*
 * Shows tenants in a RecyclerView, one row each with name, phone, initials, avatar, two status
 * badges and a location line. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * passes the tenant at that position to ViewHolder.bind. It also sets a click handler that passes
 * the position to onItemClickListener. The adapter keeps the list passed in by reference, and
 * getItemCount reads its size on each call.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_tenant.view.*

class TenantAdapter(var list: ArrayList<Tenant>) :
    RecyclerView.Adapter<TenantAdapter.ViewHolder>() {

    // Nullable; while it is null, row clicks do nothing. Each click reads the current value, so it
    // can be set or replaced after rows are bound.
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so every branch below sets both content and visibility; otherwise a
         * row would keep the previous tenant's badge, avatar or text.
         */
        fun bind(tenant: Tenant) {
            itemView.run {
                txt_name.text = tenant.name
                txt_phone.text = tenant.phone
                // Initials are set for every tenant, even when an avatar image is loaded.
                txt_image.text = Toolbox.getAcronymName(tenant.name)
                // Tenants with this default avatar path skip Glide, so img_avatar is cleared
                // and txt_image carries the initials.
                if (tenant.image != "/frontend3/assets/img/avatar_thue@1x.png") {
                    Glide.with(itemView).load("https://tenants.example${tenant.image}")
                        .into(img_avatar)
                } else {
                    // Clearing cancels any load still pending from the tenant this holder showed
                    // before, so a late image cannot land on this row.
                    Glide.with(itemView).clear(img_avatar)
                    img_avatar.setImageDrawable(null)
                }

                // backgroundTintList is only set from API 21; the colour is picked at random from
                // Const.colorRandom on every bind, so a tenant's colour can change when its row is
                // rebound.
                if (Build.VERSION.SDK_INT >= 21)
                    txt_image.backgroundTintList =
                        context.resources.getColorStateList(
                            Const.colorRandom.random()
                        )

                // Comparing with true treats a null isRepresent as false and hides the badge.
                if (tenant.isRepresent == true) {
                    img_leader.visibility = View.VISIBLE
                } else {
                    img_leader.visibility = View.GONE
                }

                // Only the value 1 shows the badge; 0, null or any other value hides it.
                if (tenant.isInstall == 1) {
                    img_installed.visibility = View.VISIBLE
                } else {
                    img_installed.visibility = View.GONE
                }

                // The first matching branch wins, from three parts down to one, with parts joined
                // by " | " and empty strings counted as missing. Example: hostelName "A", roomName
                // "", bed set gives "A | " plus the bed name via the third branch.
                if (!tenant.hostelName.isNullOrEmpty() && !tenant.roomName.isNullOrEmpty() && tenant.bed != null) {
                    tvInfor.text = "${tenant.hostelName} | ${tenant.roomName} | ${tenant.bed!!.name}"
                    tvInfor.visibility = View.VISIBLE
                } else if (!tenant.hostelName.isNullOrEmpty() && !tenant.roomName.isNullOrEmpty()) {
                    tvInfor.text = "${tenant.hostelName} | ${tenant.roomName}"
                    tvInfor.visibility = View.VISIBLE
                } else if (!tenant.hostelName.isNullOrEmpty() && tenant.bed != null) {
                    tvInfor.text = "${tenant.hostelName} | ${tenant.bed!!.name}"
                    tvInfor.visibility = View.VISIBLE
                } else if (!tenant.roomName.isNullOrEmpty() && tenant.bed != null) {
                    tvInfor.text = "${tenant.roomName} | ${tenant.bed!!.name}"
                    tvInfor.visibility = View.VISIBLE
                } else if (!tenant.hostelName.isNullOrEmpty()) {
                    tvInfor.text = "${tenant.hostelName}"
                    tvInfor.visibility = View.VISIBLE
                } else if (!tenant.roomName.isNullOrEmpty()) {
                    tvInfor.text = "${tenant.roomName}"
                    tvInfor.visibility = View.VISIBLE
                } else if (tenant.bed != null) {
                    // When every part is missing, tvInfor is cleared and hidden.
                    tvInfor.text = tenant.bed!!.name
                    tvInfor.visibility = View.VISIBLE
                } else {
                    tvInfor.text = ""
                    tvInfor.visibility = View.GONE
                }

            }
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
    // so the row's layout params are resolved.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_tenant, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // Each bind replaces the previous listener, which reports the position captured at bind
        // time.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    // Only the position is passed; the receiver looks up the tenant in list itself.
    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
