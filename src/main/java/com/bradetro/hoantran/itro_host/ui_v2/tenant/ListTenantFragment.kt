/*
 * Shows a paged, searchable and filterable list of tenants whose data comes from
 * ListTenantViewModel. onActivityCreated wires the view model's LiveData to one shared row list
 * and requests the first page with the reset flag set to true. Reset requests arrive through
 * tenantsRefresh and replace every row; further pages arrive through tenants and are appended.
 * Search typing, the filter dialog, swipe refresh, detail updates and successful adds all send a
 * reset request. Each request passes the current hostelId, roomId and name fields, so these must
 * be updated before getListTenant is called.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.contract.AddTenantFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListTenantFragment : BaseFragment2() {

    private lateinit var viewModel: ListTenantViewModel
    /**
     * Read from the arguments. The code compares it with the literal 0 (the same value as LIVING)
     * to decide whether the create button is shown, and passes it on to every request and to the
     * detail screen.
     */
    var type: Int = 0
    /**
     * hostelId, roomId and name hold the current query. They start at 0, 0 and empty, and are sent
     * with every getListTenant call.
     */
    var hostelId: Int = 0
    var roomId: Int = 0
    var hostelName: String = ""
    var roomName: String = ""
    var name: String = ""
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    companion object {
        private const val TYPE = "type"
        private const val IS_BACK = "isBack"
        const val LIVING = 0
        const val LEFT = 1
        /**
         * Puts type and isBack into the arguments Bundle, which onActivityCreated reads back.
         */
        fun newInstance(type: Int, isBack: Boolean): ListTenantFragment {
            val frag = ListTenantFragment()
            val args = Bundle()
            args.putInt(TYPE, type)
            args.putBoolean(IS_BACK, isBack)
            frag.arguments = args
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_tenant, container, false)
    }

    /**
     * Every lookup here goes through view!!, so it relies on onCreateView having already returned
     * the inflated layout. That includes the label setup in getTextLanguage, which runs first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListTenantViewModel::class.java)
        // Any error stops the swipe spinner before resolveError handles it.
        viewModel.errorSignal.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            val refresh = view!!.findViewById(R.id.refresh_layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
            refresh.isRefreshing = false
            it?.let { resolveError(it) }
        })

        // With no arguments, type stays 0 and the back button keeps its visibility from the
        // layout.
        arguments?.let {
            type = it.getInt(TYPE)
            if (it.getBoolean(IS_BACK)) {
                view!!.findViewById<ImageView>(R.id.btn_back).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
            }

            if (type == 0) {
                view!!.findViewById<TextView>(R.id.btn_create_tenant).visibility = View.VISIBLE
            } else {
                view!!.findViewById<TextView>(R.id.btn_create_tenant).visibility = View.INVISIBLE

            }
        }
        // Users of type 6 may only add tenants with the add-renter permission
        val permissions: ArrayList<String>
        // This check runs after the type-based visibility above, so it can hide a create button
        // that was just made visible.
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        if (dataUser != null && dataUser.user?.type == 6) {
            permissions = PrefUtil.getListPermissionName(App.applicationContext())
            if (!permissions.contains("add-renter")) view!!.findViewById<TextView>(R.id.btn_create_tenant).visibility = View.INVISIBLE
        }

        // This list is filled in place by the observers and then the adapter is notified. The
        // click listener below indexes into the same list by adapter position.
        val tenants = ArrayList<Tenant>()
        val adapter = TenantAdapter(tenants)
        adapter.onItemClickListener = object : TenantAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A null userId or roomId is passed to the detail screen as 0.
                val fm = DetailTenantFragment.newInstance(tenants.get(position).userId ?: 0, tenants.get(position).roomId
                        ?: 0, type)
                fm.onTenantUpdateListener = object : DetailTenantFragment.OnTenantUpdateListener {
                    override fun onUpdate() {
                        viewModel.getListTenant(type, true, hostelId, roomId, name)
                    }
                }
                this@ListTenantFragment.switchFragment(fm, android.R.id.content)
            }
        }
        val linearLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rcv_tenant).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rcv_tenant).adapter = adapter

        val refresh = view!!.findViewById(R.id.refresh_layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
        // The spinner is turned on before the first request. Whichever of tenants, tenantsRefresh
        // or errorSignal fires first turns it off.
        refresh.isRefreshing = true
        viewModel.getListTenant(type, true, hostelId, roomId, name)

        viewModel.tenants.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            val refresh = view!!.findViewById(R.id.refresh_layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
            refresh.isRefreshing = false

            // A paged result is appended and only the new range is announced. For example, with 20
            // rows and a page of 20, rows are inserted at position 20 with count 20. An empty page
            // leaves the rows and the empty view unchanged.
            if (!it.isNullOrEmpty()) {
                val currentSize = tenants.size
                tenants.addAll(it)
                adapter.notifyItemRangeInserted(currentSize, it.size)
            }
        })

        viewModel.tenantsRefresh.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            val refresh = view!!.findViewById(R.id.refresh_layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
            refresh.isRefreshing = false

            // A reset load replaces all rows. An empty result clears the rows and shows the empty
            // view.
            if (!it.isNullOrEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                tenants.clear()
                tenants.addAll(it)
                adapter.notifyDataSetChanged()
            } else {
                tenants.clear()
                adapter.notifyDataSetChanged()
                view!!.findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
        })

        // The total is shown as plain text and is separate from the number of rows loaded.
        viewModel.total.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            view!!.findViewById<TextView>(R.id.txt_number_tenant).text = it.toString()
        })

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The next page is requested, without reset, only when at least 20 items are
                // loaded. A first load of 12 rows therefore never pages further.
                if (totalItemsCount >= 20) {
                    viewModel.getListTenant(type, false, hostelId, roomId, name)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rcv_tenant).addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)

        // The widget has already started the spinner, and the reset response stops it.
        view!!.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListTenant(type, true, hostelId, roomId, name)
        }

        view!!.findViewById<ImageView>(R.id.btn_filter).setOnClickListener {
            val fm = TenantFilterFragment.newInstance(hostelId, hostelName, roomId, roomName)
            fm.onFilterListener = object : TenantFilterFragment.OnFilterListener {
                // Null ids from the dialog become 0, the value the fields start with. The current
                // search name is kept when reloading.
                override fun onFilter(hostelId_: Int?, hostelName_: String, roomId_: Int?, roomName_: String) {
                    hostelId = hostelId_ ?: 0
                    hostelName = hostelName_
                    roomId = roomId_ ?: 0
                    roomName = roomName_
                    viewModel.getListTenant(type, true, hostelId, roomId, name)
                }
            }
            // If the fragment has no activity, the filter dialog is not shown.
            activity?.supportFragmentManager?.let { fm.show(it, null) }
        }

        view!!.findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each text change sends a reset request with the full current text, so typing three
            // characters sends three requests.
            override fun afterTextChanged(s: Editable?) {
                name = s.toString()
                viewModel.getListTenant(type, true, hostelId, roomId, name)
            }

        })

        // After a successful add, the list reloads with the current filters and search text.
        view!!.findViewById<TextView>(R.id.btn_create_tenant).setOnClickListener {
            val fm = AddTenantFragment.newInstance()
            fm.onAddSuccessListener = object : AddTenantFragment.OnAddSuccessListener {
                override fun onSuccess() {
                    viewModel.getListTenant(type, true, hostelId, roomId, name)
                }
            }
            switchFragment(fm, android.R.id.content)
        }

        // Pops the activity's back stack. The button is visible only when isBack was true.
        view!!.findViewById<ImageView>(R.id.btn_back)
                .setOnClickListener { activity?.supportFragmentManager?.popBackStack() }

    }

    /**
     * Each label is looked up by key, with the given text as the default. Only tvEmpty uses a safe
     * call, so a missing view for any other id throws.
     */
    private fun getTextLanguage() {
        view!!.findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH_TENANT","Tìm kiếm khách thuê",requireActivity())
        view!!.findViewById<TextView>(R.id.btn_create_tenant).text = getLanguageValue("LBL_CREATE_TENANT","Thêm khách thuê",requireActivity())
        view!!.findViewById<TextView>(R.id.tvTenant).text = getLanguageValue("ROLE_TENANT","Khách thuê",requireActivity())
        view!!.findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu",requireActivity())
    }

}
