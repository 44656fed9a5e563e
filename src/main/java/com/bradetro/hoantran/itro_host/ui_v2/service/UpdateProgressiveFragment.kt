/*
 * Shows and edits seven quota and price pairs for one hostel, service and type, loaded and saved
 * through UpdateProgressiveViewModel. newInstance puts the hostel id, service id and type into the
 * arguments. onActivityCreated reads those arguments, requests the current quote and observes the
 * view model's LiveData. An incoming quote fills the form fields, and the save button sends every
 * field back. A posted update result shows a success dialog and pops the back stack, while the
 * loading and error signals drive the base fragment's progress dialog and error handling.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

class UpdateProgressiveFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: UpdateProgressiveViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_progressive_service, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping the view model to this fragment keeps it and its LiveData through a
        // configuration change and clears them when the fragment is destroyed for good.
        viewModel = ViewModelProvider(this).get(UpdateProgressiveViewModel::class.java)

        // errorSignal and loadingStatus are not declared in UpdateProgressiveViewModel, so they
        // come from BaseViewModel. Null errors are skipped rather than passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // These are declared outside the let block so the save listener can reuse hostelId and
        // type. Without arguments both stay 0 and no quote is requested, and Bundle.getInt also
        // yields 0 for a missing key.
        var hostelId = 0
        var type = 0
        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID)
            val serviceId = it.getInt(SERVICE_ID)
            type = it.getInt(TYPE)
            viewModel.getQuote(hostelId, serviceId, type)
        }

        // Each pair maps onto fixed view ids, and a null field shows as 0. For example, quota3 =
        // null with priceQuota3 = 25000 fills "0" and "25000". A null quote leaves every field
        // unchanged.
        viewModel.quote.observe(viewLifecycleOwner, Observer {
            if(it != null) {
                requireView().findViewById<EditText>(R.id.txt_quota_1).setText((it.quota1?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_1).setText((it.priceQuota1?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_2).setText((it.quota2?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_2).setText((it.priceQuota2?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_3).setText((it.quota3?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_3).setText((it.priceQuota3?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_4).setText((it.quota4?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_4).setText((it.priceQuota4?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_5).setText((it.quota5?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_5).setText((it.priceQuota5?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_6).setText((it.quota6?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_6).setText((it.priceQuota6?:0).toString())

                requireView().findViewById<EditText>(R.id.txt_quota_7).setText((it.quota7?:0).toString())
                requireView().findViewById<MoneyInputEditText>(R.id.txt_price_7).setText((it.priceQuota7?:0).toString())
            }
        })

        // The fields are read at click time, not when the quote arrives. Quotas are sent as raw
        // text, unparsed, and prices as the money value of MoneyInputEditText, together with the
        // hostelId and type set from the arguments.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                viewModel.updateQuote(hostelId, type,
                    requireView().findViewById<EditText>(R.id.txt_quota_1).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_1).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_2).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_2).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_3).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_3).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_4).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_4).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_5).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_5).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_6).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_6).money,
                    requireView().findViewById<EditText>(R.id.txt_quota_7).text.toString(), requireView().findViewById<MoneyInputEditText>(R.id.txt_price_7).money
                )
            }
        })

        // Any posted value triggers this, without checking it, but the view model posts only true
        // and only after a successful update. The alert text is looked up by key, with a fallback
        // string.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", requireActivity()))
            activity?.supportFragmentManager?.popBackStack()
        })
    }

    companion object {
        /**
         * These are the argument keys shared by newInstance and onActivityCreated, so renaming one
         * affects both the writing and the reading side.
         */
        private val HOSTEL_ID = "hostelId"
        private val SERVICE_ID = "serviceId"
        private val TYPE = "type"

        /**
         * Use this to create the fragment, because onActivityCreated only requests a quote when
         * arguments are set.
         */
        fun newInstance(hostelId: Int, serviceId: Int, type: Int): UpdateProgressiveFragment {
            val updateProgressiveFragment = UpdateProgressiveFragment()
            val args = Bundle()
            args.putInt(HOSTEL_ID, hostelId)
            args.putInt(SERVICE_ID, serviceId)
            args.putInt(TYPE,type)
            updateProgressiveFragment.arguments = args
            return updateProgressiveFragment
        }
    }
}
