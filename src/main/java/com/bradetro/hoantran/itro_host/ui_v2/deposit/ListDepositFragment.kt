/*
 * Shows deposits grouped by the list-deposit view model, filtered by hostel and deposit type, and
 * lets the user add a deposit or open one for detail. Filter state lives in the fragment's fields:
 * each listener updates a field, then calls getListDeposit with the full current filter set.
 * Results come back through two LiveData streams that share one list with the adapter. The
 * depositGroups stream appends to that list and the depositGroupsRefresh stream replaces it. Every
 * result or error observer also stops the swipe-refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.model.DepositGroup
import com.bradetro.hoantran.itro_host.model.DepositType
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class ListDepositFragment : BaseFragmentRightTo() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_deposit, container, false)
    }

    /**
     * Assigned in onActivityCreated, so it must not be touched before that callback has run.
     */
    lateinit var viewModel: ListDepositViewModel
    /**
     * A null hostel is sent to the view model unchanged and is the initial state, shown with the
     * "all hostels" label.
     */
    var hostelId: Int? = null
    /**
     * 0 matches the LBL_ALL entry of the filter list, so the first load uses the same id the "all"
     * choice produces.
     */
    var type: Int = 0
    /**
     * Passed with every request, together with endDate; no code in this file assigns either one
     * after initialization.
     */
    var startDate: String = ""
    var endDate: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Writes into views through requireView, so it only works once onCreateView has returned,
        // which holds in onActivityCreated.
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListDepositViewModel::class.java)
        // The spinner is cleared even when the error value is null; only resolveError is skipped
        // for null.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            resolveError(it ?: return@Observer)
        })
        var dataUser = PrefUtil.getDataUser(App.applicationContext())
        // Only a user of type 6 whose permission names lack "add-reserve" loses the create button;
        // INVISIBLE keeps its layout space.
        if (dataUser?.user?.type == 6 && !PrefUtil.getListPermissionName(App.applicationContext()).contains("add-reserve")) {
            requireView().findViewById<TextView>(R.id.btn_create).visibility = View.INVISIBLE
        }
        // This list is handed to the adapter by reference, so the observers below change what is
        // displayed by mutating it in place and then notifying.
        val depositGroups = ArrayList<DepositGroup>()
        val adapter = DepositGroupAdapter(depositGroups)
        adapter.onItemClickListener = object : DepositGroupAdapter.OnItemClickListener {
            override fun onClick(deposit: Deposit) {
                DetailDepositFragment.newInstance(deposit).show(
                    childFragmentManager, null
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_deposit).adapter = adapter
        // Every request in this file passes true as the last argument and null as the second.
        viewModel.getListDeposit(hostelId, null, startDate, endDate, type, true)

        viewModel.depositGroups.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it ?: return@Observer

            // No clear here: each emission is added after the groups already shown.
            depositGroups.addAll(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.depositGroupsRefresh.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it ?: return@Observer

            // Clearing first keeps a reload from duplicating groups already in the list.
            depositGroups.clear()
            depositGroups.addAll(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel.total.observe(viewLifecycleOwner, Observer {
            // The total is formatted with Toolbox.formatNumber before it is displayed.
            requireView().findViewById<TextView>(R.id.txt_total).text = Toolbox.formatNumber(it)
        })


        /**
         * listener
         */
        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val selectHostelFragment = SelectHostelFragment.newInstance(false)
                selectHostelFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener{
                    // The selected id may be null and is stored as given; the label shows the
                    // returned name.
                    override fun onSelected(hostelId_: Int?, name: String?, hostel_type: Int?, hostel: Hostel?) {
                        hostelId = hostelId_
                        requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                        viewModel.getListDeposit(hostelId, null, startDate, endDate, type, true)
                    }
                }
                selectHostelFragment.show(childFragmentManager, null)
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                viewModel.getListDeposit(hostelId, null, startDate, endDate, type, true)
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_filter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Row positions map to ids through getIdSelect, so picking the second row
                // (position 1) sets type to 1, the reservation deposit, and position 0 restores
                // "all".
                val types = ArrayList<ISelectModel>().apply {
                    add(DepositType(0, getLanguageValue("LBL_ALL", "Tất cả", requireActivity())))
                    add(DepositType(1, getLanguageValue("LBL_RESERVATION_DEPOSIT", "Cọc giữ chỗ", requireActivity())))
                    add(DepositType(2, getLanguageValue("LBL_CONTRACT_PILE", "Cọc hợp đồng", requireActivity())))
                }
                val selectFragment = SelectFragment.newInstance(types, getLanguageValue("LBL_DEPOSIT_TYPE", "Loại tiền cọc", requireActivity()))
                selectFragment.onSelectListener = object : SelectFragment.OnSelectListener{
                    override fun onSelected(position: Int, type_name: String?) {
                        type = types[position].getIdSelect()
                        viewModel.getListDeposit(hostelId, null, startDate, endDate, type, true)
                    }
                }
                selectFragment.show(childFragmentManager, null)
            }

        })
        requireView().findViewById<TextView>(R.id.btn_create).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val createDepositFragment = CreateDepositFragment.newInstance()
                createDepositFragment.onCreateSuccessListener = object : CreateDepositFragment.OnCreateSuccessListener{
                    override fun onSuccess() {
                        // The spinner is turned on by hand because a programmatic reload does not
                        // start it; the result or error observer turns it off again.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                        viewModel.getListDeposit(hostelId, null, startDate, endDate, type, true)
                    }

                }
                // The form is added over the activity's content view and put on the back stack, so
                // Back removes it and leaves this list underneath.
                activity?.supportFragmentManager?.beginTransaction()?.add(android.R.id.content, createDepositFragment)?.addToBackStack(null)?.commit()
            }

        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Pops the activity's fragment back stack rather than this fragment's child stack.
                activity?.supportFragmentManager?.popBackStack()
            }

        })
    }

    /**
     * Each label is looked up by key with a default text, and overwrites whatever text the layout
     * set.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_hostel).text =
            getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_create).text =
            getLanguageValue("LBL_ADD_DEPOSIT", "Thêm cọc", requireActivity())
    }


    companion object {
        /**
         * Takes no arguments; the filters start from the field defaults above.
         */
        fun newInstance(): ListDepositFragment {
            return ListDepositFragment()
        }
    }
}
