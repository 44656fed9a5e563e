/*
 * Shows an editable household-change form for one user and submits it. The view model loads that
 * user's residence record, and the fragment copies its fields into the form and its list of people
 * into a RecyclerView. The Save button reads every field back, turns the people list into a JSON
 * array string and passes it all to createChangeResidence. changeUserList is the state that
 * connects these steps: the residence observer replaces its contents, the add-people screen
 * appends to it, and Save serializes it. On success the fragment shows a dialog, notifies
 * onUpdateSuccessListener and navigates back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ChangeUser
import com.bradetro.hoantran.itro_host.model.Gender
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Views are looked up by id each time they are used and are never cached, so the inflated layout
 * must contain every id referenced below or the lookup returns null.
 */
class UpdateHouseHoldFragment: BaseFragment2() {

    companion object {
        private const val USER_ID = "userId"
        /**
         * Stores the id in the arguments Bundle, so it survives fragment re-creation.
         * onViewCreated reads it back and starts the load. A fragment built without this factory
         * has no arguments, so nothing is loaded and userId stays 0.
         */
        fun newInstance(userId: Int): UpdateHouseHoldFragment {
            val fragment = UpdateHouseHoldFragment()
            val args = Bundle().apply {
                putInt(USER_ID, userId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Starts as the id from the arguments, then is replaced by the loaded record's userId, or 0
     * when that is null. The value held when Save is tapped is the one submitted.
     */
    private var userId = 0
    private var changeUserAdapter: ChangeUserAdapter? = null
    /**
     * The adapter is built from this list instance, and the code only changes it in place (clear,
     * addAll, add) before calling notifyDataSetChanged. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private var changeUserList = ArrayList<ChangeUser>()
    private lateinit var viewModel: UpdateHouseHoldViewModel
    /**
     * Set by the caller before the update finishes. It is called once per updateSuccess emission,
     * just before the fragment pops itself.
     */
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_house_hold, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both helpers call requireView(), which is valid here because the view already exists.
        // The adapter is created before the observers so that the residence observer's
        // notifyDataSetChanged has an adapter to refresh instead of being skipped by the safe
        // call.
        getTextLanguage()
        initAdapter()

        // Passing this scopes the view model to the fragment, so it and its LiveData outlive
        // configuration changes while the fragment itself lives.
        viewModel = ViewModelProvider(this).get(UpdateHouseHoldViewModel::class.java)

        // Every observer uses viewLifecycleOwner, so it stops receiving updates when the view is
        // destroyed and is not registered twice when the view is recreated.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { data ->
            data?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { loading ->
            showOrHideProgressDialog(loading)
        })

        // The emitted value is ignored: any emission counts as success.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
            onUpdateSuccessListener?.onSuccess()
            activity?.onBackPressed()
        })

        // Overwrites every form field, including edits the user has already typed. When content is
        // null, each setText receives null, which a TextView shows as empty text.
        viewModel.residence.observe(viewLifecycleOwner, Observer {
            userId = it.userId ?: 0
            this.requireView().findViewById<EditText>(R.id.edt_userCreateName).setText(it.content?.userCreateName)
            this.requireView().findViewById<TextView>(R.id.tvUserCreateGender).text = it.content?.userCreateGender
            this.requireView().findViewById<EditText>(R.id.edt_userCreateIdNumber).setText(it.content?.userCreateIdNumber)
            this.requireView().findViewById<EditText>(R.id.edt_userCreatePassportNumber).setText(it.content?.userCreatePassportNumber)
            this.requireView().findViewById<EditText>(R.id.edt_userCreateResidenceLocation).setText(it.content?.userCreateResidenceLocation)
            this.requireView().findViewById<EditText>(R.id.edt_userCreateCurrentAddress).setText(it.content?.userCreateCurrentAddress)
            this.requireView().findViewById<EditText>(R.id.edt_userCreatePhone).setText(it.content?.userCreatePhone)
            this.requireView().findViewById<EditText>(R.id.edt_name).setText(it.content?.name)
            this.requireView().findViewById<TextView>(R.id.tvGender).text = it.content?.gender
            this.requireView().findViewById<TextView>(R.id.tvBirthday).text = it.content?.birthday
            this.requireView().findViewById<EditText>(R.id.edt_folk).setText(it.content?.folk)
            this.requireView().findViewById<EditText>(R.id.edt_nationality).setText(it.content?.nationality)
            this.requireView().findViewById<EditText>(R.id.edt_idNumber).setText(it.content?.idNumber)
            this.requireView().findViewById<EditText>(R.id.edt_passPortNumber).setText(it.content?.passportNumber)
            this.requireView().findViewById<EditText>(R.id.edt_birthLocation).setText(it.content?.birthLocation)
            this.requireView().findViewById<EditText>(R.id.edt_homeTown).setText(it.content?.hometown)
            this.requireView().findViewById<EditText>(R.id.edt_job).setText(it.content?.job)
            this.requireView().findViewById<EditText>(R.id.edt_residenceLocation).setText(it.content?.residenceLocation)
            this.requireView().findViewById<EditText>(R.id.edt_currentAddress).setText(it.content?.currentAddress)
            this.requireView().findViewById<EditText>(R.id.edtPhone).setText(it.content?.phone)
            this.requireView().findViewById<EditText>(R.id.edt_ownerName).setText(it.content?.ownerName)
            this.requireView().findViewById<EditText>(R.id.edt_ownerRelation).setText(it.content?.ownerRelation)
            this.requireView().findViewById<EditText>(R.id.edtChangeContent).setText(it.content?.changeContent)
            // Replaces the people list in place so that the list shown matches the loaded record
            // rather than piling up across reloads.
            changeUserList.clear()
            it.content?.userList?.let { changeUser -> changeUserList.addAll(changeUser) }
            changeUserAdapter?.notifyDataSetChanged()
        })

        // The second argument, 0, is passed to the view model unchanged.
        arguments?.let {
            userId = it.getInt(USER_ID)
            viewModel.getResidenceData(userId, 0)
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener {
            activity?.onBackPressed()
        }

        // The picked date is formatted day-first with zero padding: 5 March 1990 becomes
        // "05/03/1990". That text is exactly what Save later sends as the birthday.
        requireView().findViewById<TextView>(R.id.tvBirthday).setOnSingleClickListener { view ->
            Toolbox.showDatePickerDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    val formatter = SimpleDateFormat("dd/MM/yyyy")
                    val dateString = formatter.format(calendar.time)
                    requireView().findViewById<TextView>(R.id.tvBirthday).text = dateString
                }
            })
        }

        // Builds a fresh three-option list on each tap. Only the selected label text is written
        // back, and the position and the Gender ids 1 to 3 are dropped, so Save submits the label
        // rather than an id.
        requireView().findViewById<TextView>(R.id.tvGender).setOnSingleClickListener {
            var listGender = ArrayList<ISelectModel>()
            listGender.add(Gender(1, getString(R.string.label_men)))
            listGender.add(Gender(2, getString(R.string.label_girl)))
            listGender.add(Gender(3, getString(R.string.label_Other)))
            var selectFragment = SelectFragment.newInstance(listGender, getLanguageValue("LBL_GENDER", "Giới tính", requireActivity()))
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, item: String?) {
                    requireView().findViewById<TextView>(R.id.tvGender).text = item
                }

            }
            selectFragment.show(childFragmentManager, null)
        }

        // Same picker as above, but for the form writer's gender field.
        requireView().findViewById<TextView>(R.id.tvUserCreateGender).setOnSingleClickListener {
            var listGender = ArrayList<ISelectModel>()
            listGender.add(Gender(1, getString(R.string.label_men)))
            listGender.add(Gender(2, getString(R.string.label_girl)))
            listGender.add(Gender(3, getString(R.string.label_Other)))
            var selectFragment = SelectFragment.newInstance(listGender, getLanguageValue("LBL_GENDER", "Giới tính", requireActivity()))
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, item: String?) {
                    requireView().findViewById<TextView>(R.id.tvUserCreateGender).text = item
                }

            }
            selectFragment.show(childFragmentManager, null)
        }

        // Opens the add-person screen over android.R.id.content. Its callback appends one
        // ChangeUser per submission and refreshes the list. Nothing in this fragment removes
        // entries, so repeated submissions add duplicates.
        requireView().findViewById<Button>(R.id.btnPeopleChange).setOnSingleClickListener {
            val changeUserFragment = AddInfoPeopleFragment()
            changeUserFragment.onItemClickListener = object : AddInfoPeopleFragment.OnItemClickListener {
                override fun onClick(name: String, birthday: String, gender: String, birthLocaion: String, job: String, folk: String, nationality: String, idNumber: String, relation: String) {
                    var changeUser = ChangeUser().apply {
                        this.name = name
                        this.birthday = birthday
                        this.gender = gender
                        this.birthLocation = birthLocaion
                        this.relation = relation
                        this.folk = folk
                        this.nationality = nationality
                        this.idNumber = idNumber
                        this.job = job
                    }
                    changeUserList.add(changeUser)
                    changeUserAdapter?.notifyDataSetChanged()
                }

            }
            this.switchFragment(changeUserFragment, android.R.id.content)
        }

        // Reads every field as plain text at the moment of the tap, with no validation, so empty
        // fields are sent as empty strings.
        requireView().findViewById<Button>(R.id.btn_save).setOnSingleClickListener { view ->
            val userCreateName = this.requireView().findViewById<EditText>(R.id.edt_userCreateName).text.toString()
            val userCreateGender = this.requireView().findViewById<TextView>(R.id.tvUserCreateGender).text.toString()
            val userCreateIdNumber = this.requireView().findViewById<EditText>(R.id.edt_userCreateIdNumber).text.toString()
            val userCreateIdDate = this.requireView().findViewById<EditText>(R.id.edt_userCreateIdNumber).text.toString()
            val userCreatePassportNumber =this.requireView().findViewById<EditText>(R.id.edt_userCreatePassportNumber).text.toString()
            val userCreateResidenceLocation = this.requireView().findViewById<EditText>(R.id.edt_userCreateResidenceLocation).text.toString()
            val userCreateCurrentAddress = this.requireView().findViewById<EditText>(R.id.edt_userCreateCurrentAddress).text.toString()
            val userCreatePhone = this.requireView().findViewById<EditText>(R.id.edt_userCreatePhone).text.toString()
            val name = this.requireView().findViewById<EditText>(R.id.edt_name).text.toString()
            val gender = this.requireView().findViewById<TextView>(R.id.tvGender).text.toString()
            val birthday = this.requireView().findViewById<TextView>(R.id.tvBirthday).text.toString()
            val folk = this.requireView().findViewById<EditText>(R.id.edt_folk).text.toString()
            val nationality = this.requireView().findViewById<EditText>(R.id.edt_nationality).text.toString()
            val idNumber = this.requireView().findViewById<EditText>(R.id.edt_idNumber).text.toString()
            val passportNumber = this.requireView().findViewById<EditText>(R.id.edt_passPortNumber).text.toString()
            val birthLocation = this.requireView().findViewById<EditText>(R.id.edt_birthLocation).text.toString()
            val hometown = this.requireView().findViewById<EditText>(R.id.edt_homeTown).text.toString()
            val job = this.requireView().findViewById<EditText>(R.id.edt_job).text.toString()
            val residenceLocation = this.requireView().findViewById<EditText>(R.id.edt_residenceLocation).text.toString()
            val currentAddress = this.requireView().findViewById<EditText>(R.id.edt_currentAddress).text.toString()
            val phone = this.requireView().findViewById<EditText>(R.id.edtPhone).text.toString()
            val ownerName = this.requireView().findViewById<EditText>(R.id.edt_ownerName).text.toString()
            val ownerRelation = this.requireView().findViewById<EditText>(R.id.edt_ownerRelation).text.toString()
            val changeContent = this.requireView().findViewById<EditText>(R.id.edtChangeContent).text.toString()
            // Builds the JSON array by hand. JSONObject.quote wraps each value in quotes and
            // escapes characters such as quotes and backslashes. A null field becomes the text
            // "null" through toString and is therefore sent as the quoted string "null", not as
            // JSON null. Each object ends with a comma.
            var userList = "["
            for (user in changeUserList) {
                userList += "{\"name\":${JSONObject.quote(user.name.toString())}," +
                        "\"birthday\":${JSONObject.quote(user.birthday.toString())}," +
                        "\"gender\":${JSONObject.quote(user.gender.toString())}," +
                        "\"birth_location\":${JSONObject.quote(user.birthLocation.toString())}," +
                        "\"job\":${JSONObject.quote(user.job.toString())}," +
                        "\"folk\":${JSONObject.quote(user.folk.toString())}," +
                        "\"nationality\":${JSONObject.quote(user.nationality.toString())}," +
                        "\"id_number\":${JSONObject.quote(user.idNumber.toString())}," +
                        "\"relation\":${JSONObject.quote(user.relation.toString())}},"
            }
            // Strips only the trailing comma of the last object. With two users this gives
            // "[{...},{...}]". With an empty list, "[" has no comma to strip and becomes "[]".
            userList = userList.removeSuffix(",") + "]"
            // All arguments are positional, so their order must match the view model's parameter
            // list exactly. The trailing nulls and the 0 fill parameters that this form does not
            // use.
            viewModel.createChangeResidence(
                userId,
                userCreateName,
                userCreateGender,
                userCreateIdNumber,
                userCreatePassportNumber,
                userCreateResidenceLocation,
                userCreateCurrentAddress,
                userCreatePhone,
                name,
                gender,
                birthday,
                folk,
                nationality,
                idNumber,
                passportNumber,
                birthLocation,
                hometown,
                job,
                residenceLocation,
                currentAddress,
                phone,
                ownerName,
                ownerRelation,
                changeContent,
                null, // users is not passed on by the view model; the list goes as userChange
                userList,
                null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null,
                0,
                null, null, null)
        }
    }
    /**
     * Sets each label from getLanguageValue, using a key and a default text. Several keys, such as
     * LBL_NAME, LBL_GENDER and LBL_PHONE_NUMBER, are shared by the form-writer section and the
     * changed-person section.
     */
    private fun getTextLanguage() {
        this.requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_HOUSE_HOLD_REGISTRATION", "hộ khẩu, nhận khẩu", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvVoter).text = getLanguageValue("LBL_VOTER_INFOR", "thông tin người viết phiếu", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvFullName).text = getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvLabelGender).text = getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvCmnd).text = getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvPassPost).text = getLanguageValue("LBL_PASSPORT_NUM", "Hộ chiếu số", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvLocation).text = getLanguageValue("LBL_PERMANENT_ADDRESS", "Nơi thường trú", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvAddress).text = getLanguageValue("LBL_CURRENT_ADDRESS", "Địa chỉ chỗ ở hiện nay", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvPhone).text = getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvChangePersonInfor).text = getLanguageValue("LBL_INFO_PEOPLE_CHANGE", "thông tin người thay đổi hộ khẩu", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvName).text = getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvLabelGenderChange).text = getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvDateOfBirth).text = getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvFolk).text = getLanguageValue("LBL_NATIONALITY", "Dân tộc", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvNationality).text = getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvCMNDchange).text = getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvIdPassPort).text = getLanguageValue("LBL_PASSPORT_NUM", "Hộ chiếu số", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvPlaceOfBirth).text = getLanguageValue("LBL_BIRTH_PLACE", "Nơi sinh", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvDomicile).text = getLanguageValue("LBL_DOMICILE", "Nguyên quán", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvJob).text = getLanguageValue("LBL_WORKPLACE", "Nghề nghiệp, nơi làm việc", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvWorkPlace).text = getLanguageValue("LBL_PERMANENT_ADDRESS", "Nơi thường trú", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvCurrentAdd).text = getLanguageValue("LBL_CURRENT_ADDRESS", "Địa chỉ chỗ ở hiện nay", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = getLanguageValue("LBL_PHONE_NUMBER", "Số điện thoại", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvNameHouseHold).text = getLanguageValue("LBL_NAME_HOUSE_HOLD", "Họ tên chủ hộ", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvRelationHouseHold).text = getLanguageValue("LBL_RELATION_HOUSE_HOLD", "Quan hệ với chủ hộ", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvContent).text = getLanguageValue("LBL_CONTENT_CHANGE_HOUSE_HOLD", "Nội dung thay đổi hộ khẩu", requireActivity())
        this.requireView().findViewById<TextView>(R.id.tvPeopleChange).text = getLanguageValue("LBL_PEOPLE_CHANGE", "Những người cùng thay đổi", requireActivity())
        this.requireView().findViewById<Button>(R.id.btnPeopleChange).text = getLanguageValue("LBL_PEOPLE_CHANGE", "Những người cùng thay đổi", requireActivity())
    }

    /**
     * Lays out the people list as a vertical list. setHasFixedSize(true) tells the RecyclerView
     * that changes to its items do not change its own size, so it skips re-measuring itself when
     * notifyDataSetChanged runs.
     */
    private fun initAdapter() {
        changeUserAdapter = ChangeUserAdapter(changeUserList)
        this.requireView().findViewById<RecyclerView>(R.id.rvUpdate).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvUpdate).context, LinearLayoutManager.VERTICAL, false)
            adapter = changeUserAdapter
        }
    }
    /**
     * Implemented by whoever opens this fragment to learn that the household change was saved.
     */
    interface OnUpdateSuccessListener{
        fun onSuccess()
    }
}
