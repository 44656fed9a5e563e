/*
 * Shows a list of fee items in a RecyclerView, each row inflated from item_service_3 and filled by
 * the inner ViewHolder. The adapter reads the caller's list directly, so its size and order drive
 * getItemCount and binding. A tap on a row goes to the optional onItemClickListener with that
 * row's position. Binding picks an icon, a quantity label and a price line from the item's numeric
 * type, using text from getLanguageValue (with a fallback) or from Android string resources.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FeeItem
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * list is held as given, not copied, so later changes a caller makes to it reach the screen only
 * after the adapter is notified in the usual RecyclerView way.
 */
class ContractServiceAdapter(var list: ArrayList<FeeItem>) : RecyclerView.Adapter<ContractServiceAdapter.ViewHolder>() {
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service_3, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each bind sets a fresh click listener, replacing the one from the row's earlier use; it
     * reports the position passed to this bind, which is the item's index in list.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list.get(position)
        viewHolder.bind(item)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(serviceItemModel: FeeItem) {
            itemView.findViewById<TextView>(R.id.txt_name).text = serviceItemModel.name
            // Icon by fee type code
            when (serviceItemModel.type) {
                // A type not named in any branch, including a null type, sets no image in this
                // bind.
                10, 9, 8, 1 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_electric)
                }
                13, 12, 11, 2 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_water)
                }
                5, 7, 6 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_management)
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_cleaning)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_vehicle)
                }
                14 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_internet)
                }
            }
            // Types 1, 2, 9 and 12 label the quantity with LBL_FIRST_NUMBER, and every other type,
            // null included, uses LBL_AMOUNT; in both cases qty follows after a space.
            when (serviceItemModel.type) {
                9, 1, 2, 12 -> {
                    itemView.findViewById<TextView>(R.id.txt_start).text = "${getLanguageValue("LBL_FIRST_NUMBER", "Số đầu :", itemView.context)} ${serviceItemModel.qty}"
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.txt_start).text = "${getLanguageValue("LBL_AMOUNT", "Số lượng :", itemView.context)} ${serviceItemModel.qty}"
                }

            }
            // Captions keyed by type, rebuilt on every bind, so the language lookups run once per
            // row shown; types 1, 2, 7, 10 and 13 hold a caption that stands alone, and the rest
            // hold a unit placed after an amount.
            val title :HashMap<Int,String> = hashMapOf(

                1 to getLanguageValue("LBL_PRICE_PROGRESSIVE","Giá bậc thang",itemView.context),
                2 to getLanguageValue("LBL_PRICE_PROGRESSIVE","Giá bậc thang", itemView.context),
                3 to itemView.context.getString(R.string.label_money_month_piece),
                4 to itemView.context.getString(R.string.label_month_money),
                5 to itemView.context.getString(R.string.label_month_money),
                6 to itemView.context.getString(R.string.label_month_money),
                7 to getLanguageValue("LBL_PRICE_UNKOWN","Giá không cố định",itemView.context),
                8 to itemView.context.getString(R.string.label_people_money),
                9 to itemView.context.getString(R.string.label_kmh_money),
                10 to getLanguageValue("LBL_PRICE_UNKOWN","Giá không cố định",itemView.context),
                11 to itemView.context.getString(R.string.label_people_money),
                12 to itemView.context.getString(R.string.label_m3_money),
                13 to getLanguageValue("LBL_PRICE_UNKOWN","Giá không cố định",itemView.context),
                14 to itemView.context.getString(R.string.label_month_money)

            )

            // For 1, 2, 7, 10 and 13 the price text is the caption alone, and the ?: 1 fallback is
            // not reached since these branches only match non-null types; otherwise it is the
            // formatted fee, a space, then the caption, with a null fee read as 0, e.g. type 12
            // with fee 20000 gives formatNumberNotD(20000) followed by label_m3_money.
            when (serviceItemModel.type) {
                1, 2, 7, 10, 13 -> {
                    itemView.findViewById<TextView>(R.id.txt_price).text = title.get(serviceItemModel.type ?: 1)
                }
                else->{
                    itemView.findViewById<TextView>(R.id.txt_price).text = "${Toolbox.formatNumberNotD(serviceItemModel.fee ?: 0)} ${title.get(serviceItemModel.type)}"
                }
            }
        }
    }

    /**
     * Callback for row taps; onClick receives the index in list of the tapped item.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)

    }
}
