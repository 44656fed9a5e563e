/*
 * Shows a hostel's reviews as a scrolling list under a rating header, and lets the user open a
 * review-creation sheet unless the hostel is already rated. The factory stores the hostel id,
 * rating, review count and rated flag in the arguments. onActivityCreated reads them, fills the
 * header and requests reviews from ListReviewViewModel. Two LiveData streams share one list:
 * reviewsRefresh replaces its contents and reviews appends to it. Pull-to-refresh and a successful
 * new review request with true, and the endless scroll listener requests with false. After a
 * review is added, the list and hostel detail are reloaded, the rated state is set, and this
 * fragment's own success listener is notified.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Review
import com.bradetro.hoantran.itro_host.ui.adapter.ReviewAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListReviewFragment: BaseFragmentBottomUp() {
    companion object {
        val HOSTEL_ID = "hostelId"
        val RATING = "rating"
        val NUMBER_RATING = "number_rating"
        val IS_RATED = "is_rated"
        /**
         * Null rating, count or flag are stored as 0, 0 and false. For example, newInstance(5,
         * null, null, null) shows "0.0" and "0 ..." and still allows adding a review.
         */
        fun newInstance(hostelId: Int, rating: Float?, numberRating: Int?, isRated: Boolean?): ListReviewFragment {
            val fm = ListReviewFragment()
            val bundle = Bundle()
            bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putFloat(RATING, rating ?: 0f)
            bundle.putInt(NUMBER_RATING, numberRating ?: 0)
            bundle.putBoolean(IS_RATED, isRated ?: false)
            fm.arguments = bundle
            return fm
        }
    }
    private lateinit var viewModel: ListReviewViewModel
    /**
     * This is the backing list passed to ReviewAdapter. Observers change it in place and then call
     * notifyDataSetChanged, so reassigning it would leave the adapter holding a stale list.
     */
    private var reviews = ArrayList<Review>()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * A value of 0 stands for no hostel, and addReview does nothing while it stays 0.
     */
    private var hostelId = 0
    private var isRated = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_review, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before the isRated block below, which overwrites the txt_add_review label
        // set here. In reverse order, a rated hostel would show the rate label.
        getLanguageText()
        viewModel = ViewModelProvider(this).get(ListReviewViewModel::class.java)
        // Null errors are ignored. On a real error the refresh spinner is also cleared so it does
        // not stay visible after a failed load.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                resolveError(it)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Without arguments no initial request is made, hostelId stays 0, and the header keeps its
        // layout text.
        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID)
            val rating = it.getFloat(RATING)
            val numberReviews = it.getInt(NUMBER_RATING)
            isRated = it.getBoolean(IS_RATED)
            // "%.1f" rounds to one decimal using the default locale. For example, 4.26 becomes
            // "4.3", or "4,3" where a comma is the decimal separator.
            requireView().findViewById<TextView>(R.id.txt_rating).text =
                    String.format("%.1f", rating)
            requireView().findViewById<TextView>(R.id.txt_number_rating).text =
                    "$numberReviews ${getLanguageValue("LBL_REVIEW_COUNT", "Đánh giá", requireActivity())}"
            viewModel.getListReview(hostelId, true)
        }

        if (isRated) {
            requireView().findViewById<TextView>(R.id.txt_add_review).text =
                    getLanguageValue("LBL_RATED", "Đã đánh giá", requireActivity())
            requireView().findViewById<ImageView>(R.id.img_add_review).visibility = View.GONE
        }
        val reviewAdapter = ReviewAdapter(reviews)
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = reviewAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = linearLayoutManager
        // Whenever the listener decides the list needs more items, it requests with false. Results
        // arrive through viewModel.reviews and are appended below.
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListReview(hostelId, false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).addOnScrollListener(scrollListener)
        // A refresh result replaces the whole list. An empty result shows the empty-state view and
        // hides the rating header, and a non-empty one does the opposite.
        viewModel.reviewsRefresh.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
            reviews.clear()
            reviews.addAll(it)
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.view_rating).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                        View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.view_rating).visibility = View.GONE
            }
            reviewAdapter.notifyDataSetChanged()
        })

        // Appends without clearing or filtering, so a page delivered twice would appear twice.
        viewModel.reviews.observe(viewLifecycleOwner, Observer {
            reviews.addAll(it)
            reviewAdapter.notifyDataSetChanged()
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListReview(hostelId, true)
        }
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            addReview()
        }

        requireView().findViewById<LinearLayout>(R.id.btn_add_review).setOnClickListener {
            addReview()
        }
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity?.onBackPressed()
        }
        // Overwrites the header values taken from the arguments with fresh hostel data. This is
        // how the header updates after getHostelDetail is called in addReview.
        viewModel.hostel.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.txt_rating).text =
                    String.format("%.1f", it.avgRatings)
            requireView().findViewById<TextView>(R.id.txt_number_rating).text =
                    "${it.numberRatings} ${getLanguageValue(
                        "LBL_REVIEW_COUNT",
                        "Đánh giá",
                        requireActivity()
                    )}"
        })
    }

    /**
     * Opens the creation sheet as a child fragment with no tag, but only when the hostel is not
     * yet rated and hostelId is non-zero.
     */
    private fun addReview() {
        if (isRated) return
        if (hostelId != 0) {
            CreateReviewFragment.newInstance(hostelId).apply {
                onAddReviewSuccessListener = object : CreateReviewFragment.OnAddReviewSuccessListener{
                    override fun onSuccess() {
                        this@ListReviewFragment.viewModel.getListReview(this@ListReviewFragment.hostelId, true)
                        this@ListReviewFragment.viewModel.getHostelDetail(this@ListReviewFragment.hostelId)
                        // Setting the flag stops later taps on btn_add or btn_add_review from
                        // opening another sheet, and the label and icon are switched to the rated
                        // state to match.
                        this@ListReviewFragment.isRated = true
                        this@ListReviewFragment.requireView().findViewById<TextView>(R.id.txt_add_review).text =
                            getLanguageValue("LBL_RATED", "Đã đánh giá", this@ListReviewFragment.requireActivity())
                        this@ListReviewFragment.requireView().findViewById<ImageView>(R.id.img_add_review).visibility = View.GONE
                        this@ListReviewFragment.onAddReviewSuccessListener?.onSuccess()
                    }

                }
            }.show(childFragmentManager, null)
        }
    }
    /**
     * A host sets this to hear about a new review. It is invoked only after the reload requests
     * above have been issued.
     */
    var onAddReviewSuccessListener: OnAddReviewSuccessListener? = null

    interface OnAddReviewSuccessListener{
        fun onSuccess()
    }
    /**
     * Calls requireView, so it can run only once the view exists. Each label falls back to the
     * given Vietnamese text when getLanguageValue has no value for the key.
     */
    private fun getLanguageText() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_RATE_HOSTEL", "Đánh giá nhà", requireActivity())

        requireView().findViewById<TextView>(R.id.txt_add_review).text =
            getLanguageValue("LBL_RATE_HOSTEL", "Đánh giá nhà", requireActivity())

        requireView().findViewById<TextView>(R.id.btn_add).text =
            getLanguageValue("LBL_AVAILABLE_ROOMS", "Trở thành người đầu tiên đánh giá", requireActivity())

        requireView().findViewById<TextView>(R.id.tvFirstRating).text =
            getLanguageValue("LBL_FIRST_RATING", "Hiện tại nhà này chưa có đánh giá nào. Hãy trở thành người đầu tiên đánh giá nhà trọ này nếu bạn đã trải nghiệm tại nhà này. Cùng chia sẻ cảm nhận để những khách hàng sau biết đến nhé!", requireActivity())
    }
}
