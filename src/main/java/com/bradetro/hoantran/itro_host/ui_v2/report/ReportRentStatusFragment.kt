/*
 * Shows the renting-status report as HTML inside a WebView, with a localized title and a back
 * button. In onActivityCreated it obtains a ReportRentStatusViewModel, whose constructor already
 * starts the request. It then binds that view model's error, loading and report LiveData to the
 * view lifecycle. Each report string received is wrapped in a minimal HTML page that links a
 * stylesheet from the app's assets, then loaded into the WebView.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ReportRentStatusFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: ReportRentStatusViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report_rent_status, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title is looked up by key, and the Vietnamese text is passed alongside that key as
        // the default.
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_RENTING_STATUS", "Báo cáo hiện trạng thuê", requireActivity())

        // The view model is scoped to this fragment, so it and its pending request survive
        // configuration changes but not removal of the fragment.
        viewModel = ViewModelProvider(this).get(ReportRentStatusViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so they are dropped when the view is
        // destroyed, even while the fragment stays on the back stack.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Zoom works by pinch only, because the on-screen controls are hidden. Overview mode with
        // a wide viewport scales the report's width to fit the screen.
        requireView().findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(true);
        requireView().findViewById<WebView>(R.id.webView).getSettings().setBuiltInZoomControls(true)
        requireView().findViewById<WebView>(R.id.webView).getSettings().setDisplayZoomControls(false)
        requireView().findViewById<WebView>(R.id.webView).getSettings().setLoadWithOverviewMode(true)
        requireView().findViewById<WebView>(R.id.webView).getSettings().setUseWideViewPort(true)

        viewModel.rentStatus.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)

            // The assets folder is used as the base URL so that the relative link to
            // WebViewStyle.css resolves there. The report string is inserted as markup inside the
            // body.
            requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                "file:///android_asset/",
                "<HTML>" +
                        "<HEAD><LINK href=\"WebViewStyle.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD>" +
                        "<body>" + it + "</body></HTML>", "text/html", "utf-8",
                null
            )
        })

        // If the fragment is no longer attached to an activity, the safe calls make the click do
        // nothing.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    companion object {
        fun newInstance(): ReportRentStatusFragment {
            return ReportRentStatusFragment()
        }
    }
}
