/*
 * Shows the customer debt report as an HTML page inside a WebView. After the activity is created,
 * it sets the localized title and gets CustomerDebtViewModel. It then shows errors and the
 * progress dialog from that view model and turns on zoom for the WebView. Every customerDebt value
 * re-renders the page, and the back button pops the fragment stack.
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

class CustomerDebtFragment: BaseFragmentRightTo() {
    private lateinit var viewModel: CustomerDebtViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_customer_debt, container,false)
        return root

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The localized label is used when present, with the Vietnamese text as the fallback.
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_REPORT_DEBT", "Báo cáo Nợ khách hàng", requireActivity())
        viewModel = ViewModelProvider(this).get(CustomerDebtViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            it.let {
                showOrHideProgressDialog(it)
            }
        })
        // Built-in pinch zoom is on, but the on-screen zoom buttons are hidden. The overview mode
        // and wide viewport settings make the page start zoomed out to fit its width.
        requireView().findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        requireView().findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        requireView().findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
        requireView().findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        viewModel.customerDebt.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            // The content is wrapped in a minimal HTML page. The assets base URL lets the relative
            // link load WebViewStyle.css from the app's assets folder.
            requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL("file:///android_asset/","<HTML><HEAD><LINK href=\"WebViewStyle.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"+it+"</body></HTML>" ,"text/html", "utf-8", null)
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

    }
}
