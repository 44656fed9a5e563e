/*
 * A bottom-up screen that shows a hostel's contract terms as HTML in a WebView. It reads the
 * hostel id from its arguments and asks ContractPolicyViewModel to fetch the preview. It then
 * renders each HTML string the view model posts. The view model's errorSignal and loadingStatus
 * drive the base class's resolveError and progress dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_contract_policy.view.*

class ContractPolicyFragment: BaseFragmentBottomUp() {

    companion object{
        const val HOSTEL_ID = "hostelId"
        /**
         * Stores the hostel id under HOSTEL_ID; without arguments no preview is requested and the
         * WebView stays empty.
         */
        fun newInstance(hostelId: Int): ContractPolicyFragment {
            val fragment = ContractPolicyFragment()
            val bundle = Bundle()
            bundle.putInt(HOSTEL_ID, hostelId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: ContractPolicyViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contract_policy, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title comes from getLanguageValue keyed by LBL_SEE_TERM, with a Vietnamese text
        // passed alongside it.
        requireView().tvTitle.text = getLanguageValue("LBL_SEE_TERM",
            "Xem nội dung điều khoản",requireActivity())

        // Scoped to this fragment, so every new fragment instance gets its own view model.
        viewModel = ViewModelProvider(this).get(ContractPolicyViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Pinch zoom is enabled and the on-screen zoom buttons are hidden. The page uses a wide
        // viewport and starts zoomed out to fit the screen width.
        requireView().webView.settings.setSupportZoom(true)
        requireView().webView.settings.builtInZoomControls = true
        requireView().webView.settings.displayZoomControls = false
        requireView().webView.settings.loadWithOverviewMode = true
        requireView().webView.settings.useWideViewPort = true

        arguments?.let {
            // getInt returns 0 if the key is missing from a non-null bundle.
            val hostelId = it.getInt(HOSTEL_ID)
            viewModel.previewContract(hostelId)
        }

        // This observer is registered after the request starts, but LiveData still delivers its
        // latest value, so an early response is not lost. With a null base URL, relative links in
        // the HTML have nothing to resolve against.
        viewModel.contactHtml.observe(viewLifecycleOwner, Observer {
            requireView().webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        })


        requireView().btn_back.setOnClickListener {
            // Pops the latest entry of the activity's fragment back stack.
            activity?.supportFragmentManager?.popBackStack()
        }
    }
}
