/*
 * Shows amenities in a RecyclerView, with an optional editing mode where position 0 is an add tile
 * and every other row has a delete button. The constructor puts the placeholder into the list it
 * is given, so each later position equals its list index. View type, binding and click routing all
 * test the same isDelete-and-position-0 condition. Row taps and add taps go out through
 * onItemClickListener, but the adapter carries out deletions on the list itself.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Amenity

class AmenityAdapter(
    var list: ArrayList<Amenity>,
    var isDelete: Boolean
) :
    RecyclerView.Adapter<AmenityAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Label for the add tile. It is read only when binding position 0 in delete mode.
     */
    var buttonName: String = ""

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onAdd()
    }

    constructor(list: ArrayList<Amenity>, isDelete: Boolean, buttonName: String) : this(
        list,
        isDelete
    ) {
        // Runs after the primary constructor and its init block. That order is fine because the
        // label is read only at bind time.
        this.buttonName = buttonName
    }

    init {
        // In delete mode position 0 holds a placeholder for the add button
        if (isDelete) {
            // Inserts into the list object that was passed in, so whoever holds that list sees the
            // extra entry too. For example, three amenities give a getItemCount of 4.
            list.add(0, Amenity())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            if (viewType == 0) LayoutInflater.from(parent.context).inflate(
                R.layout.item_add_amenity,
                parent, false
            )
            else LayoutInflater.from(parent.context).inflate(
                R.layout.item_amenity_2,
                parent, false
            )
        return ViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // 0 selects the add-tile layout and 1 the amenity row.
        return if (isDelete && position == 0) 0 else 1

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The add tile skips bind, so it never gets a name or a delete listener.
        if (!(isDelete && position == 0)) {

            val item = list[position]
            viewHolder.bind(item)

            viewHolder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
                // Removes the entry without calling onItemClickListener, so other code sees the
                // deletion only through the shared list.
                list.removeAt(position)
                notifyItemRemoved(position)
                notifyDataSetChanged()
            }
        }

        if (isDelete && position == 0) {
            viewHolder.itemView.findViewById<TextView>(R.id.btn_add).text = buttonName

        }
        viewHolder.itemView.setOnClickListener {
            if (isDelete && position == 0) {
                onItemClickListener?.onAdd()
            } else onItemClickListener?.onClick(position)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            amenity: Amenity
        ) {
            itemView.findViewById<TextView>(R.id.txt_name).text = amenity.name
            if (isDelete) {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
        }
    }
}
