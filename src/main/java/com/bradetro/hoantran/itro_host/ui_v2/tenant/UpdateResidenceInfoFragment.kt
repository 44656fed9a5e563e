/*
 * Shows and edits one user's residence declaration: a form of personal fields plus two editable
 * lists, one of history rows and one of family rows. Once the view exists, onActivityCreated wires
 * the view model's LiveData, loads the record for the userId passed in arguments, and fills the
 * form when the residence arrives. Add buttons open dialogs that append rows to the lists backing
 * the two adapters. The birthday and gender fields are set through picker dialogs. save reads
 * every field back, turns both lists into JSON array strings, splits the birthday into day, month
 * and year, and hands everything to the view model; an update success signal closes the screen.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Gender
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.InfoFamily
import com.bradetro.hoantran.itro_host.model.InfoYourself
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Expects to be created through newInstance so that its arguments carry the user id; without
 * arguments userId stays 0 and nothing is loaded.
 */
class UpdateResidenceInfoFragment : BaseFragment2() {

    private lateinit var viewModel: UpdateResidenceInfoViewModel

    /**
     * Set from arguments in onActivityCreated and passed back unchanged by save, so the update
     * targets the same record that was loaded.
     */
    private var userId = 0

    /**
     * Called after a successful update, after the success dialog is shown and before the screen is
     * popped, so a host can react to the change.
     */
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    interface OnUpdateSuccessListener {
        fun onSuccess()
    }

    /**
     * Holds the chosen birth date. It stays null until the loaded record has a day of birth or the
     * user picks a date; while it is null, save sends empty day, month and year strings.
     */
    var birthday: Calendar? = null

    var infoYourselfAdapter: InfoYourselfAdapter? = null
    /**
     * Backing list of the history adapter. Rows are changed in place and the list is never
     * replaced, so the adapter built in onActivityCreated keeps seeing the same list.
     */
    var infoYourselves = arrayListOf<InfoYourself>()

    var infoFamilyAdapter: InfoFamilyAdapter? = null
    /**
     * Backing list of the family adapter. It is reassigned once in onActivityCreated before the
     * adapter is built; reassigning it after that would leave the adapter showing a different
     * list.
     */
    var infoFamilies = arrayListOf<InfoFamily>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_residence_info, container, false)
    }

    /**
     * Every step here uses requireView, which works because this callback runs after onCreateView
     * has returned the inflated layout. The adapters are attached before the residence observer is
     * registered, so the first record delivered fills lists that are already on screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()
        viewModel = ViewModelProvider(this).get(UpdateResidenceInfoViewModel::class.java)
        // A null error is ignored; anything else goes to the base class resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            showOrHideProgressDialog(it)
        })

        infoYourselfAdapter = InfoYourselfAdapter(infoYourselves)
        requireView().findViewById<RecyclerView>(R.id.rcv_summarize_yourself).adapter =
            infoYourselfAdapter

        infoFamilies = arrayListOf()
        infoFamilyAdapter = InfoFamilyAdapter(infoFamilies)
        requireView().findViewById<RecyclerView>(R.id.rcv_summarize_family).adapter =
            infoFamilyAdapter

        // Without arguments no request is made, and the form stays empty apart from its translated
        // labels.
        arguments?.let {
            userId = it.getInt(USER_ID)
            viewModel.getResidenceData(userId)
        }

        // Each emitted residence overwrites every form field and replaces both lists, discarding
        // any rows the user had added before it arrived.
        viewModel.residence.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            requireView().findViewById<EditText>(R.id.edt_name).setText(it.name)
            requireView().findViewById<EditText>(R.id.edt_other_name).setText(it.otherName)
            // The label is built without zero padding, so day 5, month 3, year 1990 reads
            // 5/3/1990, and is then parsed back through dateFormat to set birthday. If parsing
            // throws, birthday keeps the Calendar created just before it, which holds the current
            // time.
            if (it.dayBirth != null) {
                requireView().findViewById<TextView>(R.id.txt_birthday).text =
                    it.dayBirth.toString() + "/" + it.monthBirth + "/" + it.yearBirth

                try {
                    birthday = Calendar.getInstance()
                    birthday?.time =
                        dateFormat.parse(requireView().findViewById<TextView>(R.id.txt_birthday).text.toString())
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            requireView().findViewById<TextView>(R.id.txt_gender).text = it.gender
            requireView().findViewById<EditText>(R.id.edt_place_of_birth).setText(it.birthLocation)
            requireView().findViewById<EditText>(R.id.edt_home_town).setText(it.hometown)
            requireView().findViewById<EditText>(R.id.edt_nation).setText(it.folk)
            requireView().findViewById<EditText>(R.id.edt_religion).setText(it.religion)
            requireView().findViewById<EditText>(R.id.edt_nationality).setText(it.nationality)
            requireView().findViewById<EditText>(R.id.edt_id_number).setText(it.idNumber)
            requireView().findViewById<EditText>(R.id.edt_passport_number)
                .setText(it.passportNumber)
            requireView().findViewById<EditText>(R.id.edt_residence_location)
                .setText(it.residenceLocation)
            requireView().findViewById<EditText>(R.id.edt_current_address)
                .setText(it.currentAddress)
            requireView().findViewById<EditText>(R.id.edt_learning).setText(it.learning)
            requireView().findViewById<EditText>(R.id.edt_skill).setText(it.skill)
            requireView().findViewById<EditText>(R.id.edt_folk_lang).setText(it.folkLang)
            requireView().findViewById<EditText>(R.id.edt_foreign_lang).setText(it.foreignLang)
            requireView().findViewById<EditText>(R.id.edt_job).setText(it.job)

            // Clearing and then adding keeps the same list instance the adapter holds; a null
            // summary leaves the list empty.
            infoYourselves.clear()
            it.summarizeYourself?.let {
                infoYourselves.addAll(it)
            }
            infoYourselfAdapter?.notifyDataSetChanged()

            requireView().findViewById<EditText>(R.id.edt_criminal).setText(it.criminal)

            infoFamilies.clear()
            it.summarizeFamily?.let {
                infoFamilies.addAll(it)
            }
            infoFamilyAdapter?.notifyDataSetChanged()
        })

        // For each success value this shows the dialog, tells the listener and then pops the
        // screen, in that order.
        viewModel.updateSuccess.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            showSuccessDialog("Cập nhật thành công!")
            onUpdateSuccessListener?.onSuccess()
            activity?.onBackPressed()
        })

        // A picked date replaces both the label, zero padded as dd/MM/yyyy, and birthday. save
        // formats from the picker's calendar, not from the label.
        requireView().findViewById<TextView>(R.id.txt_birthday).setOnClickListener {
            Toolbox.showDatePickerDialog(
                context,
                null,
                null,
                object : Toolbox.OnDateSetListener {
                    override fun onDateSet(
                        year: Int,
                        month: Int,
                        dayOfMonth: Int,
                        calendar: Calendar
                    ) {
                        requireView().findViewById<TextView>(R.id.txt_birthday).text =
                            SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
                        birthday = calendar
                    }
                })
        }

        // Offers three genders with ids 1 to 3. Only the chosen name is written to the label, and
        // save sends that label text, not an id.
        requireView().findViewById<TextView>(R.id.txt_gender).setOnClickListener {
            val list = arrayListOf<ISelectModel>()

            list.add(Gender(1, getString(R.string.label_men)))
            list.add(Gender(2, getString(R.string.label_girl)))
            list.add(
                Gender(
                    3,
                    getString(R.string.label_Other)
                )
            )

            SelectFragment.newInstance(
                list,
                getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
            ).apply {
                onSelectListener = object : SelectFragment.OnSelectListener {
                    override fun onSelected(position: Int, name: String?) {
                        this@UpdateResidenceInfoFragment.requireView().findViewById<TextView>(R.id.txt_gender).setText(name)
                    }
                }
            }.show(childFragmentManager, null)
        }

        // Each confirmed dialog appends one row, with null fields replaced by empty strings. Rows
        // exist only in memory until save sends them.
        requireView().findViewById<TextView>(R.id.btn_add_info_yourself).setOnClickListener {
            AddInfoYourSelfFragment().apply {
                onItemClickListener = object : AddInfoYourSelfFragment.OnItemClickListener {
                    override fun onClick(time: String?, location: String?, job: String?) {
                        val summarizeYourself = InfoYourself(time ?: "", location ?: "", job ?: "")

                        infoYourselves.add(summarizeYourself)
                        infoYourselfAdapter?.notifyDataSetChanged()
                    }
                }
            }.show(childFragmentManager, null)
        }

        // Same pattern for family rows: nulls become empty strings, and the row is appended to the
        // list the family adapter shows.
        requireView().findViewById<TextView>(R.id.btn_add_info_family).setOnClickListener {
            AddInfoFamilyFragment().apply {
                onItemClickListener = object : AddInfoFamilyFragment.OnItemClickListener {
                    override fun onClick(
                        name: String?,
                        birthday: String?,
                        gender: String?,
                        relation: String?,
                        job: String?,
                        currentLocation: String?
                    ) {
                        val summarizeFamily = InfoFamily(
                            name ?: "",
                            birthday ?: "",
                            gender ?: "",
                            relation ?: "",
                            job ?: "",
                            currentLocation ?: ""
                        )
                        infoFamilies.add(summarizeFamily)
                        infoFamilyAdapter?.notifyDataSetChanged()
                    }
                }
            }.show(childFragmentManager, null)
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            save()
        }

        // Leaving goes through a confirmation dialog. On agreement the screen is popped without
        // saving, so unsaved edits are dropped.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {

            showAlertDialog(getLanguageValue(
                "LBL_CLOSE_ALERT",
                "Thao tác này sẽ hủy tất cả những thay đổi của bạn",
                requireActivity()
            ),
                getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()),
                object :
                    OnButtonClickListener {
                    override fun onClick() {
                        activity?.onBackPressed()
                    }
                })
        }
    }

    /**
     * Fills each static label from getLanguageValue by key, passing a built-in default text as the
     * second argument. It only touches views, so it must run after the layout is inflated.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_DEMOGRAPHIC", "Bản khai nhân khẩu", requireActivity())

        requireView().findViewById<TextView>(R.id.tvInforPerson).text =
            getLanguageValue("LBL_INFOR", "Thông tin cá nhân", requireActivity())

        requireView().findViewById<TextView>(R.id.tvFullName).text =
            getLanguageValue("LBL_NAME", "Họ tên", requireActivity())

        requireView().findViewById<TextView>(R.id.tvFullnameOther).text =
            getLanguageValue("LBL_OTHER_NAME", "Họ và tên khác (nếu có)", requireActivity())

        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text =
            getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        
        requireView().findViewById<TextView>(R.id.tvGender).text =
            getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())

        requireView().findViewById<TextView>(R.id.tvPlaceOfBirth).text =
            getLanguageValue("LBL_BIRTH_PLACE", "Nơi sinh", requireActivity())

        requireView().findViewById<TextView>(R.id.tvDomicile).text =
            getLanguageValue("LBL_DOMICILE", "Nguyên quán", requireActivity())

        requireView().findViewById<TextView>(R.id.tvNation).text =
            getLanguageValue("LBL_NATIONALITY", "Dân tộc", requireActivity())

        requireView().findViewById<TextView>(R.id.tvReligion).text =
            getLanguageValue("LBL_RELIGION", "Tôn giáo", requireActivity())

        requireView().findViewById<TextView>(R.id.tvNationality).text =
            getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())

        requireView().findViewById<TextView>(R.id.tvCMND).text =
            getLanguageValue("LBL_IDENTITY", "CMND số", requireActivity())

        requireView().findViewById<TextView>(R.id.tvPassPost).text =
            getLanguageValue("LBL_PASSPORT_NUM", "Hộ chiếu số", requireActivity())

        requireView().findViewById<TextView>(R.id.tvResidence).text =
            getLanguageValue("LBL_PERMANENT_ADDRESS", "Nơi thường trú", requireActivity())

        requireView().findViewById<TextView>(R.id.tvCurrentAdd).text =
            getLanguageValue("LBL_CURRENT_ADDRESS", "Địa chỉ chỗ ở hiện nay", requireActivity())

        requireView().findViewById<TextView>(R.id.tvLevelAcademy).text =
            getLanguageValue("LBL_ACADEMIC_LEVEL", "Trình độ học vấn", requireActivity())

        requireView().findViewById<TextView>(R.id.tvQualification).text =
            getLanguageValue("LBL_QUALIFICATION", "Trình độ chuyên môn", requireActivity())

        requireView().findViewById<TextView>(R.id.tvKnow).text =
            getLanguageValue("LBL_KNOW_LANGUAGE", "Biết tiếng dân tộc", requireActivity())

        requireView().findViewById<TextView>(R.id.tvLanguageLevel).text =
            getLanguageValue("LBL_ENGLISH_LEVEL", "Trình độ ngoại ngữ", requireActivity())

        requireView().findViewById<TextView>(R.id.tvWorkPlace).text =
            getLanguageValue("LBL_WORKPLACE", "Nghề nghiệp, nơi làm việc", requireActivity())

        requireView().findViewById<TextView>(R.id.tvYourShelf).text =
            getLanguageValue("LBL_YOUR_SELF", "Tóm tắt về bản thân", requireActivity())

        requireView().findViewById<TextView>(R.id.tvFrom14).text =
            getLanguageValue("LBL_FROM_14", "(Từ đủ 14 tuổi trở lên đến nay ở đâu, làm gì?)", requireActivity())

        requireView().findViewById<TextView>(R.id.tvCriminal).text =
            getLanguageValue(
                "LBL_CRIMINAL",
                "Tiền án (Tội danh, hình phạt, theo bản án số, ngày, tháng, năm của Toà án)",
                requireActivity()
            )

        requireView().findViewById<TextView>(R.id.tvFamily).text =
            getLanguageValue(
                "LBL_FAMILY_INFORMATION",
                "Tóm tắt về gia đình (Bố, mẹ, vợ/chồng, con, anh, chị, em ruột)",
                requireActivity()
            )

        requireView().findViewById<Button>(R.id.btn_save).text =
            getLanguageValue("LBL_CONFIRM", "Xác nhận", requireActivity())
    }

    // Escapes characters that would otherwise break the hand-built JSON strings
    private fun escapeJson(value: Any?): String =
        value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")

    /**
     * Reads the current text of every field at call time. Both lists become JSON array strings
     * built by hand, with escapeJson applied to each value, and the birthday is split into
     * separate strings before a single sendData call.
     */
    private fun save() {
        val name = requireView().findViewById<EditText>(R.id.edt_name).text.toString()
        val otherName = requireView().findViewById<EditText>(R.id.edt_other_name).text.toString()
        val gender = requireView().findViewById<TextView>(R.id.txt_gender).text.toString()
        val placeOfBirth = requireView().findViewById<EditText>(R.id.edt_place_of_birth).text.toString()
        val homeTown = requireView().findViewById<EditText>(R.id.edt_home_town).text.toString()
        val nation = requireView().findViewById<EditText>(R.id.edt_nation).text.toString()
        val religion = requireView().findViewById<EditText>(R.id.edt_religion).text.toString()
        val nationality = requireView().findViewById<EditText>(R.id.edt_nationality).text.toString()
        val idNumber = requireView().findViewById<EditText>(R.id.edt_id_number).text.toString()
        val passportNumber = requireView().findViewById<EditText>(R.id.edt_passport_number).text.toString()
        val residenceLocation = requireView().findViewById<EditText>(R.id.edt_residence_location).text.toString()
        val currentAddress = requireView().findViewById<EditText>(R.id.edt_current_address).text.toString()
        val learning = requireView().findViewById<EditText>(R.id.edt_learning).text.toString()
        val skill = requireView().findViewById<EditText>(R.id.edt_skill).text.toString()
        val folkLang = requireView().findViewById<EditText>(R.id.edt_folk_lang).text.toString()
        val foreignLang = requireView().findViewById<EditText>(R.id.edt_foreign_lang).text.toString()
        val job = requireView().findViewById<EditText>(R.id.edt_job).text.toString()
        val criminal = requireView().findViewById<EditText>(R.id.edt_criminal).text.toString()

        // Each row adds an object followed by a comma, and the trailing comma is then dropped. Two
        // rows give [{...},{...}], and an empty list gives [] because removeSuffix finds no comma
        // to remove.
        var jsonSummarizeYourself = "["
        infoYourselves.forEach {
            jsonSummarizeYourself += "{\"date\":\"${escapeJson(it.date)}\",\"location\":\"${escapeJson(it.location)}\",\"job\":\"${escapeJson(it.job)}\"},"
        }
        jsonSummarizeYourself =
            jsonSummarizeYourself.removeSuffix(",")
        jsonSummarizeYourself += "]"

        // Family objects are built the same way; the keys written here, including
        // current_location, make up each object in the string the view model receives.
        var jsonSummarizeFamily = "["
        infoFamilies.forEach {
            jsonSummarizeFamily += "{\"name\":\"${escapeJson(it.name)}\",\"gender\":\"${escapeJson(it.gender)}\",\"birthday\":\"${escapeJson(it.birthday)}\",\"relation\":\"${escapeJson(it.relation)}\",\"job\":\"${escapeJson(it.job)}\",\"current_location\":\"${escapeJson(it.currentLocation)}\"},"
        }
        jsonSummarizeFamily =
            jsonSummarizeFamily.removeSuffix(",")
        jsonSummarizeFamily += "]"

        // Each part is formatted from the same Calendar with zero padding, so 5 March 1990 gives
        // 05, 03 and 1990. With no birthday all three parts are empty strings.
        val day = SimpleDateFormat("dd")
        val month = SimpleDateFormat("MM")
        val year = SimpleDateFormat("yyyy")
        val dayBirth = birthday?.let { day.format(it.time) } ?: ""
        val monthBirth = birthday?.let { month.format(it.time) } ?: ""
        val yearBirth = birthday?.let { year.format(it.time) } ?: ""

        // The arguments are positional, so their order here must match the parameter order of
        // sendData exactly.
        viewModel.sendData(
            userId,
            name,
            otherName,
            dayBirth,
            monthBirth,
            yearBirth,
            gender,
            placeOfBirth,
            homeTown,
            nation,
            religion,
            nationality,
            idNumber,
            passportNumber,
            residenceLocation,
            currentAddress,
            learning,
            skill,
            folkLang,
            foreignLang,
            job,
            jsonSummarizeYourself,
            criminal,
            jsonSummarizeFamily
        )
    }

    /**
     * Used by the residence observer to parse the built label back into birthday. As a property
     * initialised at construction, it is ready before onActivityCreated runs.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")

    companion object {
        // Key shared by newInstance, which writes the id, and onActivityCreated, which reads it
        // back.
        private const val USER_ID = "userId"
        fun newInstance(userId: Int): UpdateResidenceInfoFragment {
            return UpdateResidenceInfoFragment().also {
                val bundle = Bundle()
                bundle.putInt(USER_ID, userId)
                it.arguments = bundle
            }
        }
    }
}
