/*
 * Asks for the email address to send a contract to, and lists the contract's tenants so that
 * tapping one fills in the address. Setup happens in onActivityCreated in this order. First the
 * view model is obtained and its error and loading signals are observed. Then tenants are
 * requested for the CONTRACT_ID argument, and the tenants LiveData refills a local list that
 * UserEmailAdapter shows. On save, a non-empty email goes to onEmailListener and the sheet closes;
 * an empty field shows a required-fields message instead.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SendEmailContractFragment : BaseBottomSheetFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lasts across configuration
     * changes of this fragment.
     */
    private lateinit var viewModel: SendEmailContractViewModel
    var onEmailListener: OnEmailListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_email_contrac, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Observers are tied to viewLifecycleOwner, so they stop receiving updates once the view
        // is destroyed.
        viewModel = ViewModelProvider(this).get(SendEmailContractViewModel::class.java).apply {
            errorSignal.observe(viewLifecycleOwner, Observer {
                it?.let { resolveError(it) }
            })

            loadingStatus.observe(viewLifecycleOwner, Observer {
                showOrHideProgressDialog(it)
            })

        }

        arguments?.apply {
            // Without arguments no tenant request is made; if the key is absent, getInt returns 0.
            viewModel.getListTenant(getInt(CONTRACT_ID))
        }

        // The observer below refills this list, and the click handler reads from it by position.
        val tenants: ArrayList<Renter> = ArrayList()
        val adapter = UserEmailAdapter(tenants).apply {
            onItemClickListener = object : UserEmailAdapter.OnItemClickListener{
                override fun onClick(position: Int) {
                    // position indexes the list last delivered by viewModel.tenants; tapping only
                    // fills the field, and the user still has to press save.
                    requireView().findViewById<EditText>(R.id.edt_email).setText(tenants[position].email)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_tenant).adapter = adapter

        viewModel.tenants.observe(viewLifecycleOwner, Observer { list ->
            tenants.apply {
                clear()
                addAll(list)
            }
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Only a zero-length field is rejected; any other text, including spaces, is passed
            // on.
            if (requireView().findViewById<EditText>(R.id.edt_email).text.isEmpty()){
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                return@setOnClickListener
            }
            // If onEmailListener is null, the address is dropped but the sheet still closes.
            onEmailListener?.onGetEmail(requireView().findViewById<EditText>(R.id.edt_email).text.toString())
            dismiss()
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_SEND_CONTRACT_EMAIL", "Gửi hợp đồng qua email", requireActivity())
    }

    interface OnEmailListener {
        fun onGetEmail(email: String)
    }

    companion object {
        const val CONTRACT_ID = "contractId"

        fun newInstance(contractId: Int): SendEmailContractFragment {
            val fragment = SendEmailContractFragment()
            val args = Bundle()
            args.putInt(CONTRACT_ID, contractId)
            fragment.arguments = args
            return fragment
        }
    }
}
