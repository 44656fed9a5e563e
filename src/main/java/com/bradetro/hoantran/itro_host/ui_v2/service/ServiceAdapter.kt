/*
 * Binds a list of Service records to rows of item_service_2. Each row shows the name, a price text
 * and an icon chosen from the service's newType. RecyclerView calls onCreateViewHolder to inflate
 * a row, then onBindViewHolder, which fills it through ViewHolder.bind and attaches two click
 * handlers. Those handlers report row and menu-button taps by position to an optional listener.
 * The list is read by index at bind time, so it must hold an item for every position that
 * getItemCount reports.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

class ServiceAdapter(var list: ArrayList<Service>): RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    /**
     * Both callbacks receive the adapter position captured when the row was bound. onMenuClick
     * fires only from the btn_menu image, and onClick from the row view itself.
     */
    interface OnItemClickListener{
        fun onClick(position: Int)

        fun onMenuClick(position: Int)
    }

    /**
     * When null, both tap handlers do nothing.
     */
    var onItemClickListener : OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(service: Service){
            itemView.findViewById<TextView>(R.id.txt_name).text = service.name


            // Price label shown for each service type
            val priceMap = HashMap<Int, String>()

            // Types 1 and 2 share one label, looked up through getLanguageValue under the same key
            // and fallback text.
            priceMap[1] = getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang", itemView.context)
            priceMap[2] = getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang", itemView.context)
            priceMap[3] = itemView.context.getString(R.string.label_money_month_piece)
            priceMap[4] =  itemView.context.getString(R.string.label_month_money)
            priceMap[5] = itemView.context.getString(R.string.label_month_money)
            priceMap[6] = itemView.context.getString(R.string.label_month_money)
            priceMap[7] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)

            priceMap[8] = itemView.context.getString(R.string.label_people_money)
            priceMap[9] = itemView.context.getString(R.string.label_kmh_money)
            priceMap[10] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)

            priceMap[11] = itemView.context.getString(R.string.label_people_money)
            priceMap[12] = itemView.context.getString(R.string.label_m3_money)
            priceMap[13] = getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)

            priceMap[14] = itemView.context.getString(R.string.label_month_money)

            // Only types 1, 2, 7, 10 and 13 take their text from priceMap. Any other type,
            // including a null newType, shows the fee formatted by Toolbox.formatNumberNotD
            // followed by the unit, with a null fee treated as 0. For example, newType 3 with fee
            // 50000 shows the formatted 50000 and the unit, not the map's month-piece label.
            when (service.newType) {
                1, 2, 7, 10, 13 -> itemView.findViewById<TextView>(R.id.txt_price).text = priceMap[service.newType ?: 0]
                else -> itemView.findViewById<TextView>(R.id.txt_price).text = "${Toolbox.formatNumberNotD(service.fee ?: 0)} ${service.unit}"
            }

            // Icon groups: 1, 8, 9 and 10 are electric; 2, 11, 12 and 13 are water; 3 is vehicle;
            // 4 is cleaning; 14 is internet; 5, 6 and 7 are management. Any other type sets no
            // image, so the ImageView keeps whatever it already shows.
            when (service.newType) {
                10, 9, 8, 1 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_electric)
                }
                13, 12, 11, 2 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_water)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_vehicle)
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_cleaning)
                }
                14 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_internet)
                }
                5, 6, 7 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_management)
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent lets the row's layout params apply, and attachToRoot is false because
        // RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = list[position]
        viewHolder.bind(data)

        // The lambda captures position from this bind, so the index it sends is the one the row
        // had when it was last bound.
        viewHolder.itemView.setOnClickListener {
            if(onItemClickListener != null){
                onItemClickListener?.onClick(position)
            }
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener {
            if(onItemClickListener != null){
                onItemClickListener?.onMenuClick(position)
            }
        }
    }
}
