/*
 * Shows a hostel's average rating, rating count and paged review list, and lets the user open a
 * dialog to write a review. The header values first come from the arguments bundle built by
 * newInstance, and later from onGetHostel once a review has been added. The adapter is built on
 * presenter.getReviews(). onGetListReview reads that list again, switches between the empty view
 * and the rating view, and tells the adapter to redraw. getListReview gets true for the first
 * load, pull-to-refresh and after a new review, and false from the endless-scroll listener. A
 * successful review reloads the list and the hostel detail, locks the add button and notifies
 * onAddReviewSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.base.BaseFragment
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.presenter.ListReviewPresenter
import com.bradetro.hoantran.itro_host.presenter.impl.ListReviewPresenterImpl
import com.bradetro.hoantran.itro_host.ui.adapter.ReviewAdapter
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateReviewFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListReviewFragment : BaseFragment<ListReviewPresenter>(), ListReviewView {
    private var reviewAdapter: ReviewAdapter? = null
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * 0 means no hostel was supplied; addReview then opens nothing.
     */
    private var hostelId = 0
    /**
     * Once true, addReview returns at once and the add button shows the already-rated label
     * instead of its icon.
     */
    private var isRated = false
    /**
     * Set by the host so it can react after this fragment's review dialog reports success.
     */
    var onAddReviewSuccessListener: OnAddReviewSuccessListener? = null

    override fun createPresenter(): ListReviewPresenter = ListReviewPresenterImpl(this)

    override fun initializeComponents(view: View) {
        // With no arguments nothing is loaded, hostelId stays 0 and the header keeps its layout
        // text.
        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID, 0)
            val rating = it.getFloat(RATING)
            val numberRating = it.getInt(NUMBER_RATING, 0)
            isRated = it.getBoolean(IS_RATED, false)

            // One decimal in the default locale, for example 3.67 becomes "3.7".
            requireView().findViewById<TextView>(R.id.txt_rating).text =
                    String.format("%.1f", rating)
            requireView().findViewById<TextView>(R.id.txt_number_rating).text =
                    "$numberRating đánh giá"
            presenter.getListReview(hostelId, true)
        }

        // Runs after the arguments block so the flag read from the bundle takes effect before the
        // user can tap add.
        if (isRated) {
            requireView().findViewById<TextView>(R.id.txt_add_review).text =
                    "Bạn đã đánh giá"
            requireView().findViewById<ImageView>(R.id.img_add_review)
                    .visibility = View.GONE
        }

        reviewAdapter = ReviewAdapter(presenter.getReviews())
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = reviewAdapter
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = layoutManager

        // Each time the scroll listener asks for more rows it requests the next batch with false;
        // the page and item count it reports are not passed on.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                presenter.getListReview(hostelId, false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).addOnScrollListener(scrollListener)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            presenter.getListReview(hostelId, true)
        }

        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            addReview()
        }

        requireView().findViewById<LinearLayout>(R.id.btn_add_review).setOnClickListener {
            addReview()
        }

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Both add buttons lead here; an already-rated user or a missing hostel id opens no dialog.
     */
    private fun addReview() {
        if (isRated) {
            return
        }

        if (hostelId != 0) {
            val fragment = CreateReviewFragment.newInstance(this.hostelId)
            // On success the list is reloaded from the start and the header is refreshed through
            // getHostelDetail, which later calls onGetHostel. The button is then switched to its
            // rated state so a second review cannot be started.
            fragment.onAddReviewSuccessListener = object : CreateReviewFragment.OnAddReviewSuccessListener {
                override fun onSuccess() {
                    presenter.getListReview(hostelId, true)
                    presenter.getHostelDetail(hostelId)
                    isRated = true
                    requireView().findViewById<TextView>(R.id.txt_add_review).text =
                            "Bạn đã đánh giá"
                    requireView().findViewById<ImageView>(R.id.img_add_review)
                            .visibility = View.GONE
                    onAddReviewSuccessListener?.onSuccess()
                }
            }
            fragment.show(childFragmentManager, null)
        }
    }

    /**
     * Replaces the bundle values in the header with the fetched average and count, in the same
     * one-decimal format as on first load.
     */
    override fun onGetHostel(data: HostelDetail?) {
        requireView().findViewById<TextView>(R.id.txt_rating).text =
                String.format("%.1f", data?.avgRatings)
        requireView().findViewById<TextView>(R.id.txt_number_rating).text =
                "${data?.numberRatings} đánh giá"
    }

    /**
     * Called after every list load, whether first, refresh or more. It stops the refresh spinner
     * and shows the rating header only when at least one review exists.
     */
    override fun onGetListReview() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        if (presenter.getReviews().isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                    View.GONE
            requireView().findViewById<RelativeLayout>(R.id.view_rating).visibility =
                    View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                    View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.view_rating).visibility =
                    View.GONE
        }
        reviewAdapter?.notifyDataSetChanged()
    }

    override fun resolveError(statusCode: Int, message: String?) {
        super.resolveError(statusCode, message)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_list_review
    }

    companion object {
        val HOSTEL_ID: String = "hostelId"
        val RATING: String = "rating"
        val NUMBER_RATING: String = "number_rating"
        val IS_RATED: String = "is_rated"

        /**
         * Null rating, count or flag are stored as 0, 0 and false, so initializeComponents always
         * finds every key.
         */
        fun newInstance(hostelId: Int, rating: Float?, numberRating: Int?, isRated: Boolean?): ListReviewFragment {
            val fragment = ListReviewFragment()
            val bundle = Bundle()
            bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putFloat(RATING, rating ?: 0f)
            bundle.putInt(NUMBER_RATING, numberRating ?: 0)
            bundle.putBoolean(IS_RATED, isRated ?: false)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lets a parent learn that a review was created here.
     */
    interface OnAddReviewSuccessListener {
        fun onSuccess()
    }
}
