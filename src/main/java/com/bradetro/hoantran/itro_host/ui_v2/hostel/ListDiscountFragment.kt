/*
 * Shows the host's discounts in a pull-to-refresh list and lets the user add, edit or delete them
 * through ListDiscountViewModel. Each list emission replaces the contents of one local ArrayList,
 * which both the DiscountAdapter and the item-click handler read, so a tapped position indexes the
 * same data its row shows. Adding, editing and deleting all end by calling getListDiscount again.
 * Both error and list emissions stop the refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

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
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Discount
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListDiscountFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: ListDiscountViewModel

    companion object {
        fun newInstance() = ListDiscountFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_discount, container, false)
    }

    /**
     * All wiring happens here, after the view exists, because every step uses requireView to find
     * its widgets; getTextLanguage would throw if it ran before onCreateView returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListDiscountViewModel::class.java)

        // An error ends any pull-to-refresh in progress before the base fragment's resolveError
        // handles the signal.
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(t: BaseErrorSignal?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
                t?.let { resolveError(it) }
            }

        })

        // The view model posts true when a request is subscribed and false on its first result or
        // error.
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                showOrHideProgressDialog(t!!)
            }

        })

        // This list is shared state: the adapter renders it, the click handler indexes it by
        // position, and the discounts observer refills it, so it is only changed in place and
        // followed by notifyDataSetChanged.
        val discounts = arrayListOf<Discount>()
        val adapter = DiscountAdapter(discounts)
        adapter.onItemClickListener = object : DiscountAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The order of adding matters: MenuFragment reports the chosen index, and the when
                // below maps 0 to R.string.sua and 1 to R.string.xoa.
                val options = arrayListOf<String>()
                options.add(getString(R.string.sua))
                options.add(getString(R.string.xoa))
                val fragment = MenuFragment.newInstance(options)
                fragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    override fun onClick(option: Int) {
                        when (option) {
                            0 -> {
                                // Passing the tapped discount reuses the create screen for an
                                // existing item; its success callback reloads the list so the
                                // changed values appear.
                                val createDiscountFragment =
                                    CreateDiscountFragment.newInstance(discounts[position])
                                createDiscountFragment.onCreateSuccessListener = (object :
                                    CreateDiscountFragment.OnCreateSuccessListener {
                                    override fun onSuccess() {
                                        viewModel.getListDiscount()
                                    }

                                })
                                // The create screen is added over android.R.id.content instead of
                                // replacing this fragment, and addToBackStack lets back return
                                // here with this view kept.
                                activity?.supportFragmentManager?.beginTransaction()
                                    ?.add(android.R.id.content, createDiscountFragment)
                                    ?.addToBackStack(null)?.commit()
                            }
                            1 -> {
                                // Deletion starts only after the user confirms in the dialog; its
                                // result arrives through the deleteSuccess observer, not here.
                                showAlertDialog(
                                    getLanguageValue(
                                        "LBL_DELETE_DISCOUNT",
                                        "Bạn muốn xoá giảm giá?",
                                        requireActivity()
                                    ),
                                    getString(R.string.xoa),
                                    object : OnButtonClickListener {
                                        override fun onClick() {
                                            viewModel.deleteDiscount(discounts[position].id ?: 0)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                fragment.show(childFragmentManager, null)
            }

        }
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.adapter = adapter

        // Requesting before observing is fine, because LiveData delivers its latest value to an
        // observer when it starts observing.
        viewModel.getListDiscount()
        viewModel.discounts.observe(viewLifecycleOwner, object : Observer<List<Discount>> {
            override fun onChanged(t: List<Discount>?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
                // An empty list shows the view_empty placeholder; a non-empty one hides it.
                if (t.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                        View.GONE
                }
                // Clearing first means each load replaces the rows, so reloads after refresh, edit
                // or delete never duplicate entries.
                discounts.clear()
                discounts.addAll(t!!)
                adapter.notifyDataSetChanged()
            }

        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getListDiscount()
                }

            })

        // The view model does not remove the deleted item locally, so after the toast the whole
        // list is fetched again.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                toast(
                    getLanguageValue(
                        "LBL_DELETE_SUCCESS",
                        "Xoá thành công",
                        requireActivity()
                    ),
                )
                viewModel.getListDiscount()
            }

        })

        // Same flow as editing, but newInstance gets no discount argument; success again reloads
        // the list.
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            val createDiscountFragment =
                CreateDiscountFragment.newInstance()
            createDiscountFragment.onCreateSuccessListener = (object :
                CreateDiscountFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.getListDiscount()
                }

            })
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(android.R.id.content, createDiscountFragment)
                ?.addToBackStack(null)?.commit()
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Sets the title and empty-state texts through getLanguageValue, passing the Vietnamese
     * literals as its fallback; tvEmpty is null-checked, so a layout without it is skipped.
     */
    private fun getTextLanguage() {
        var txt_title = requireView().findViewById<TextView>(R.id.txt_title)
        txt_title.text = getLanguageValue("LBL_DISCOUNT_SETTING", "Cài đặt giảm giá", requireActivity())

        txt_title = requireView().findViewById<TextView>(R.id.tvEmpty)
        if (txt_title != null) {
            txt_title.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
    }
}
