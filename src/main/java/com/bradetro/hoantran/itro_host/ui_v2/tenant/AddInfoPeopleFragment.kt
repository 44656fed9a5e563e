/*
 * Collects one person's details on a bottom-up form and hands them, as nine strings, to a listener
 * set by the caller. When the view is created, it fills the field labels through getLanguageValue.
 * It then wires a date picker for the birthday, a selection sheet for gender and the add button.
 * The add button reads every field and calls onItemClickListener only when none of them is empty;
 * otherwise it shows a toast. After a successful add the screen goes back, so the listener must be
 * set before the form is used or the entered values are lost.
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
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Gender
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class AddInfoPeopleFragment : BaseFragmentBottomUp() {
    /**
     * Set by the host before this fragment is shown; if it is null, a valid add still closes the
     * screen without delivering anything.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        /**
         * Values arrive in form order, each non-empty; birthday is the text the picker wrote, and
         * gender is the chosen label rather than its numeric id.
         */
        fun onClick(
            name: String,
            birthday: String,
            gender: String,
            location: String,
            job: String,
            folk: String,
            nationality: String,
            idNumber: String,
            relation: String
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_info_people, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because getTextLanguage reads views through
        // requireView(), which throws before the view has been returned.
        getTextLanguage()
        requireView().findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.txt_birthday)
            .setOnSingleClickListener {
                Toolbox.showDatePickerDialog(context,
                    null,
                    null,
                    object : Toolbox.OnDateSetListener {
                        override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                            // The picked calendar is formatted with the default locale, so for
                            // example 5 March 1990 appears as 05/03/1990.
                            val sdf = SimpleDateFormat("dd/MM/yyyy")
                            requireView().findViewById<TextView>(R.id.txt_birthday)
                                .text = sdf.format(calendar.time)
                        }
                    }
                )
            }

        requireView().findViewById<TextView>(R.id.txt_gender).setOnSingleClickListener {
            // The ids 1 to 3 only live inside the Gender objects, because the selection callback
            // below copies just the label name into the field and ignores the position.
            val list = ArrayList<ISelectModel>()
            list.add(Gender(1, getString(R.string.label_men)))
            list.add(Gender(2, getString(R.string.label_girl)))
            list.add(Gender(3, getString(R.string.label_Other)))
            val fragment =
                SelectFragment.newInstance(list, getLanguageValue("LBL_GENDER", "Giới tính", requireActivity()))
            fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    requireView().findViewById<TextView>(R.id.txt_gender)
                        .text = name
                }
            }
            // Shown through childFragmentManager, so the sheet belongs to this fragment rather
            // than to the activity.
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<Button>(R.id.btn_add).setOnSingleClickListener {
            val name = requireView().findViewById<EditText>(R.id.edt_name).text.toString()
            val birthday = requireView().findViewById<TextView>(R.id.txt_birthday).text.toString()
            val gender = requireView().findViewById<TextView>(R.id.txt_gender).text.toString()
            val location = requireView().findViewById<EditText>(R.id.edtLocation).text.toString()
            val job = requireView().findViewById<EditText>(R.id.edt_job).text.toString()
            val folk = requireView().findViewById<EditText>(R.id.edt_folk).text.toString()
            val nationality = requireView().findViewById<EditText>(R.id.edt_nationality).text.toString()
            val idNumber = requireView().findViewById<EditText>(R.id.edtIdNumber).text.toString()
            val relation = requireView().findViewById<EditText>(R.id.edt_relation).text.toString()

            // The check uses isEmpty on raw text, so a field holding only spaces counts as filled,
            // and birthday or gender stay empty until their picker has been used once.
            if (name.isEmpty() || birthday.isEmpty() || gender.isEmpty() || location.isEmpty() || job.isEmpty() || folk.isEmpty()
                || nationality.isEmpty() || idNumber.isEmpty() || relation.isEmpty()){
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            }else{
                // The listener is called before the back press so the caller receives the data
                // while this fragment is still attached.
                onItemClickListener?.onClick(name, birthday, gender, location, job, folk, nationality, idNumber, relation)
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Each label pairs a language key with a Vietnamese fallback passed to getLanguageValue, and
     * the keys are used exactly as written here.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_YOUR_SELF", "Tóm tắt về bản thân", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFullName).text = getLanguageValue("LBL_NAME", "Họ tên", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateOfBirth).text = getLanguageValue("LBL_BIRTHDAY", "Ngày sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvGender).text = getLanguageValue("LBL_GENDER", "Giới tính", requireActivity())
        requireView().findViewById<TextView>(R.id.tvLocation).text = getLanguageValue("LBL_BIRTH_PLACE", "Nơi sinh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvJob).text = getLanguageValue("LBL_WORKPLACE", "Nghề nghiệp, nơi làm việc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFolk).text = getLanguageValue("LBL_NATIONALITY", "Dân tộc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNationality).text = getLanguageValue("LBL_NATIONAL", "Quốc tịch", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCMND).text = getLanguageValue("LBL_ID_NUMBER", "CMND/CCCD", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRelation).text = getLanguageValue("LBL_RELATIONSHIP", "Quan hệ", requireActivity())
    }
}
