/*
 * Shows a paged, pull-to-refresh list of blog entries and opens a tapped entry's content in a web
 * view fragment placed over the activity content. One mutable list is shared by the adapter and
 * the observers: the view model appends pages through blogs and replaces the whole list through
 * blogsRefresh. Scrolling calls for the next page, a swipe resets the scroll listener and reloads
 * from the start, and the first load is requested once the activity is created.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Blog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListBlogFragment : BaseFragmentRightTo() {

    companion object {
        fun newInstance(): ListBlogFragment {
            return ListBlogFragment()
        }
    }

    private lateinit var viewModel: ListBlogViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_blog, container, false)
    }

    /**
     * Views are fetched with requireView throughout, so this setup depends on onCreateView having
     * already inflated the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()
        // The provider is scoped to this fragment, so it hands back the same view model, with its
        // offset, while the fragment's store lives.
        viewModel = ViewModelProvider(this)[ListBlogViewModel::class.java]

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { error -> resolveError(error) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // The adapter and both observers use this one list object, so new rows reach the screen
        // only by changing it in place and then calling notifyDataSetChanged.
        val blogs: MutableList<Blog> = mutableListOf()
        val blogAdapter = Blog2Adapter(blogs as ArrayList<Blog>)
        blogAdapter.onItemClickListener = object : Blog2Adapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // The position indexes the shared list as it currently stands, and a null content
                // is passed on as an empty string.
                val fragment = WebViewContentFragment.newInstance(
                    getLanguageValue("LBL_NEW_CONTENT", "Nội dung tin tức", requireActivity()),
                    blogs[position].content?: ""
                )
                activity?.let {
                    // Adding over android.R.id.content with a back stack entry layers the web view
                    // above this screen, so Back removes it and returns here.
                    it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
                        .addToBackStack(null)
                        .commit()
                }
            }

        }
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_blog).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv_blog).adapter = blogAdapter

        val scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            // The page and count arguments are ignored; passing false makes the view model
            // continue from its own offset and deliver the result through blogs.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListBlog(false)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_blog)
            .addOnScrollListener(scrollListener)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    // The listener's paging state is reset together with the view model's offset,
                    // which getListBlog(true) sets back to zero.
                    scrollListener.resetState()
                    viewModel.getListBlog(true)
                }

            })

        // The first load uses the refresh path, so its result arrives through blogsRefresh and
        // fills the empty list.
        viewModel.getListBlog(true)

        viewModel.blogs.observe(viewLifecycleOwner, Observer {
            // Each page is appended, so a second page of 20 after the first 20 shows 40 rows.
            blogs.addAll(it)
            blogAdapter.notifyDataSetChanged()
        })

        viewModel.blogsRefresh.observe(viewLifecycleOwner, Observer {
            // A refresh result stops the swipe spinner and then replaces every row with the new
            // first page.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            blogs.clear()
            blogs.addAll(it)
            blogAdapter.notifyDataSetChanged()
        })

        requireView().findViewById<ImageView>(R.id.btn_back)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    activity?.let {
                        it.supportFragmentManager.popBackStack()
                    }
                }

            })

    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).setText(getLanguageValue("LBL_NEWS", "Tin tức", requireActivity()))
    }
}
