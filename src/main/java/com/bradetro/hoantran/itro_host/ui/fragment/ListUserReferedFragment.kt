/*
 * Shows the users referred by the current account, with the title and empty-state text looked up
 * through getLanguageValue and falling back to Vietnamese defaults. The fragment owns the users
 * list that the adapter is built on. onGetUserRefered refills that list in place and then notifies
 * the adapter. Loading starts in initializeComponents and runs again on pull-to-refresh. Both the
 * result callback and resolveError turn off the refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui.fragment

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.base.BaseFragment
import com.bradetro.hoantran.itro_host.model.UserReferred
import com.bradetro.hoantran.itro_host.presenter.ListUserReferedPresenter
import com.bradetro.hoantran.itro_host.presenter.impl.ListUserReferedPresenterImpl
import com.bradetro.hoantran.itro_host.ui.adapter.UserReferredAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListUserReferedFragment : BaseFragment<ListUserReferedPresenter>(), ListUserReferedView {

    var adapter: UserReferredAdapter? = null
    /**
     * Filled only by onGetUserRefered, which clears and refills this same instance before
     * notifying the adapter.
     */
    var users = ArrayList<UserReferred>()
    override fun createPresenter(): ListUserReferedPresenter {
        return ListUserReferedPresenterImpl(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_list_user_referred
    }

    override fun initializeComponents(view: View) {
        // The screen slides in toward the right edge's side and leaves toward the left.
        enterTransition = Slide(Gravity.RIGHT)
        exitTransition = Slide(Gravity.LEFT)

        getTextLanguage()
        presenter.getListUserReferred()

        adapter = UserReferredAdapter(users)
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            presenter.getListUserReferred()
        }
        presenter.getListUserReferred()

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
                getLanguageValue(
                        "LBL_INTRODUCED",
                        "Đã giới thiệu", requireActivity())
        // The ?. skips the assignment when the layout has no tvEmpty view.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text =
                getLanguageValue(
                        "ALERT_NO_DATA_AVAILABLE",
                        "Không có dữ liệu", requireActivity())

    }

    override fun onGetUserRefered(data: List<UserReferred>?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        // Only a non-null empty list shows the empty view; a null result hides it and still leaves
        // the list cleared.
        if (data?.isEmpty() == true) {
            requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
        }
        // Clearing first makes each result replace the rows instead of appending, so a refresh
        // does not duplicate users.
        users.clear()
        data?.let { users.addAll(it) }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The spinner is stopped here too, otherwise a failed refresh would leave it spinning.
     */
    override fun resolveError(statusCode: Int, message: String?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false

        super.resolveError(statusCode, message)
    }
}
