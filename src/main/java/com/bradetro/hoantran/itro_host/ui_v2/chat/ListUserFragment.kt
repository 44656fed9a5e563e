/*
 * Shows a read-only list of chat members that is passed in as a serializable list of users.
 * newInstance stores the list in the arguments bundle. onViewCreated builds the adapter, sets the
 * title, copies the bundled users into the list field and hands them to the adapter, then attaches
 * the adapter to a vertical RecyclerView. The back button defers to the host activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListUserFragment : BaseFragment2(), UserChatAdapter.UserChatAdapterListener {

    /**
     * Assigned only in initAdapters, so any use before onViewCreated calls it throws.
     */
    private lateinit var adapterUserChat: UserChatAdapter
    var list = ArrayList<User>()

    companion object {
        const val LIST_MODEL = "listModel"

        // The list travels in the fragment arguments, so it is read back from the bundle instead
        // of being kept only as a field, and it survives the system recreating the fragment.
        fun newInstance(list: ArrayList<User>): ListUserFragment {
            val fragment = ListUserFragment()
            val bundle = Bundle()
            bundle.putSerializable(LIST_MODEL, list)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the arguments block, because that block calls setData on this lateinit
        // adapter.
        initAdapters()
        getTextLanguage()
        arguments?.let {
            // Cleared first so that a second onViewCreated on the same instance does not append
            // the users twice.
            list.clear()
            list.addAll(it.getSerializable(LIST_MODEL) as ArrayList<User>)
            adapterUserChat.setData(list)
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_tenant).let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapterUserChat
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_CHAT_MEMBERS", "Danh sách thành viên", requireActivity())
    }

    private fun initAdapters() {
        adapterUserChat = UserChatAdapter(ArrayList())
        adapterUserChat.setListener(this)
    }

    override fun onPlaceClick(space: User) {
    }

}
