/*
 * Bottom-up fragment that loads its content argument as a URL into a WebView, with an optional
 * title above it. The newInstance overloads put content, and optionally the title, into the
 * arguments. onActivityCreated reads them once the view exists, sets up zoom and viewport
 * behaviour, and shows the base class's progress dialog while each page loads. The back icon pops
 * the activity's fragment back stack.
 */
package com.bradetro.hoantran.itro_host.util

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp

class WebViewFragment : BaseFragmentBottomUp() {

    companion object {
        /**
         * Argument keys. TITLE is present only when the two-argument newInstance was used, and
         * onActivityCreated checks for it before touching the title view.
         */
        private const val TITLE: String = "title"
        private const val CONTENT: String = "content"

        fun newInstance(content: String): WebViewFragment {
            val args = Bundle()
            args.putString(CONTENT, content)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(title:String, content: String): WebViewFragment {
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(CONTENT, content)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // Without a title key, tvTitle keeps whatever text the layout gives it.
            if (arguments!!.containsKey(TITLE)) {
                val title = arguments!!.getString(TITLE)
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }

            val content = arguments!!.getString(CONTENT)
            // The content string is passed to loadUrl, so callers supply an address rather than
            // HTML markup.
            requireView().findViewById<WebView>(R.id.webViewContent).loadUrl(content.toString())
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden. Overview mode
            // together with a wide viewport zooms the page out so its full width fits the screen.
            requireView().findViewById<WebView>(R.id.webViewContent).settings.setSupportZoom(true)
            requireView().findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true;
            requireView().findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = false;
            requireView().findViewById<WebView>(R.id.webViewContent).settings.loadWithOverviewMode = true
            requireView().findViewById<WebView>(R.id.webViewContent).settings.useWideViewPort = true

            // Each page start shows the progress dialog and each finish hides it, so link
            // navigation inside the WebView toggles it as well.
            requireView().findViewById<WebView>(R.id.webViewContent).webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showOrHideProgressDialog(true)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    showOrHideProgressDialog(false)
                }
            }

        }


        // The back icon is wired even when there are no arguments. Popping the back stack removes
        // this fragment only if its transaction was added to the back stack.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.let { activity ->
                activity.supportFragmentManager.popBackStack()
            }
        }
    }
}
