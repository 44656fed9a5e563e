/*
 * Shows cashback listings in a RecyclerView, one card per HomeCashBack from the fixed list given
 * to the constructor. Each card gets localized labels from getLanguageValue, which takes a key and
 * a Vietnamese default. It also shows the first image loaded with Glide, the formatted minimum
 * price, a cashback amount or range, and the count of empty rooms. Taps on a card are forwarded to
 * the listener set through setListener.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_cashback.view.*

class AdapterHomeCashBack(private val spaces: List<HomeCashBack>) :
    RecyclerView.Adapter<AdapterHomeCashBack.ViewHolder>() {
    // Optional; until setListener is called, card taps do nothing.
    private var listener: SelectCashBackAdapterListener? = null

    fun setListener(listener: SelectCashBackAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_cashback, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return spaces.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(spaces[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(space: HomeCashBack) {
            itemView.apply {
                tvLabelPrice.text = getLanguageValue("LBL_PRICE_FOR_RENT", "Giá thuê", context)
                tvPriceMonth.text = getLanguageValue("LBL_PRICE_MONTH", "đ/tháng", context)
                tvComfotable.text = getLanguageValue("LBL_COMFORTABEL_ROOM", "Phòng tiện nghi", context)
                // getOrNull keeps an empty or missing image list from throwing and hands Glide a
                // null source instead.
                Glide.with(this)
                    .load(space.imageList?.getOrNull(0)?.location)
                    .into(ivCashBack)
                // A null minPrice leaves the text null rather than a formatted number.
                tvMoney.text = space.minPrice?.let { Toolbox.formatNumberNotD(it) }
                tvName.text = space.title

                // Cashback amounts are shown in thousands
                if (space.roomList != null && space.roomList.size > 1) {
                    tvMoneyCashBack.text = "${space.roomList[space.roomList.size - 1].cashback?.div(1000)}k - ${space.roomList[0].cashback?.div(1000)}k "
                } else if (space.roomList != null && space.roomList.isNotEmpty()) {
                    tvMoneyCashBack.text =  "${space.roomList[0].cashback?.div(1000)}k"
                } else {
                    tvMoneyCashBack.text = ""
                }
                tvPeopleFollow.text = " ${space.numberEmptyRoom} ${getLanguageValue("LBL_AVAILABLE_ROOMS", "Phòng trống", context)}"

                setOnClickListener {
                    listener?.onHomeCashBackClick(space)
                }

            }
        }
    }

    interface SelectCashBackAdapterListener {
        fun onHomeCashBackClick(homeCashBack: HomeCashBack)
    }
}
