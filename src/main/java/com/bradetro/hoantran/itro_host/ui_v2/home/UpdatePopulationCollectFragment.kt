/*
 * Shows an editable form of one person's residence record and saves it through
 * UpdateHouseHoldViewModel. The fragment gets the user id from its arguments and asks the view
 * model for the record, and the residence observer copies each field into the form. Three choices
 * (gender, marital status, blood group) are picked in SelectFragment dialogs and kept in fields
 * rather than read back from text. Save reads every input and passes it with the picked codes to
 * createChangeResidence. On success the fragment shows a dialog, calls the host's listener and
 * closes itself.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Gender
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.SettingType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.tenant.UpdateHouseHoldViewModel
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Screen for one person's record; all view wiring and loading start in onViewCreated, and the
 * picked codes live in the mutable fields below until save.
 */
class UpdatePopulationCollectFragment : BaseFragment2() {
    companion object {
        private const val USER_ID = "userId"
        /**
         * Build this fragment only through here so the id lives in the arguments Bundle, which
         * Android keeps when it recreates the fragment with its no-arg constructor; onViewCreated
         * reads it back under USER_ID.
         */
        fun newInstance(userId: Int): UpdatePopulationCollectFragment {
            val fragment = UpdatePopulationCollectFragment()
            val args = Bundle()
            args.putInt(USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: UpdateHouseHoldViewModel
    /**
     * Starts at 0, is set from the arguments, then is replaced by the loaded record's userId (0 if
     * that is null); save sends whatever value is current at that moment.
     */
    private var userId = 0
    /**
     * Shared by both date pickers and uses the default locale: day and month padded to two digits,
     * four-digit year. Dates that come from the loaded record are shown as received, not run
     * through this format.
     */
    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    /**
     * Picked gender code, the list position in listGender (0 or 1); null until the record loads a
     * non-empty code or the user picks one, and sent as a string or null on save.
     */
    var userGender: Int? = null
    /**
     * Picked marital code, set from the loaded record or from the picker's list position, and sent
     * to the view model as an Int or null.
     */
    var marriageStatus: Int? = null
    /**
     * Blood group is kept as its display text ("O", "A", "B" or "AB"), not as a position, and is
     * sent to the view model unchanged.
     */
    var userBloodType: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_population_collect, container, false)
    }

    /**
     * Set by the host before the save can finish; when null, success only shows the dialog and
     * goes back.
     */
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run here, not in onCreateView, because it uses requireView(), which throws until
        // onCreateView has returned the inflated view.
        getTextLanguage()
        // Each gender's id equals its position in the list, so a stored code can be used directly
        // as an index: code 1 gives the label_men entry.
        var listGender = ArrayList<ISelectModel>()
        listGender.add(Gender(0, getString(R.string.label_girl)))
        listGender.add(Gender(1, getString(R.string.label_men)))
        // Marital entries have ids 1, 2 and 3 at positions 0, 1 and 2; the load path indexes this
        // list by the stored code and the picker stores the position.
        var listMarriage = ArrayList<ISelectModel>()
        listMarriage.add(Gender(1, "Chưa kết hôn"))
        listMarriage.add(Gender(2, "Đã kết hôn"))
        listMarriage.add(Gender(3, "Ly hôn"))
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance and
        // its LiveData are returned if the view is rebuilt while the fragment lives.
        var viewModels =
            ViewModelProvider(this).get(UpdateHouseHoldViewModel::class.java) as UpdateHouseHoldViewModel
        // All observers use viewLifecycleOwner, so they stay active only while this view lives.
        viewModels.errorSignal.observe(viewLifecycleOwner, { error ->
            error?.let { resolveError(it) }
        })
        viewModels.loadingStatus.observe(viewLifecycleOwner) {
            showOrHideProgressDialog(it)
        }
        // On a successful save: show the success text, let the host react, then pop this screen
        // with onBackPressed.
        viewModels.updateSuccess.observe(viewLifecycleOwner, {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
            onUpdateSuccessListener?.onSuccess()
            activity?.onBackPressed()
        })
        // Runs each time the record is delivered and overwrites every input, so any edits made
        // before a later delivery are replaced. A null content leaves every text field empty.
        viewModels.residence.observe(viewLifecycleOwner, {
            // The record's own userId replaces the argument id and is the one save sends.
            userId = it.userId ?: 0
            view.findViewById<EditText>(R.id.edt_user_name).setText(it.content?.userName)
            view.findViewById<TextView>(R.id.tvBirthday).setText(it.content?.userBirthday)
            view.findViewById<EditText>(R.id.edt_location_birthday)
                .setText(it.content?.locationBirthday)
            view.findViewById<EditText>(R.id.edt_homeTown).setText(it.content?.hometown)
            view.findViewById<EditText>(R.id.edt_folk).setText(it.content?.folk)
            view.findViewById<EditText>(R.id.edt_nationality).setText(it.content?.nationality)
            view.findViewById<EditText>(R.id.edtReligion).setText(it.content?.religion)
            view.findViewById<EditText>(R.id.edtResidence).setText(it.content?.residence)
            view.findViewById<EditText>(R.id.edtCurrentLocation).setText(it.content?.currentLocation)
            view.findViewById<EditText>(R.id.edtNameFather).setText(it.content?.nameFather)
            view.findViewById<EditText>(R.id.edt_nationality_father)
                .setText(it.content?.nationalityFather)
            view.findViewById<EditText>(R.id.edt_id_number_father)
                .setText(it.content?.idnumberFather)
            view.findViewById<EditText>(R.id.edt_name_mother).setText(it.content?.nameMother)
            view.findViewById<EditText>(R.id.edt_id_number_mother)
                .setText(it.content?.idNumberMother)
            view.findViewById<EditText>(R.id.edt_name_wife).setText(it.content?.nameWife)
            view.findViewById<EditText>(R.id.edt_nationality_wife)
                .setText(it.content?.nationalityWife)
            view.findViewById<EditText>(R.id.edt_id_number_wife).setText(it.content?.idNumberWife)
            view.findViewById<EditText>(R.id.edt_collect_owner_name)
                .setText(it.content?.collectOwnerName)
            view.findViewById<EditText>(R.id.edt_id_number_owner)
                .setText(it.content?.idNumberOwner)
            view.findViewById<EditText>(R.id.edt_ownerRelation).setText(it.content?.ownerRelation)
            view.findViewById<EditText>(R.id.edt_number_residence)
                .setText(it.content?.numberResidence)
            view.findViewById<TextView>(R.id.tvDeclarationDate).setText(it.content?.date)
            view.findViewById<TextView>(R.id.tvBloodGroup).setText(it.content?.userBloodType)
            view.findViewById<EditText>(R.id.edt_nationality_mother)
                .setText(it.content?.nationalityMother)
            view.findViewById<EditText>(R.id.edt_name_represent).setText(it.content?.nameRepresent)
            view.findViewById<EditText>(R.id.edt_nationality_represent)
                .setText(it.content?.nationalityRepresent)
            view.findViewById<EditText>(R.id.edt_id_number_represent)
                .setText(it.content?.idNumberRepresent)
            // Second write to edt_ownerRelation; because it comes later, the field ends up holding
            // collectOwnerRelation, not the ownerRelation set a few lines above.
            view.findViewById<EditText>(R.id.edt_ownerRelation)
                .setText(it.content?.collectOwnerRelation)
            view.findViewById<EditText>(R.id.edtIdNumber).setText(it.content?.idNumber)
            // toInt() throws NumberFormatException on any non-numeric string, so the codes must
            // arrive as digits, as an empty string (treated as null) or as null.
            userGender = it.content?.userGender?.takeIf { s -> s.isNotEmpty() }?.toInt()
            marriageStatus = it.content?.marriageStatus?.takeIf { s -> s.isNotEmpty() }?.toInt()
            userBloodType = it.content?.userBloodType
            // A null code passes this check but the let below skips it. Example: code "0" turns
            // into the index 0 and shows listGender's first label (label_girl).
            if (it.content?.userGender != "") {
                it.content?.userGender?.let {
                    view.findViewById<TextView>(R.id.tvGender).text =
                        listGender.get(it.toInt()).getNameSelect();
                }
            }
            // The empty-string check skips the label; the conversion above skips empty values too.
            if (it.content?.marriageStatus != "") {
                // Looks up the label at the list index equal to the stored code, so the code must
                // fall inside 0 to 2 for the lookup to succeed.
                it.content?.marriageStatus?.let {
                    view.findViewById<TextView>(R.id.tvMaritalStatus).text =
                        listMarriage.get(it.toInt()).getNameSelect();
                }
            }
        })
        viewModel = viewModels
        // Loading starts only after all observers are registered, so the record, loading state and
        // errors from this call reach the observers above; with no arguments nothing is loaded and
        // userId stays 0.
        arguments?.let {
            userId = it.getInt(USER_ID)
            viewModel.getResidenceData(userId, 1)
        }
        view.findViewById<ImageView>(R.id.btn_back)
            .setOnSingleClickListener {
                activity?.onBackPressed()
            }
        // Opens the date picker via Toolbox; the chosen Calendar is formatted with dateFormat and
        // written into tvBirthday, which save then reads as text.
        view.findViewById<TextView>(R.id.tvBirthday).setOnSingleClickListener {
            Toolbox.showDatePickerDialog(
                context,
                null,
                null,
                object : Toolbox.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                        requireView().findViewById<TextView>(R.id.tvBirthday).text =
                            dateFormat.format(calendar.time)
                    }
                })
        }
        // Same picker flow as the birthday, writing into the declaration date field that save
        // sends as declarationDate.
        requireView().findViewById<TextView>(R.id.tvDeclarationDate).setOnSingleClickListener {
            Toolbox.showDatePickerDialog(
                context,
                null,
                null,
                object : Toolbox.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                        requireView().findViewById<TextView>(R.id.tvDeclarationDate).text =
                            dateFormat.format(calendar.time)
                    }
                })
        }
        // The blood group list is built fresh on each click; only the chosen name is kept, so the
        // ids given to SettingType are not used here.
        requireView().findViewById<TextView>(R.id.tvBloodGroup).setOnSingleClickListener {
            val listSelect: ArrayList<ISelectModel> = ArrayList<ISelectModel>()
            listSelect.add(SettingType(0, "O"))
            listSelect.add(SettingType(1, "A"))
            listSelect.add(SettingType(2, "B"))
            listSelect.add(SettingType(3, "AB"))
            val dialog = SelectFragment.newInstance(listSelect, "Nhóm Máu")
            dialog.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // Stores the name, not the position, and mirrors it into tvBloodGroup so the
                    // shown text and the saved value match.
                    userBloodType = name
                    requireView().findViewById<TextView>(R.id.tvBloodGroup).text =
                        name
                }
            }
            dialog.show(childFragmentManager, null)
        }
        // The dialog title comes from the language lookup, the same key used for the gender label.
        requireView().findViewById<TextView>(R.id.tvGender).setOnSingleClickListener {
            val dialog = SelectFragment.newInstance(
                listGender,
                getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
            )
            dialog.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // The position doubles as the gender code because listGender's ids equal its
                    // positions.
                    userGender = position
                    requireView().findViewById<TextView>(R.id.tvGender).text =
                        name
                }
            }
            dialog.show(childFragmentManager, null)
        }
        requireView().findViewById<TextView>(R.id.tvMaritalStatus).setOnSingleClickListener {
            val dialog = SelectFragment.newInstance(listMarriage, "Tình trạng hôn nhân")
            dialog.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // Stores the list position (0 to 2), not the ids 1 to 3 given to listMarriage,
                    // as the code save sends.
                    marriageStatus = position
                    requireView().findViewById<TextView>(R.id.tvMaritalStatus).text =
                        name
                }
            }
            dialog.show(childFragmentManager, null)
        }
        // Reads every input's current text at click time; an empty field becomes an empty string,
        // not null. The picked codes come from the fields, not from the label text.
        requireView().findViewById<Button>(R.id.btn_save).setOnSingleClickListener {
            var userName = view.findViewById<EditText>(R.id.edt_user_name).text.toString()
            var userBirthday = view.findViewById<TextView>(R.id.tvBirthday).text.toString()
            var locationBirthday =
                view.findViewById<EditText>(R.id.edt_location_birthday).text.toString()
            var hometown = view.findViewById<EditText>(R.id.edt_homeTown).text.toString()
            var folk = view.findViewById<EditText>(R.id.edt_folk).text.toString()
            var nationality = view.findViewById<EditText>(R.id.edt_nationality).text.toString()
            var religion = view.findViewById<EditText>(R.id.edtReligion).text.toString()
            var residence = view.findViewById<EditText>(R.id.edtResidence).text.toString()
            var currentLocation = view.findViewById<EditText>(R.id.edtCurrentLocation).text.toString()
            var nameFather = view.findViewById<EditText>(R.id.edtNameFather).text.toString()
            var nationalityFather =
                view.findViewById<EditText>(R.id.edt_nationality_father).text.toString()
            var idNumberFather = view.findViewById<EditText>(R.id.edt_id_number_father).text.toString()
            var nameMother = view.findViewById<EditText>(R.id.edt_name_mother).text.toString()
            var nationalityMother =
                view.findViewById<EditText>(R.id.edt_nationality_mother).text.toString()
            var idNumberMother = view.findViewById<EditText>(R.id.edt_id_number_mother).text.toString()
            var nameWife = view.findViewById<EditText>(R.id.edt_name_wife).text.toString()
            var nationalityWife = view.findViewById<EditText>(R.id.edt_nationality_wife).text.toString()
            var idNumberWife = view.findViewById<EditText>(R.id.edt_id_number_wife).text.toString()
            var collectName = view.findViewById<EditText>(R.id.edt_collect_owner_name).text.toString()
            var idnumberOwner = view.findViewById<EditText>(R.id.edt_id_number_owner).text.toString()
            var ownerRelation = view.findViewById<EditText>(R.id.edt_ownerRelation).text.toString()
            var numberResidence = view.findViewById<EditText>(R.id.edt_number_residence).text.toString()
            var declarationDate =
                view.findViewById<TextView>(R.id.tvDeclarationDate).text.toString()
            var nameRepresent = view.findViewById<EditText>(R.id.edt_name_represent).text.toString()
            var nationalityRepresent =
                view.findViewById<EditText>(R.id.edt_nationality_represent).text.toString()
            var idNumberRepresent =
                view.findViewById<EditText>(R.id.edt_id_number_represent).text.toString()
            var idNumber = view.findViewById<EditText>(R.id.edtIdNumber).text.toString()
            // All arguments are positional, so their order must match createChangeResidence's
            // parameter list exactly: inserting or moving one shifts every value after it. The
            // nulls fill parameters this form has no input for. The 1 is the same literal passed
            // to getResidenceData.
            viewModel.createChangeResidence(
                userId,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                folk,
                nationality,
                idNumber,
                null,
                null,
                hometown,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                userName,
                userBirthday,
                userBloodType,
                userGender?.toString(),
                marriageStatus,
                locationBirthday,
                religion,
                residence,
                currentLocation,
                nameFather,
                nationalityFather,
                idNumberFather,
                nameMother,
                nationalityMother,
                idNumberMother,
                nameWife,
                nationalityWife,
                idNumberWife,
                collectName,
                idnumberOwner,
                ownerRelation,
                numberResidence,
                declarationDate,
                1,
                nameRepresent,
                nationalityRepresent,
                idNumberRepresent
            )
        }
    }

    /**
     * Sets every form label through getLanguageValue with a key and a Vietnamese default string.
     * The main items get the prefixes "1." to "17.", and the sub-labels for parents, spouse,
     * representative and household id get none.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvFullName).text =
            "1." + getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text =
            "2." + getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelBloodGroup).text =
            "3." + getLanguageValue("LBL_BLOOD_GROUP", "Nhóm máu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvLabelGender).text =
            "4." + getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMarital).text =
            "5." + getLanguageValue("LBL_MARITAL_STATUS", "Tình trạng hôn nhân", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPlaceRegistration).text =
            "6." + getLanguageValue("LBL_PLACE_REGISTRATION", "Nơi đăng ký khai sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvHometown).text =
            "7." + getLanguageValue("LBL_HOME_TOWN", "Quê quán", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFolk).text =
            "8." + getLanguageValue("LBL_NATIONALITY", "Dân tộc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNationality).text =
            "9." + getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvReligion).text =
            "10." + getLanguageValue("LBL_RELIGION", "Tôn giáo", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMND).text =
            "11." + getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvWorkPlace).text =
            "12." + getLanguageValue("LBL_PERMANENT_ADDRESS", "Nơi thường trú", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCurrentResidence).text =
            "13." + getLanguageValue("LBL_CURRENT_PLACE_RESIDENCE", "Nơi ở hiện tại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameFather).text =
            "14." + getLanguageValue("LBL_FATHER_NAME", "Họ tên cha", requireActivity())
        // From here on the nationality and id labels repeat the keys LBL_NATIONAL and
        // LBL_ID_NUMBER for each person named above them.
        requireView().findViewById<TextView>(R.id.tvNationalityFather).text =
            getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDFather).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMotherName).text =
            getLanguageValue("LBL_MOTHER_NAME", "Họ tên mẹ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNationalityMother).text =
            getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDMother).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvSpouseName).text =
            getLanguageValue("LBL_SPOUSE_NAME", "Họ tên vợ/ chồng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNationalitySpouseName).text =
            getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDSpouceName).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameRepresentive).text =
            getLanguageValue("LBL_NAME_REPRESENTIVE", "Họ tên Người đại diện", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNationalityRepresentive).text =
            getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDRepresentive).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        // Numbering picks up again at 15 for the household owner after the unnumbered spouse and
        // representative labels.
        requireView().findViewById<TextView>(R.id.tvNameHouseHold).text =
            "15." + getLanguageValue("LBL_NAME_HOUSE_HOLD", "Họ tên chủ hộ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMNDHouseHold).text =
            getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRelationHouseHold).text =
            "16." + getLanguageValue("LBL_RELATION_HOUSE_HOLD", "Quan hệ với chủ hộ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvHouseHoldNumber).text =
            "17." + getLanguageValue("LBL_HOUSE_HOLD_NUMBER", "Số hộ khẩu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvOpenDay).text =
            getLanguageValue("LBL_OPENING_DAY", "Ngày Khai", requireActivity())
        // The screen title uses the same lookup with its own key.
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_COLLECT_POPULATION_INFOR", "Thu thập thông tin dân cư", requireActivity())
    }

    /**
     * Implemented by the host to learn that a save finished; called once per updateSuccess
     * delivery, just before the fragment goes back.
     */
    interface OnUpdateSuccessListener {
        fun onSuccess()
    }
}
