/*
 * Shows problem groups of one status in a pull-to-refresh list, where tapping a problem opens a
 * detail dialog whose receive, complete, edit and delete actions call the view model. View model
 * LiveData drives the list, the empty view, the progress dialog and error handling. After receive,
 * complete or delete succeeds, a success dialog is shown and a sticky ProblemEvent is posted. This
 * fragment subscribes to that event itself between onAttach and onDetach, and reloads the list
 * with the same status when it arrives.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.ProblemGroup
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListProblemGroupFragment : BaseFragment2() {

    private lateinit var viewModel: ListProblemGroupViewModel
    /**
     * Only the default when there are no arguments. When arguments exist, the value read from them
     * replaces it, and a bundle without the key gives 0.
     */
    private var status: Int = Problem.STATUS_NEW
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list_problem_group, container, false)
        return view
    }

    /**
     * The view already exists by this point, so the requireView lookups below and in
     * getTextLanguage can find their widgets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListProblemGroupViewModel::class.java)
        // Stops the refresh spinner on every error signal, so a failed pull-to-refresh does not
        // keep spinning.
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(baseSignal: BaseErrorSignal?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                baseSignal?.let { resolveError(it) }
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                showOrHideProgressDialog(aBoolean)
            }
        })
        arguments?.let {
            val bundle = it
            status = bundle.getInt(Companion.STATUS, 0)
        }
        // The load starts before the problemGroups observer is registered further down. LiveData
        // delivers its current value to an observer once it starts observing, so the result is not
        // lost.
        viewModel.getListTrouble(null, null, "", "", status)
        // This list is shared with the adapter by reference. The problemGroups observer refills it
        // in place and then notifies, so it must not be reassigned.
        val groups = ArrayList<ProblemGroup>()
        val adapterGroupProblem = ProblemGroupAdapter(groups)
        adapterGroupProblem.setOnItemClickListener(object : ProblemGroupAdapter.OnItemClickListener {
            override fun onClick(problem: Problem) {
                // A problem without an id is passed on, and acted on, as id 0.
                val detail = DetailProblemFragment.newInstance(problem.id ?: 0)
                // newInstance's result is treated as nullable. If it is null, no listener is set
                // and nothing is shown.
                detail?.onActionClickListener = object : DetailProblemFragment.OnActionClickListener {
                    override fun onReceive() {
                        viewModel.receiveProblem(problem.id ?: 0, Problem.STATUS_PROCESSING)
                    }

                    override fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String) {
                        viewModel.completeProblem(
                                problem.id ?: 0,
                                Problem.STATUS_COMPLETE,
                                listImage,
                                content,
                                dateFinish
                        )
                    }

                    override fun onEdit() {
                        // update
                        val dialog = CreateProblemFragment.newInstance(problem)
                        // An edit reloads the list directly through this callback instead of going
                        // through the event bus.
                        dialog.onCreateSuccessListener = object : CreateProblemFragment.OnCreateSuccessListener {
                            override fun onSuccess() {
                                viewModel.getListTrouble(null, null, "", "", status)
                            }
                        }
                        // Adds the edit screen over the activity's content container and puts it
                        // on the back stack, so Back removes it. With no activity attached,
                        // nothing happens.
                        activity.let { act ->
                            act?.supportFragmentManager?.let { fm ->
                                fm.beginTransaction()?.add(android.R.id.content, dialog)
                                        ?.addToBackStack(null)?.commit()
                            }
                        }
                    }

                    override fun onDelete() {
                        viewModel.deleteProblem(problem.id ?: 0)
                    }
                }
                // Shown on the child fragment manager, which ties the detail dialog to this
                // fragment.
                detail?.show(childFragmentManager, null)
            }
        })
        val rv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = adapterGroupProblem
        }
        viewModel.receiveSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                this@ListProblemGroupFragment.showSuccessDialog(
                        getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity())
                )
                // Because this fragment is registered, onEvent receives this and reloads. Being
                // sticky, the event is also kept and delivered again to any later subscriber when
                // it registers.
                EventBus.getDefault().postSticky(ProblemEvent("refresh"))
            }
        })
        viewModel.completeSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                this@ListProblemGroupFragment.showSuccessDialog(
                        getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity())
                )
                EventBus.getDefault().postSticky(ProblemEvent("refresh"))
            }
        })
        viewModel.deleteSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                this@ListProblemGroupFragment.showSuccessDialog(
                        getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity())
                )
                EventBus.getDefault().postSticky(ProblemEvent("refresh"))
            }
        })
        viewModel.problemGroups.observe(viewLifecycleOwner, object : Observer<List<ProblemGroup>> {
            override fun onChanged(t: List<ProblemGroup>) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                // Shows the empty placeholder only when the loaded list has no groups.
                if (t.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.view_empty)
                            .visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.view_empty)
                            .visibility = View.VISIBLE
                }
                groups.apply {
                    clear()
                    addAll(t)
                }
                // A full data-set change is signalled because the whole list was replaced.
                adapterGroupProblem.notifyDataSetChanged()
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getListTrouble(null, null, "", "", status)
                }
            })
    }

    /**
     * Sets the empty-state text from a language key and a default text. The safe call skips this
     * if the layout has no tvEmpty.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvEmpty)?.let {
            it.text = getLanguageValue(
                key = "ALERT_NO_DATA_AVAILABLE",
                defaultValue = "Không có dữ liệu",
                requireActivity()
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here delivers any stored sticky ProblemEvent at once, before
        // onActivityCreated has created the view model.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistering pairs with onAttach, so events stop once the fragment is detached.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val STATUS = "status"
        /**
         * Stores the status in the arguments, which onActivityCreated reads back under the same
         * key to filter every load.
         */
        fun newInstance(status: Int): ListProblemGroupFragment {
            val fragment = ListProblemGroupFragment()
            val bundle = Bundle()
            bundle.putInt(STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every ProblemEvent triggers the same reload, whatever its content.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProblemEvent) {
        // A sticky event can arrive on register in onAttach, before the view model exists
        if (context != null && ::viewModel.isInitialized) viewModel.getListTrouble(null, null, "", "", status)
    }
}
