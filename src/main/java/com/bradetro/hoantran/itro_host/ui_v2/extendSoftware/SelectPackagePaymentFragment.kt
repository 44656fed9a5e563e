/*
 * A bottom sheet that lists package payments and hands the tapped one back to its host. Once the
 * view exists, the title is set and the sheet observes the payments of an ExtendSoftWareViewModel
 * tied to this fragment. Each non-null list builds a fresh adapter on rcv_hostel, and tapping an
 * item sends that payment to onPaymentSelectListener and then closes the sheet. The close button
 * dismisses without any callback, and a selection reaches the host only if a listener has been set
 * before the tap.
 */
package com.bradetro.hoantran.itro_host.ui_v2.extendSoftware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.PackagePayment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SelectPackagePaymentFragment : BaseBottomSheetFragment() {
    private lateinit var viewModel: ExtendSoftWareViewModel
    /**
     * Set directly or through setListener; if it stays null, tapping a package only closes the
     * sheet.
     */
    var onPaymentSelectListener: OnPaymentSelectListener? = null

    fun setListener(listener: OnPaymentSelectListener) {
        onPaymentSelectListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_package_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get Language
        view.findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_SELECT_SUBCRIPTION", "Chọn gói cước", requireActivity())

        // ViewModelProvider(this) scopes the view model to this fragment, not to the host
        // activity.
        viewModel = ViewModelProvider(this).get(ExtendSoftWareViewModel::class.java)
        // data packages
        viewModel.payments.observe(viewLifecycleOwner, object : Observer<List<PackagePayment>?> {
            override fun onChanged(it: List<PackagePayment>?) {
                // A null list is ignored and leaves whatever adapter is already attached.
                if (it != null) {
                    // Every emission replaces the adapter instead of updating it, so the whole
                    // list is rebuilt each time.
                    val adapter = SelectPackagePaymentAdapter(it)
                    adapter.setOnClickListener(object :
                        SelectPackagePaymentAdapter.OnClickListener {
                        override fun onClick(payment: PackagePayment) {
                            onPaymentSelectListener?.onSelected(payment)
                            // The listener runs before dismiss, so the host gets the selection
                            // first.
                            dismiss()
                        }
                    })
                    val rcvHostel = requireView().findViewById<RecyclerView>(R.id.rcv_hostel)
                    rcvHostel.adapter = adapter
                }
            }

        })

        // close fragment
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closes without calling onPaymentSelectListener.
                dismiss()
            }

        })
    }

    interface OnPaymentSelectListener {
        fun onSelected(payment: PackagePayment)
    }
}
