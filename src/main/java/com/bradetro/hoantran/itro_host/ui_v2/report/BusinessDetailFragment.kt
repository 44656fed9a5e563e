/*
 * Shows one business statistic entry, either as a list of its items or by loading a single payment
 * record straight from an id. Each newInstance factory puts one key in the arguments, and
 * onViewCreated reads that key to fill the list or to request the record from
 * BusinessStatisticViewModel. Tapping a list item requests that item's record the same way.
 * Whenever the view model posts a record, a receipt or payment dialog opens over this fragment.
 * Deleting from that dialog posts a sticky "done" event and leaves the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.model.Business
import com.bradetro.hoantran.itro_host.model.ItemBusinessStatistic
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.DetailPaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.DetailReceiptFragment
import kotlinx.android.synthetic.main.fragment_business_detail.view.*
import org.greenrobot.eventbus.EventBus

class BusinessDetailFragment : BaseFragment2() {
    private lateinit var viewModel: BusinessStatisticViewModel

    private var business: Business? = null;
    private var id: Int? = null
    companion object {
        private const val BUSINESS = "business"
        private const val ID = "id"
        /**
         * Stores the whole Business under the "business" key, so its items appear in the list
         * without a network call.
         */
        fun newInstance(business: Business): BusinessDetailFragment {
            val fragment = BusinessDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUSINESS, business)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores only an id, so the list stays empty and the record is requested as soon as the
         * view is created.
         */
        fun newInstance(collectSpendId: Int): BusinessDetailFragment {
            val fragment = BusinessDetailFragment()
            val bundle = Bundle()
            bundle.putInt(ID, collectSpendId)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_business_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the dialogs opened below never share this view model
        // instance.
        viewModel = ViewModelProvider(this)[BusinessStatisticViewModel::class.java]
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed; null
        // errors are skipped.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            if (it != null)
                resolveError(it)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel.payment.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Type 2 opens as a payment, anything else as a receipt
                if(it.type == null || it.type != 2){
                    val dialog = DetailReceiptFragment.newInstance(it)
                    dialog.onDataChangeListener = object :
                        DetailReceiptFragment.OnDataChangeListener {
                        override fun onDelete() {
                            // Sticky, so a subscriber that registers after this point still
                            // receives the "done" event; the back press then closes this screen.
                            EventBus.getDefault().postSticky(ActionEvent("done"))
                            activity?.onBackPressed()
                        }
                    }
                    dialog.show(childFragmentManager, null)
                } else {
                    val dialog = DetailPaymentFragment.newInstance(it)
                    dialog.onDataChangeListener = object :
                        DetailPaymentFragment.OnDataChangeListener {
                        override fun onDelete() {
                            EventBus.getDefault().postSticky(ActionEvent("done"))
                            activity?.onBackPressed()
                        }
                    }
                    dialog.show(childFragmentManager, null)
                }
            }
        })
            // Stays empty when only an id was passed, so the adapter shows no rows in that case.
            val items = arrayListOf<ItemBusinessStatistic>()
            arguments?.let {
                if (it.containsKey(BUSINESS)) {
                    business = it.getSerializable(BUSINESS) as? Business
                    // The title comes from the first item's hostel name; with an empty or missing
                    // list, getOrNull(0) gives null and the title is set to null.
                    requireView().tvTitle.text = business?.listBusiness?.getOrNull(0)?.hostel?.name
                    business?.listBusiness?.let { it1 -> items.addAll(it1) }
                }
                // Each key is checked on its own, so arguments holding both keys would fill the
                // list and also load a record.
                if (it.containsKey(ID)) {
                    val id = it.getInt(ID)
                    viewModel.getPaymentDetail(id)
                }
            }
            val adapter = BSAdapter(items)
            adapter.onItemClickListener = object : BSAdapter.OnItemClickListener {
                override fun onClick(postion: Int) {
                    // A missing collectSpendId is sent as 0, so the request is still made.
                    viewModel.getPaymentDetail(items.get(postion).collectSpendId?:0)
                }
            }
            val manager = LinearLayoutManager(context)
            requireView().rvBusiness.layoutManager = manager
            requireView().rvBusiness.adapter = adapter

        // Uses the same back navigation as the delete path.
        requireView().ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

}
