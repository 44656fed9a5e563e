/*
 * Renders a list of MenuSection rows. Each row has a localized title, an icon chosen by a numeric
 * code, an arrow, and optionally a nested RecyclerView driven by a MenuAdapter built from the
 * section's items. onCreateViewHolder inflates the row layout, ViewHolder.bind fills it, and
 * onBindViewHolder then attaches a row click handler. A click on a row whose section has an
 * action, or on any nested item, reaches the single OnItemClickListener as an action string. A row
 * without an action instead toggles its nested list and arrow. The listener field is read at click
 * time, so it can be set before or after rows are bound.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Menu
import com.bradetro.hoantran.itro_host.model.MenuSection
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * getItemCount, bind and every click read list directly, so after replacing or changing it the
 * adapter must be notified for the rows to follow.
 */
class MenuSectionAdapter(
    var list: ArrayList<MenuSection>,
    ) : RecyclerView.Adapter<MenuSectionAdapter.ViewHolder>() {

    /**
     * Receives only the action string; for nested items a missing action arrives as an empty
     * string.
     */
    fun interface OnItemClickListener {
        fun onClick(action: String)
    }
    private var onItemClickListener: OnItemClickListener? = null

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_menu_section,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Binds content first, then replaces any click listener a recycled itemView still carries; the
     * handler keeps the position given here and looks the section up in list again when clicked.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind( list[position])
        viewHolder.itemView.setOnClickListener {
            val action =  list[position].action
            // Sections without an action expand or collapse their sub-menu
            if (action.isNullOrEmpty()) {
                // The arrow follows the nested list: shown gives ic_arrow_up, hidden gives
                // ic_arrow_down. bind does not set visibility for sections with items, so the
                // first toggle starts from the layout's or the recycled row's current state.
                if (viewHolder.itemView.findViewById<RecyclerView>(R.id.rcv_menu).visibility == View.VISIBLE) {
                    viewHolder.itemView.findViewById<RecyclerView>(R.id.rcv_menu).visibility = View.GONE
                    viewHolder.itemView.findViewById<ImageView>(R.id.img_arrow).setImageResource(R.drawable.ic_arrow_down)
                } else {
                    viewHolder.itemView.findViewById<RecyclerView>(R.id.rcv_menu).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<ImageView>(R.id.img_arrow).setImageResource(R.drawable.ic_arrow_up)
                }
            } else {
                // action is non-empty on this branch, so the empty-string fallback is not reached
                // here.
                this.onItemClickListener?.onClick(list[position].action ?: "")
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(menuSection: MenuSection) {
            // key and sectionTitle go through toString, so a null becomes the text "null" rather
            // than throwing.
            itemView.findViewById<TextView>(R.id.txt_name).text =  getLanguageValue(menuSection.key.toString(),menuSection.sectionTitle.toString(),itemView.context)
            // Sections with no items get a right arrow, and any nested adapter a recycled row
            // still holds is dropped and hidden, so an earlier section's sub-menu cannot show.
            if (menuSection.items.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(R.id.img_arrow).setImageResource(R.drawable.ic_arrow_right)
                itemView.findViewById<RecyclerView>(R.id.rcv_menu).adapter = null
                itemView.findViewById<RecyclerView>(R.id.rcv_menu).visibility = View.GONE
            } else {
                // A new MenuAdapter is made on every bind. Its position-based callback maps back
                // to that item's action; for example, a click at position 2 sends items[2].action,
                // or "" when that is null.
                val adapter = MenuAdapter(menuSection.items as ArrayList<Menu>)
                adapter.onItemClickListener = object : MenuAdapter.OnItemClickListener{
                    override fun onClick(position: Int) {
                        onItemClickListener?.onClick(
                            (menuSection.items as ArrayList<Menu>)[position].action ?: ""
                        )
                    }
                }
                itemView.findViewById<RecyclerView>(R.id.rcv_menu).adapter = adapter
                itemView.findViewById<ImageView>(R.id.img_arrow).setImageResource(R.drawable.ic_arrow_down)
            }
            // Codes 1 to 16 each pick one drawable; any other value, null included, leaves
            // img_icon showing whatever image it already had.
            when(menuSection.icon) {
                1 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_home)
                }
                2 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_services)
                }
                3 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_ew)
                }
                4 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_contract)
                }
                5 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_tenants)
                }
                6 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_wallet)
                }
                7 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_resident_chat)
                }
                8 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_analytics)
                }
                9 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_resident_breaks)
                }
                10 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_assets)
                }
                11 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_staffs)
                }
                12 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_settings)
                }
                13 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_support)
                }
                14 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_share)
                }
                15 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.menu_logout)
                }
                16 ->  {
                    itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_see_home)
                }
            }
        }
    }
}
