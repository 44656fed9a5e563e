/*
 * Lets the host turn tenant replies on or off for one conversation. The conversation arrives
 * serialized in the arguments, and its allowTenantReply value sets the yes/no label. Tapping the
 * label opens a SelectFragment with those two choices, and the chosen id is sent through
 * SettingChatViewModel.tenantReply. When the view model reports success, the screen shows a toast
 * and closes itself.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.SettingType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class SettingChatFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: SettingChatViewModel
    /**
     * Null until onViewCreated reads it from the arguments.
     */
    var conversation: Conversation? = null

    companion object {
        const val CONVERSATION = "conversation"

        fun newInstance(conversation: Conversation): SettingChatFragment {
            val fragment = SettingChatFragment()
            val bundle = Bundle()
            bundle.putSerializable(CONVERSATION, conversation)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model and its tenantSuccess value outlive a
        // recreated view for as long as the fragment itself stays alive.
        viewModel = ViewModelProvider(this).get(SettingChatViewModel::class.java)
        // Observed with the view's lifecycle, so the observer is dropped when the view is
        // destroyed. Every delivered value, whatever it holds, shows the toast and pops the
        // screen.
        viewModel.tenantSuccess.observe(viewLifecycleOwner, {
            toast(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
            activity?.onBackPressed()
        })

        arguments?.let {
            conversation = it.getSerializable(CONVERSATION) as Conversation
            // Only a value of exactly 1 shows yes. A 0, any other number or a null conversation
            // shows no.
            requireView().findViewById<TextView>(R.id.txt_room_group_chat).text =
                if (conversation?.allowTenantReply == 1) getString(R.string.yes) else getString(
                    R.string.no
                )
        }

        getTextLanguage()

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.txt_room_group_chat).setOnClickListener {
            val list: ArrayList<ISelectModel> = ArrayList()
            // The option ids are what the server receives: picking position 0 sends 1 and picking
            // position 1 sends 0.
            list.add(SettingType(1, getString(R.string.yes)))
            list.add(SettingType(0, getString(R.string.no)))
            val selectFragment =
                SelectFragment.newInstance(list, getLanguageValue("LBL_SELECT", "Chọn", requireActivity()))
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // With no conversation the id falls back to 0. The label below changes at
                    // once, before the request answers, so it shows the choice even if the call
                    // then fails.
                    viewModel.tenantReply(conversation?.id ?: 0, list[position].idSelect)
                    requireView().findViewById<TextView>(R.id.txt_room_group_chat).text =
                        list[position].nameSelect
                }
            }
            selectFragment.show(childFragmentManager, "")
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_MESSAGE_SETTING", "Cài đặt tin nhắn", requireActivity())
        requireView().findViewById<TextView>(R.id.tvSettingMess).text =
            getLanguageValue("LBL_MESSAGE_SETTING_FOR_TENANT", "Cài đặt tin nhắn đối với khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTenant).text =
            getLanguageValue("LBL_TENANT_CAN_JOIN_CONVERSATION", "Khách thuê có thể tham gia đoạn hội thoại", requireActivity())
    }

}
