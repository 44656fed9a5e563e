/*
 * Shows one card per hostel that compares the money collected and spent for electricity and water.
 * The two meters are handled the same way: paid and expense labels come from the localized strings
 * plus Toolbox.formatNumberD. Profit is income minus expense, and a missing expense counts as
 * zero. The adapter keeps the list it is given and changes it in place in setData.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.EWCollection
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

class EWCollectionAdapter(private var spaces: MutableList<EWCollection>) :
    RecyclerView.Adapter<EWCollectionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_child_ew_collect, parent, false)
        return ViewHolder(view)
    }

    /**
     * Clears and refills the list handed to the constructor rather than replacing it, so the
     * caller's list changes too. notifyDataSetChanged then redraws every row.
     */
    fun setData(coworkings: List<EWCollection>) {
        this.spaces.clear()
        this.spaces.addAll(coworkings)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return spaces.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(spaces[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(space: EWCollection) {
            itemView.findViewById<TextView>(R.id.tvHostelName).text = space.hostelName
            // The amount is converted with toInt() before formatting, and the text follows the
            // localized "paid" label.
            itemView.findViewById<TextView>(R.id.tvElectrictPaid).text =
                getLanguageValue("LBL_PAID", "Đã thu", itemView.context) + " ${
                    space.inE?.let {
                        Toolbox.formatNumberD(it.toInt())
                    }
                }"
            itemView.findViewById<TextView>(R.id.tvElectrictExpenses).text =
                getLanguageValue(
                    "MENU_EXPENSES",
                    "Chi",
                    itemView.context
                ) + " ${
                    space.outE?.let {
                        Toolbox.formatNumberD(it.toInt())
                    }
                }"

            // Profit is only known when an income value is present
            val earnE = space.inE?.let { it.toInt() - (space.outE?.toInt() ?: 0) }
            // With income 500 and no expense, earnE is 500 - 0 = 500. With income 500 and expense
            // 700, it is -200, which takes the loss branch.
            if (earnE != null) {
                // Zero counts as profit, so it is shown with the interest label in green.
                if (earnE >= 0) {
                    itemView.findViewById<TextView>(R.id.tvEarnElectrict).text =
                        getLanguageValue(
                            "LBL_INTEREST",
                            "Lãi",
                            itemView.context
                        ) + " ${Toolbox.formatNumberD(earnE)}"
                    itemView.findViewById<TextView>(R.id.tvEarnElectrict).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.app_green
                        )
                    )
                } else {
                    // The negative value goes to Toolbox.formatNumberD unchanged, after the
                    // localized loss label, and is shown in red.
                    itemView.findViewById<TextView>(R.id.tvEarnElectrict).text =
                        getLanguageValue(
                            "LBL_LOOSES",
                            "Lỗ",
                            itemView.context
                        ) + " ${Toolbox.formatNumberD(earnE)}"
                    itemView.findViewById<TextView>(R.id.tvEarnElectrict).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.red_500
                        )
                    )
                }
            } else {
                // Rows are recycled, so clearing the text stops a profit or loss from an earlier
                // hostel showing on a card that has no income value.
                itemView.findViewById<TextView>(R.id.tvEarnElectrict).text = ""
            }

            // Water profit follows the same rule as electricity: it exists only when inW is
            // present, and a null outW counts as zero.
            val earnW = space.inW?.let { it.toInt() - (space.outW?.toInt() ?: 0) }
            itemView.findViewById<TextView>(R.id.tvWaterPaid).text =
                getLanguageValue("LBL_PAID", "Đã thu", itemView.context) + " ${
                    space.inW?.let {
                        Toolbox.formatNumberD(it.toInt())
                    }
                }"
            itemView.findViewById<TextView>(R.id.tvWaterExpenses).text =
                getLanguageValue(
                    "MENU_EXPENSES",
                    "Chi",
                    itemView.context
                ) + " ${
                    space.outW?.let {
                        Toolbox.formatNumberD(it.toInt())
                    }
                }"

            // This mirrors the electricity branch. Green is used for zero or above and red for
            // below zero, and the text is cleared when there is no water income so that recycled
            // rows do not keep stale values.
            if (earnW != null) {
                if (earnW >= 0) {
                    itemView.findViewById<TextView>(R.id.tvEarnWater).text =
                        getLanguageValue(
                            "LBL_INTEREST",
                            "Lãi",
                            itemView.context
                        ) + " ${Toolbox.formatNumberD(earnW)}"
                    itemView.findViewById<TextView>(R.id.tvEarnWater).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.app_green
                        )
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.tvEarnWater).text =
                        getLanguageValue(
                            "LBL_LOOSES",
                            "Lỗ",
                            itemView.context
                        ) + " ${Toolbox.formatNumberD(earnW)}"
                    itemView.findViewById<TextView>(R.id.tvEarnWater).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.red_500
                        )
                    )
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvEarnWater).text = ""
            }

        }
    }
}
