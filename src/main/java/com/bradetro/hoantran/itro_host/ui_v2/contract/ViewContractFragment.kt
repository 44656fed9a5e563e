/*
 * On start, loads the contract into a WebView by calling ViewContractViewModel.viewContract with
 * an empty type. Download calls it again with TYPE_PDF, and the answer arrives as contractUrl,
 * which is opened with ACTION_VIEW. Sending by email opens SendEmailContractFragment and passes
 * the chosen address to sendEmailContract. Each of these calls uses the contract id given to
 * newInstance.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Shows the printed text of a contract; it can be downloaded as a file or sent by email to one of
 * the tenants.
 */
class ViewContractFragment : BaseFragmentRightTo() {

    companion object {
        const val CONTRACT_ID = "contractId"
        // The view-contract call answers with a file link for this type, and with HTML for "".
        const val TYPE_PDF = "pdf"

        /**
         * The id goes into the arguments and is read back in onActivityCreated.
         */
        fun newInstance(contractId: Int): ViewContractFragment {
            val fragment = ViewContractFragment()
            val bundle = Bundle()
            bundle.putInt(CONTRACT_ID, contractId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: ViewContractViewModel
    /**
     * Stays 0 until it is read from the arguments, and remains 0 if no id was set.
     */
    private var contractId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_VIEW_CONTRACT_CONTENT", "Xem nội dung hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_download).text = getLanguageValue("LBL_DOWNLOAD", "Tải xuống", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_send_email).text = getLanguageValue("LBL_SEND_CONTRACT_EMAIL", "Gửi hợp đồng qua email", requireActivity())
        // The view model is scoped to this fragment, so loading and errors go to the base class
        // handlers.
        viewModel = ViewModelProvider(this).get(ViewContractViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // Bundle.getInt gives 0 for a missing key, and null arguments also give 0.
        contractId = arguments?.getInt(CONTRACT_ID) ?: 0

        viewModel.contactHtml.observe(viewLifecycleOwner, Observer {
            // The HTML string from the view model is shown as it arrives, decoded as UTF-8.
            requireView().findViewById<WebView>(R.id.webViewContent).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        })
        // The file opens in whichever app the device has for it.
        viewModel.contractUrl.observe(viewLifecycleOwner, Observer {
            startActivity(Intent(Intent.ACTION_VIEW, it.toUri()))
        })
        viewModel.sendEmailSuccess.observe(viewLifecycleOwner, Observer {
            // Only a dialog is shown here; the screen stays as it is after a sent email.
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
        })
        // The first load asks for HTML, which contactHtml delivers to the WebView.
        viewModel.viewContract(contractId, "")

        requireView().findViewById<TextView>(R.id.btn_download).setOnClickListener {
            // Each tap requests the file again, and the link comes back through contractUrl.
            viewModel.viewContract(contractId, TYPE_PDF)
        }
        requireView().findViewById<TextView>(R.id.btn_send_email).setOnClickListener {
            // The email dialog is a child of this fragment and returns one address, which is sent
            // as a one-item list.
            SendEmailContractFragment.newInstance(contractId).apply {
                onEmailListener = object : SendEmailContractFragment.OnEmailListener {
                    override fun onGetEmail(email: String) {
                        viewModel.sendEmailContract(contractId, arrayListOf(email))
                    }
                }
            }.show(childFragmentManager, null)
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Pops the activity's back stack instead of calling onBackPressed.
            activity?.supportFragmentManager?.popBackStack()
        }
    }
}
