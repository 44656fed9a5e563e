/*
 * Shows a list of services as checkable rows, each with a name, a price label and a quantity field
 * that has minus and plus buttons. The adapter remembers which services are ticked, so a recycled
 * row shows the ticked state of the service it now holds. Each bind removes or replaces the
 * listeners left by the earlier service before setting new ones. A tap on the row flips the
 * checkbox. The checkbox listener then updates the ticked set, reports the change with the current
 * quantity text, and shows or hides the quantity controls. Every change to the quantity text,
 * whether typed, preset or made with the buttons, reaches getText through the field's watcher.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.util.PrefUtilRoom
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The list is read through getItemCount and onBindViewHolder each time, so changes to it appear
 * only after the adapter is notified. A service counts as ticked when it equals one in the set, by
 * Service's own equals and hashCode.
 */
class ContractService3Adapter(var list: ArrayList<Service>) :
    RecyclerView.Adapter<ContractService3Adapter.ViewHolder>() {
    /**
     * Every callback is made with a safe call. While this is null, events are dropped, but the box
     * still toggles and the ticked set still changes.
     */
    var onItemClickListener: OnItemClickListener? = null
    /** The services whose box is ticked, so a rebound row shows its own service's state. */
    private val checked = HashSet<Service>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_service_contract, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The row is fully rewired on every bind, so a holder carries nothing over from the service it
     * showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * onCheckChange fires on every change of the box, whether the user tapped the box or the row.
     * After a row tap it fires before onClick. getText fires on every change of the quantity text.
     */
    interface OnItemClickListener {
        fun onClick(service: Service)
        fun onCheckChange(service: Service, isCheck: Boolean, quantity: String?)
        fun getText(service: Service, quantity: String?)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        fun bind(service: Service) {
            // The box shows whether this service is ticked (its listener is taken off first, so
            // nothing is reported), and the quantity controls show only beside a ticked box. The
            // watcher that an earlier bind left on the field is taken off.
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
            // Without this, setting isChecked below would call the listener from the earlier bind,
            // which would add or remove the earlier service in the set.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = service in checked
            val controls = if (checkBox.isChecked) View.VISIBLE else View.GONE
            val edtQuantity = itemView.findViewById<EditText>(R.id.edt_quantity)
            (edtQuantity.tag as? TextWatcher)?.let { edtQuantity.removeTextChangedListener(it) }
            // The field's one watcher reports for the service bound now, also the quantity set
            // below; it is kept in the tag, so the next bind can take it off.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onItemClickListener?.getText(service, s.toString())
                }
            }
            edtQuantity.addTextChangedListener(watcher)
            edtQuantity.tag = watcher
            edtQuantity.visibility = controls
            val imgLess = itemView.findViewById<ImageView>(R.id.btn_less)
            imgLess.visibility = controls
            val imgMore = itemView.findViewById<ImageView>(R.id.btn_more)
            imgMore.visibility = controls
            val txtName = itemView.findViewById<TextView>(R.id.txt_name)
            txtName.text = service.name
            // Price unit label for each service type
            val extraName = java.util.HashMap<Int?, String>()
            extraName[1] =
                getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang", itemView.context)
            extraName[2] =
                getLanguageValue("LBL_PRICE_PROGRESSIVE", "Giá bậc thang", itemView.context)
            extraName[3] = itemView.context.getString(R.string.label_money_month_piece)
            extraName[4] = itemView.context.getString(R.string.label_month_money)
            extraName[5] = itemView.context.getString(R.string.label_month_money)
            extraName[6] = itemView.context.getString(R.string.label_month_money)
            extraName[7] =
                getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)
            extraName[8] = itemView.context.getString(R.string.label_people_money)
            extraName[9] = itemView.context.getString(R.string.label_kmh_money)
            extraName[10] =
                getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)
            extraName[11] = itemView.context.getString(R.string.label_people_money)
            extraName[12] = itemView.context.getString(R.string.label_m3_money)
            extraName[13] =
                getLanguageValue("LBL_PRICE_UNKOWN", "Giá không cố định", itemView.context)
            extraName[14] = itemView.context.getString(R.string.label_month_money)
            val txtPrice = itemView.findViewById<TextView>(R.id.txt_price)
            // Progressive and non-fixed price types show only the label, without a fee
            if (service.newType != null && service.newType == 1 || service.newType == 2 || service.newType == 7 || service.newType == 10 || service.newType == 13) {
                txtPrice.text = extraName[service.newType]
            } else {
                txtPrice.text =
                    Toolbox.formatNumberNotD(service.fee ?: 0) + " " + extraName[service.newType]
            }
            // The stored data is read on every bind. Its w value presets the quantity for type 12
            // and its e value for type 9, with "1" when the data or the value is null. Other types
            // leave the field's text as it is. Since the watcher is already attached, each preset
            // is reported through getText on every bind.
            val data = PrefUtilRoom.getData(itemView.context)
            if (service.newType != null && service.newType == 12) {
                if (data != null && data.w != null) {
                    itemView.findViewById<EditText>(R.id.edt_quantity).setText(data.w.toString())
                } else {
                    itemView.findViewById<EditText>(R.id.edt_quantity).setText("1")
                }
            } else if (service.newType != null && service.newType == 9) {
                if (data != null && data.e != null) {
                    itemView.findViewById<EditText>(R.id.edt_quantity).setText(data.e.toString())
                } else {
                    itemView.findViewById<EditText>(R.id.edt_quantity).setText("1")
                }
            }
            // The new text goes through the watcher, so getText is called. For example, "3"
            // becomes "4" and an empty field becomes "1".
            itemView.findViewById<View>(R.id.btn_more).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    // An empty or non-numeric field, for example after the user clears it, counts
                    // as 0.
                    val quantity =
                        itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toIntOrNull() ?: 0
                    itemView.findViewById<EditText>(R.id.edt_quantity)
                        .setText((quantity + 1).toString())
                }
            })
            itemView.findViewById<View>(R.id.btn_less).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    val quantity =
                        itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toIntOrNull() ?: 0
                    // The quantity never goes below 0: at "0" a press changes nothing and reports
                    // nothing.
                    if (quantity > 0) {
                        itemView.findViewById<EditText>(R.id.edt_quantity)
                            .setText((quantity - 1).toString())
                    }
                }
            })
            // Flipping isChecked here calls the checkbox listener set below, which updates the
            // set, reports the change and toggles the controls before onClick runs.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked =
                        !itemView.findViewById<CheckBox>(R.id.checkbox).isChecked
                    onItemClickListener?.onClick(service)
                }
            })
            itemView.findViewById<CheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isCheck: Boolean) {
                        // The set is updated before the callback, so the ticked state survives
                        // rebinding even when no listener is attached.
                        if (isCheck) checked.add(service) else checked.remove(service)
                        // The quantity is passed as raw text. It may be empty or non-numeric, and
                        // it is hidden when the box is not ticked.
                        onItemClickListener?.onCheckChange(
                            service,
                            isCheck,
                            itemView.findViewById<EditText>(R.id.edt_quantity).text.toString()
                        )
                        // This mirrors the visibility chosen at bind time, so a rebound row and a
                        // freshly toggled row look the same.
                        if (isCheck) {
                            itemView.findViewById<EditText>(R.id.edt_quantity).visibility =
                                View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.btn_less).visibility =
                                View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.btn_more).visibility =
                                View.VISIBLE
                        } else {
                            itemView.findViewById<EditText>(R.id.edt_quantity).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.btn_less).visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.btn_more).visibility = View.GONE
                        }
                    }
                })
        }
    }
}
