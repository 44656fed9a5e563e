// Stand-in for kunzisoft switchdatetime (com.kunzisoft.switchdatetime), which the registry does not serve: a
// dialog with the framework's DatePicker and TimePicker; a switch button at the top changes between them (it
// starts on the clock unless startAtCalendarView was called). Its buttons hand the picked date and time, in the
// set time zone and within the set bounds, to the OnButtonClickListener.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

// TimePicker's current-hour/minute calls are used because setHour/getHour need API 23 and minSdk is 21.
@SuppressWarnings("deprecation")
public class SwitchDateTimeDialogFragment extends DialogFragment {
    private static final String TITLE = "title", POSITIVE = "positive", NEGATIVE = "negative", NEUTRAL = "neutral";

    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24HoursMode;
    private boolean highlightAMPMSelection;
    private Date minimumDateTime;
    private Date maximumDateTime;
    private Date defaultDateTime;
    private boolean startAtCalendarView;
    private OnButtonClickListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveText, String negativeText) {
        return newInstance(title, positiveText, negativeText, null);
    }

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveText, String negativeText,
                                                           String neutralText) {
        SwitchDateTimeDialogFragment f = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(POSITIVE, positiveText);
        args.putString(NEGATIVE, negativeText);
        args.putString(NEUTRAL, neutralText);
        f.setArguments(args);
        return f;
    }

    public TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(TimeZone zone) { timeZone = zone == null ? TimeZone.getDefault() : zone; }
    public void set24HoursMode(boolean is24) { is24HoursMode = is24; }
    public boolean getHighlightAMPMSelection() { return highlightAMPMSelection; }
    /**
     * In this stub the AM/PM highlight flag is only stored and read back, and nothing in the
     * dialog uses it; the library uses it to mark the chosen half of the day in its clock header.
     */
    public void setHighlightAMPMSelection(boolean highlight) { highlightAMPMSelection = highlight; }
    public Date getMinimumDateTime() { return minimumDateTime; }
    public void setMinimumDateTime(Date date) { minimumDateTime = date; }
    public Date getMaximumDateTime() { return maximumDateTime; }
    public void setMaximumDateTime(Date date) { maximumDateTime = date; }
    public void setDefaultDateTime(Date date) { defaultDateTime = date; }
    public void startAtCalendarView() { startAtCalendarView = true; }
    public void setOnButtonClickListener(OnButtonClickListener l) { listener = l; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Calendar cal = Calendar.getInstance(timeZone);
        if (defaultDateTime != null) cal.setTime(defaultDateTime);

        datePicker = new DatePicker(requireContext());
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        if (minimumDateTime != null) datePicker.setMinDate(minimumDateTime.getTime());
        if (maximumDateTime != null) datePicker.setMaxDate(maximumDateTime.getTime());
        timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

        final Button switcher = new Button(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(switcher);
        layout.addView(datePicker);
        layout.addView(timePicker);
        showCalendar(startAtCalendarView, switcher);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar(datePicker.getVisibility() != View.VISIBLE, switcher);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(TITLE))
                .setView(layout)
                .setPositiveButton(args.getString(POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onPositiveButtonClick(picked());
                    }
                })
                .setNegativeButton(args.getString(NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onNegativeButtonClick(picked());
                    }
                });
        if (args.getString(NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener instanceof OnButtonWithNeutralClickListener) {
                        ((OnButtonWithNeutralClickListener) listener).onNeutralButtonClick(picked());
                    }
                }
            });
        }
        return builder.create();
    }

    private void showCalendar(boolean calendar, Button switcher) {
        datePicker.setVisibility(calendar ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(calendar ? View.GONE : View.VISIBLE);
        switcher.setText(calendar ? "\u23F0" : "\uD83D\uDCC5");
    }

    /** The date and time on the pickers, kept within the bounds. */
    private Date picked() {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.clear();
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        Date date = cal.getTime();
        if (minimumDateTime != null && date.before(minimumDateTime)) date = minimumDateTime;
        if (maximumDateTime != null && date.after(maximumDateTime)) date = maximumDateTime;
        return date;
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public interface OnButtonWithNeutralClickListener extends OnButtonClickListener {
        void onNeutralButtonClick(Date date);
    }
}
