/*
 * Shows the asset types in a refreshable list and lets the user add, edit and delete them, with
 * per-permission limits for users whose type is 6. The fragment observes LiveData from
 * ListAssetTypeViewModel: assetTypes refills a local list that the adapter shares, errorSignal and
 * loadingStatus drive error handling and the progress dialog, and deleteSuccess shows a
 * confirmation. Adding and editing open CreateAssetTypeFragment, whose success callback reloads
 * the whole list. Deleting removes the row locally at once and passes the id to the view model.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_list_asset_type.*

class ListAssetTypeFragment : BaseFragmentRightTo() {
    companion object {
        fun newInstance(): ListAssetTypeFragment = ListAssetTypeFragment()
    }
    
    // Assigned in onActivityCreated before any observer or listener that reads it is registered.
    lateinit var viewModel: ListAssetTypeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_asset_type, container, false)
    }
    
    // The views are reached through synthetic accessors, so this setup runs after onCreateView has
    // inflated the layout. The view model must be fetched before any of its LiveData is observed.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProviders.of(this).get(ListAssetTypeViewModel::class.java)
        // The swipe spinner is stopped for every error emission, including null ones. Only
        // non-null errors reach resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            if (it != null) {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Only users of type 6 who lack "add-item-type" lose the add button. INVISIBLE keeps its
        // space in the layout. If no user data is stored, the let block is skipped and the button
        // stays visible.
        PrefUtil.getDataUser(App.applicationContext())?.let {
            if (it.user?.type == 6){
                if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("add-item-type")){
                    btn_add.setVisibility(View.INVISIBLE)
                }
            }
        }

        // The adapter holds this same list object. Later updates change its contents in place and
        // then notify the adapter, so the reference must never be replaced.
        val assetTypes = arrayListOf<AssetType>()
        val adapter = AssetTypeAdapter(assetTypes)
        adapter.onItemClickListener = object : AssetTypeAdapter.OnItemClickListener{
            override fun onMenuClick(position: Int) {
                // The menu is rebuilt on each tap. Users not of type 6 get both edit and delete.
                // Type 6 users get only what their permissions allow. For example, with only
                // "delete-item-type" the menu is [xoa], so option 0 means delete.
                val menus = arrayListOf<String>()
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type != 6){
                    menus.add(getString(R.string.sua))
                    menus.add(getString(R.string.xoa))
                }else{
                    if (PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-item-type")){
                        menus.add(getString(R.string.sua))
                    }
                    if (PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-item-type")){
                        menus.add(getString(R.string.xoa))
                    }
                }

                // With no permitted action, no menu is shown.
                if (menus.isEmpty())
                    return

                val dialog =  MenuFragment.newInstance(menus)
                dialog.onOptionClickListener = object: MenuFragment.OnOptionClickListener{
                    override fun onClick(option: Int) {
                        when(menus[option]) {
                            getString(R.string.sua) -> {
                                // Options are matched by their label, since indexes follow the
                                // order the menu was built in and shift when edit was not added.
                                val assetType = assetTypes[position]
                                // Passing the existing item opens the same dialog used for
                                // creation in edit mode. On success the list is fetched again
                                // rather than patched locally.
                                val createDialog =  CreateAssetTypeFragment.newInstance(assetType)
                                createDialog.onCreateSuccessListener = object :
                                    CreateAssetTypeFragment.OnCreateSuccessListener{
                                    override fun onSuccess() {
                                        viewModel.getListAssetType()
                                    }
                                }
                                activity?.let {
                                    var fm=  it.supportFragmentManager
                                    fm?.let {
                                        createDialog.show(it, null)
                                    }
                                }
                            }
                            getString(R.string.xoa) -> {
                                this@ListAssetTypeFragment.showAlertDialog(
                                    content = getLanguageValue("LBL_DELETE_PROPERTY", "Bạn muốn xoá loại tài sản này?", requireActivity()),
                                    button = getString(R.string.xoa),
                                    onButtonClickListener = object : OnButtonClickListener {
                                        override fun onClick() {
                                            // The id is read before removeAt, because after
                                            // removal the same position refers to the next item.
                                            viewModel.deleteAssetType(assetTypes[position].id)
                                            assetTypes.removeAt(position)
                                            // The range change rebinds the rows after the removed
                                            // one, so their click callbacks see their new
                                            // positions.
                                            adapter.notifyItemRemoved(position);
                                            adapter.notifyItemRangeChanged(position, assetTypes.size);
                                        }
                                    })
                            }
                        }
                    }
                }
                // The option menu uses the child fragment manager, while the create dialogs are
                // shown on the activity's supportFragmentManager.
                dialog.show(this@ListAssetTypeFragment.childFragmentManager, null)
            }

            // Tapping a row itself does nothing. Only the menu button opens actions.
            override fun onClick(position: Int) {

            }
        }
        rcv_warehouse.adapter = adapter
        // The load is started before this observer is attached. LiveData still delivers its latest
        // value once the observer becomes active.
        viewModel.getListAssetType()
        viewModel.assetTypes.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            // The empty-state view is shown only when the fetched list has no items.
            if (it.isNotEmpty()){
                view_empty.setVisibility(View.GONE)
            }else{
                view_empty.setVisibility(View.VISIBLE)
            }
            assetTypes.clear()
            assetTypes.addAll(it)
            adapter.notifyDataSetChanged()
        })
        refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                viewModel.getListAssetType()
            }
        })
        // The confirmation dialog's button callback is empty. The row was already removed when the
        // user confirmed.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(content = getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()), onButtonClickListener = object: OnButtonClickListener{
                override fun onClick() { }
            })
        })

        btn_add.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val createDialog =  CreateAssetTypeFragment.newInstance()
                createDialog.onCreateSuccessListener = object :
                    CreateAssetTypeFragment.OnCreateSuccessListener{
                    override fun onSuccess() {
                        viewModel.getListAssetType()
                    }
                }
                activity?.let {
                    var fm=  it.supportFragmentManager
                    fm?.let {
                        createDialog.show(it, null)
                    }
                }
            }
        })

        // Back pops the activity's fragment back stack.
        btn_back.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.let {
                    var fm=  it.supportFragmentManager
                    fm?.let {
                        it.popBackStack()
                    }
                }
            }
        })
    }
    // Each label is fetched with getLanguageValue by key, with the given Vietnamese text as the
    // fallback. tvEmpty is accessed with a safe call, while txt_title is not.
    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_ASSET_TYPE", "Loại tài sản", requireActivity())
        tvEmpty?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }
}
