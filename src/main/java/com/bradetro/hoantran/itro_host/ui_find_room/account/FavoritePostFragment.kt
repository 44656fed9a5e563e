/*
 * Shows the user's saved posts in a list, with pull-to-refresh, an empty-state panel and a tap
 * that opens a post's detail screen. Every path (first load, pull-to-refresh, load-more and a
 * favorite change in the detail screen) calls the view model's getListPost. The result arrives
 * through the post LiveData, whose observer refills the one list the adapter holds. The error and
 * loading LiveData stop the refresh spinner and drive the progress dialog.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_find_room.post.PostAdapter
import com.bradetro.hoantran.itro_host.ui_find_room.post.PostDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class FavoritePostFragment : BaseFragmentRightTo() {
    /**
     * Assigned in onActivityCreated before any observer or listener can run; reading it earlier
     * throws.
     */
    private lateinit var viewModel: FavoritePostViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_post, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses requireView, which works here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(FavoritePostViewModel::class.java)
        // An error must also stop the pull-to-refresh spinner, or it would keep spinning because
        // no post value arrives; a null signal only clears the spinner.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            swipe.isRefreshing = false
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // This list is shared by reference with the adapter, so the post observer changes it in
        // place rather than handing the adapter a new list.
        val posts = ArrayList<Post>()
        val adapter = PostAdapter(posts)
        adapter.onItemClickListener = object : PostAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A post with a null id opens the detail screen with 0.
                val fragment = PostDetailFragment.newInstance(posts[position].id ?: 0)
                // If the post's favorite state changes in the detail screen, the whole favorites
                // list is fetched again, so the list reflects the change.
                fragment.onFavoriteChangeListener = object : PostDetailFragment.OnFavoriteChangeListener {
                    override fun onChange() {
                        viewModel.getListPost()
                    }
                }
                this@FavoritePostFragment.switchFragment(fragment, android.R.id.content)
            }

            override fun onMenuClick(position: Int) {

            }

        }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_post).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv_post).adapter = adapter
        // Each load-more event requests the full favorites list again; page and totalItemsCount
        // are not passed on.
        val scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListPost()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_post).addOnScrollListener(scrollListener)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getListPost()
            }
        })
        // The spinner is turned on before the first request; the post or error observer turns it
        // off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        viewModel.getListPost()
        // This observer is registered after the request has started; LiveData delivers the latest
        // value to a newly active observer, so a fast result is not lost.
        viewModel.post.observe(viewLifecycleOwner, Observer<List<Post>> {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            }
            // Contents are replaced wholesale; for example, 5 shown items followed by a 3-item
            // response leave exactly 3.
            posts.clear()
            posts.addAll(it)
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pops the back stack only while the fragment is still attached to an activity.
                this@FavoritePostFragment.activity?.let {
                    this@FavoritePostFragment.activity?.supportFragmentManager?.popBackStack()
                }
            }
        })
    }

    /**
     * Each label uses getLanguageValue with a key and a Vietnamese fallback text; the empty-state
     * label is set only if that view exists in the layout.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_hostel).text = getLanguageValue("LBL_POSTED_SAVE", "Tin đăng đã lưu", requireActivity())
        if (requireView().findViewById<TextView>(R.id.tvEmpty) != null) {
            requireView().findViewById<TextView>(R.id.tvEmpty).text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
    }

    companion object {
        /**
         * Factory with no arguments; the fragment needs no bundle.
         */
        fun newInstance() = FavoritePostFragment()
    }
}
