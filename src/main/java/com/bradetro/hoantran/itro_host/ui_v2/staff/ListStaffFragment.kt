/*
 * Shows the staff list from ListStaffViewModel in a RecyclerView with pull-to-refresh and an
 * empty-state view, and offers ways to create, edit, change permissions of or delete a staff
 * member. One local ArrayList is shared by the adapter and the click handlers. The staffs observer
 * replaces that list's contents, while a delete removes the entry from it straight away. Create,
 * edit and permission screens are added over android.R.id.content on the back stack, and their
 * success listeners reload the list through getListStaff.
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
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListStaffFragment: BaseFragmentRightTo() {
  private lateinit var viewModel: ListStaffViewModel

  /**
   * attachToRoot is false because the fragment manager attaches the returned view itself.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_list_staff, container, false)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // getTextLanguage looks views up through requireView, so it must run after onCreateView has
    // returned a view, which is already true by onActivityCreated.
    getTextLanguage()
    viewModel = ViewModelProvider(this).get(ListStaffViewModel::class.java)

    viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
      // An error also stops the refresh spinner, so a failed load does not leave it running.
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
      it?.apply(::resolveError)
    })

    // The adapter holds this same list, so every change to it needs a matching notify call to show
    // on screen.
    val staffs = arrayListOf<Staff>()
    val adapter = StaffAdapter(staffs)
    adapter.onItemClickListener = object : StaffAdapter.OnItemClickListener {
      override fun onClick(position: Int) {
        // The staff is taken at click time, and the nested handlers act on it later, so a refresh
        // in between that changes the list does not make them point at another entry.
        val clickedStaff = staffs[position]
        StaffDetailFragment.newInstance(staffs[position]).apply {
          onStaffUpdateListener = object : StaffDetailFragment.OnStaffUpdateListener{
            override fun onUpdate() {
              CreateStaffFragment.newInstance(clickedStaff).apply {
                setOnCreateSuccessListener(object : CreateStaffFragment.OnCreateSuccessListener{
                  override fun onSuccess() {
                    this@ListStaffFragment.viewModel.getListStaff()
                  }
                })

                this@ListStaffFragment.activity?.supportFragmentManager?.beginTransaction()?.add(android.R.id.content, this)
                  ?.addToBackStack(null)?.commit()
              }
            }

            override fun onUpdatePermission() {
              UpdateStaffPermissionFragment.newInstance(clickedStaff).apply {
                setOnPermissionUpdateListener(object : UpdateStaffPermissionFragment.OnPermissionUpdateListener{
                  override fun onUpdate() {
                    this@ListStaffFragment.viewModel.getListStaff()
                  }
                })

                this@ListStaffFragment.activity?.supportFragmentManager?.beginTransaction()?.add(android.R.id.content, this)?.addToBackStack(null)
                  ?.commit()
              }
            }

            override fun onDelete() {
              // A null id is sent as 0. The row is removed locally at once, without waiting for
              // deleteSuccess. It is found with indexOf because its position may have shifted
              // since the click. For example, removing index 2 from 5 items calls
              // notifyItemRemoved(2) and then notifyItemRangeChanged(2, 4), so the rows after it
              // rebind with their new positions.
              this@ListStaffFragment.viewModel.deleteStaff(clickedStaff.id ?: 0)
              val index = staffs.indexOf(clickedStaff)
              // When no equal entry is left, for example because a refresh replaced the list,
              // nothing is removed locally.
              if (index < 0) return
              staffs.removeAt(index)
              adapter.notifyItemRemoved(index)
              adapter.notifyItemRangeChanged(index, staffs.size)
            }

          }
          // The detail screen is shown as a dialog with no tag.
          this@ListStaffFragment.activity?.supportFragmentManager?.let { show(it, null) }

        }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter


    // LiveData hands the latest value it holds to an observer added later, so the result is not
    // lost even though the request starts before observing.
    viewModel.getListStaff()
    viewModel.staffs.observe(viewLifecycleOwner, Observer {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
      // An empty result shows the empty view, but the list is still cleared below so old rows
      // disappear.
      if(it.isNotEmpty()){
        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
      } else{
        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
      }
      staffs.clear()
      staffs.addAll(it)
      // A full notify is used because the whole contents were replaced.
      adapter.notifyDataSetChanged()
    })

    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
      viewModel.getListStaff()
    }

    viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
      // The second argument is the default text given to getLanguageValue for this key.
      showSuccessDialog(getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()),
        object : OnButtonClickListener {
          override fun onClick() {

          }
        })
    })

    // The progress dialog from the base fragment follows loadingStatus.
    viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

    requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
      // Opened with no staff argument, unlike the edit path, which passes the clicked staff.
      CreateStaffFragment.newInstance().apply {
        setOnCreateSuccessListener(object : CreateStaffFragment.OnCreateSuccessListener{
          override fun onSuccess() {
            this@ListStaffFragment.viewModel.getListStaff()
          }
        })

        this@ListStaffFragment.activity?.supportFragmentManager?.beginTransaction()?.add(android.R.id.content, this)
          ?.addToBackStack(null)?.commit()
      }
    }

    requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
      // Back pops the activity's back stack, removing this screen.
      activity?.supportFragmentManager?.popBackStack()
    }

  }

  private fun getTextLanguage() {
    requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("ROLE_MANAGER", "Quản lý", requireActivity())

    // The safe call leaves the text unset when the layout has no tvEmpty view.
    requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
  }

  companion object {
    fun newInstance(): ListStaffFragment {
      return ListStaffFragment()
    }
  }

}
