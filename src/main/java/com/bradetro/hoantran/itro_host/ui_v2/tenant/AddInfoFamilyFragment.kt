/*
 * Shows a bottom-sheet form for one family member's details and hands the six entered values to a
 * listener. The labels are set first; the birthday and gender fields are filled by a date picker
 * and a selection dialog rather than typed. The add button checks that every field is filled,
 * passes the values to the listener, then closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Gender
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import kotlinx.android.synthetic.main.fragment_add_info_family.*
import java.text.SimpleDateFormat
import java.util.Calendar

class AddInfoFamilyFragment : BaseBottomSheetFragment(){

    /**
     * If no listener is set, tapping add with a complete form still closes the sheet, and the
     * entered data is not delivered anywhere.
     */
    var onItemClickListener : OnItemClickListener? = null
    interface OnItemClickListener {
        /**
         * Arguments arrive in this order, with the current address last, although the form shows
         * the address before the workplace and relationship.
         */
        fun onClick(name: String?, birthday: String?, gender: String?, relation: String?, job: String?, currentLocation:String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_info_family, container, false)
    }

    /**
     * The synthetic view references used here only resolve once onCreateView has inflated the
     * layout, so this setup must stay after inflation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // get title text when choose language: VN or ENG
        getTextLanguage()


        txt_birthday.setOnClickListener {
            Toolbox.showDatePickerDialog(context, null, null, object : Toolbox.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int, calendar: Calendar) {
                    // The picked date is stored as text only, with day and month zero-padded, so 5
                    // March 1990 becomes "05/03/1990".
                    val format = SimpleDateFormat("dd/MM/yyyy")
                    txt_birthday.text = format.format(calendar.time)
                }
            })
        }
        txt_gender.setOnClickListener {
            // The list is rebuilt on each tap with ids 1 to 3, but the callback keeps only the
            // shown title. The listener therefore receives the label string in the current
            // language, not the id.
            val listGender = ArrayList<ISelectModel>()
            listGender.add(Gender(1,getString(R.string.label_men)))
            listGender.add(Gender(2,getString(R.string.label_girl)))
            listGender.add(Gender(3,getString(R.string.label_Other)))

            val dialog = SelectFragment.newInstance(listGender,
                getLanguageValue("LBL_GENDER","Giới tính",requireActivity()))
            dialog.onSelectListener = object : SelectFragment.OnSelectListener{
                override fun onSelected(position: Int, title: String?) {
                    txt_gender.text = title
                }

            }
            dialog.show(childFragmentManager, null)
        }

        btn_add.setOnClickListener {
            // Only empty text is rejected, so a field holding just spaces passes this check.
            if (edt_name.text.toString().isEmpty() ||
                edt_current_address.text.toString().isEmpty() ||
                edt_relation.text.toString().isEmpty() ||
                edt_job.text.toString().isEmpty() ||
                txt_gender.text.toString().isEmpty() ||
                txt_birthday.text.toString().isEmpty()
            ) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
                // Returning here keeps the sheet open so the user can finish the form.
                return@setOnClickListener
            }
            onItemClickListener?.let {
                it.onClick(edt_name.text.toString(),
                    txt_birthday.text.toString(),
                    txt_gender.text.toString(),
                    edt_relation.text.toString(),
                    edt_job.text.toString(),
                    edt_current_address.text.toString())
            }

            this.dismiss()
        }
    }

    /**
     * Each label is set from getLanguageValue, which is given a key and a Vietnamese text.
     */
    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_YOUR_SELF","Tóm tắt về bản thân",requireActivity())
        tvFullName.text = getLanguageValue("LBL_NAME","Họ tên",requireActivity())
        tvDateOfBirth.text = getLanguageValue("LBL_BIRTHDAY","Ngày sinh",requireActivity())
        tvGender.text = getLanguageValue("LBL_GENDER","Giới tính",requireActivity())
        tvCurrentAdd.text = getLanguageValue("LBL_CURRENT_ADDRESS","Địa chỉ chỗ ở hiện nay",requireActivity())
        tvWorkPlace.text = getLanguageValue("LBL_WORKPLACE","Nghề nghiệp, nơi làm việc",requireActivity())
        tvRelation.text = getLanguageValue("LBL_RELATIONSHIP","Quan hệ",requireActivity())
    }
}
