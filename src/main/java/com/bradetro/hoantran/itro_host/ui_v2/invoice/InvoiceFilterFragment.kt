/*
 * Bottom sheet that inflates the invoice filter layout and obtains a ListInvoiceViewModel once its
 * activity is created. Because the provider is built from this fragment, the view model belongs to
 * the fragment and is not shared with the activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment

class InvoiceFilterFragment : BaseBottomSheetFragment(){
    /**
     * A lateinit field: reading it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ListInvoiceViewModel

    companion object{
        fun newInstance(): InvoiceFilterFragment{
            return InvoiceFilterFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_invoice_filter, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ListInvoiceViewModel::class.java)
    }
}
