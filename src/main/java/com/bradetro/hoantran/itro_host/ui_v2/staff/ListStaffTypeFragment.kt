/*
 * Shows the list of staff types loaded by ListStaffTypeViewModel, with pull-to-refresh, an
 * empty-state view and a progress dialog, each driven by the view model's LiveData. Tapping a row
 * or the add button stacks a CreateStaffTypeFragment on top, and its success listener reloads the
 * list. The adapter and the staffTypes observer share one ArrayList, which the observer refills on
 * each update.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListStaffTypeFragment : BaseFragmentRightTo(){

    /**
     * Assigned in onActivityCreated; the click and refresh listeners read it later, so they must
     * not run before that assignment.
     */
    lateinit var viewModel: ListStaffTypeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_staff_type,
                                container,
                                false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //get language
        getTextLanguage()

        //view model
        viewModel = ViewModelProvider(this).get(ListStaffTypeViewModel::class.java)

        //observe error signal
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            // Any error ends a pull-to-refresh, so the spinner is stopped even when the error
            // value is null.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it?.let{ error ->
                resolveError(error)
            }
        })

        //setup adapter
        val staffTypes = ArrayList<StaffType>()
        // The adapter keeps this same list object, and the staffTypes observer below clears and
        // refills it instead of creating a new one, so the adapter sees each update.
        val adapter = StaffTypeAdapter(staffTypes)
        adapter.onItemClickListener = object : StaffTypeAdapter.OnItemClickListener {
            override fun onClick(staffType: StaffType) {
                // Passing the tapped item opens the create screen for that staff type; once it
                // reports success, the list is fetched again.
                val fragment = CreateStaffTypeFragment.newInstance(staffType)
                fragment.setOnCreateSuccessListener(object : CreateStaffTypeFragment.OnCreateSuccessListener {
                    override fun onSuccess() {
                       viewModel.getListStaffType()
                    }
                })
                activity?.apply {
                    this.supportFragmentManager?.apply {
                        this.beginTransaction()?.apply {
                            // add, not replace, keeps this fragment underneath in
                            // android.R.id.content, and addToBackStack(null) lets the back button
                            // remove the new one.
                            this.add(android.R.id.content, fragment)
                                ?.addToBackStack(null)
                                ?.commit()
                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter

        //observe data
        viewModel.staffTypes.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            // An empty result shows view_empty, and any item hides it.
            if (it.isNotEmpty()){
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            staffTypes.clear()
            staffTypes.addAll(it)
            // The whole list is replaced, so the adapter is told that every row may have changed.
            adapter.notifyDataSetChanged()
        })

        //loading status
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        //refresh layout
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // The spinner that this gesture starts is cleared by either the staffTypes observer or
            // the errorSignal observer.
            viewModel.getListStaffType()
        }

        //event button add
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            //fragment add new
            val fragment = CreateStaffTypeFragment.newInstance()
            // Uses the same reload-on-success wiring as the row click, but newInstance gets no
            // staff type here.
            fragment.setOnCreateSuccessListener(object : CreateStaffTypeFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.getListStaffType()
                }
            })
            activity?.apply {
                this.supportFragmentManager?.apply {
                    this.beginTransaction()?.apply {
                        this.add(android.R.id.content, fragment)
                            ?.addToBackStack(null)
                            ?.commit()
                    }
                }
            }
        }

        //event btn back
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.apply {
                this.supportFragmentManager?.apply {
                    // Pops the latest back-stack transaction of the activity's fragment manager.
                    this.popBackStack()
                }
            }
        }
    }

    /**
     * Uses requireView, so it only works once onCreateView has returned a view; onActivityCreated
     * calls it after that point.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_EMPLOYEE_TYPE", "Loại nhân viên", requireActivity())
        // The safe call on tvEmpty skips a layout that lacks that view, while txt_title is
        // expected to be present.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.apply {
            this.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
    }

    companion object{

        fun newInstance() : ListStaffTypeFragment {
            return ListStaffTypeFragment()
        }
    }

}
